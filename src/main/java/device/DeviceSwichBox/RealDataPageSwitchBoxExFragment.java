/*
 * Shows a switch cabinet device as drawn cabinets, one CellSwitchBoxRealLayout per cabinet that
 * has back elements, and flashes their LED positions on a timer. refreshRealDataView rebuilds the
 * cells from the device's cabinet list. In portrait the cells sit side by side in deviceDataView.
 * In landscape drawSwitchBox joins the cells' back bitmaps into one bitmap, shown in an ImageView
 * that can be zoomed. Real-data JSON reaches a cell through the position sn, and list acks or data
 * reports trigger a full rebuild. A Timer thread toggles isLedOn each second and hands it to
 * mLedHandler, which tells every cell to redraw its flashing positions on the thread that created
 * the handler.
 */
package device.DeviceSwichBox;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavia.control.R;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import dataManager.DeviceManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import garnoTra.GarnoTra;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lbr.protocalReceive.lbrReceGetDetectItemListAck;
import lbr.protocalReceive.lbrReceGetElementListAck;
import lbr.protocalReceive.lbrReceGetPositionListAck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Util;

import brireNor.fragment.MyFragment;
import brireNor.fragment.RealDataPageFragment;
import brireNor.layout.PowerfulLayout;

public class RealDataPageSwitchBoxExFragment extends RealDataPageFragment {
    Context mContext;

    /**
     * Zoomable container, read through getScale/getTansX/getTansY and isLock; in landscape it
     * holds only imageView.
     */
    PowerfulLayout deviceDataView;      //设备详细数据表
    ImageView imageView = null;         //设备画面
    /**
     * Combined landscape picture built by drawSwitchBox; recycled before each rebuild, and each
     * cell's own back bitmap is recycled in onDestroy.
     */
    Bitmap bitmap;                      //画面

    public boolean isActivityCreated = false;
    /**
     * Holds every cabinet cell in both orientations, in cabinet-list order; rebuilt by
     * refreshRealDataView and read from the LED timer thread.
     */
    public ArrayList<CellSwitchBoxRealLayout> cellBoxDataList = new ArrayList<CellSwitchBoxRealLayout>();
    /**
     * Replaced on every list ack so that a burst of acks leads to one refresh; a cancelled Timer
     * cannot take new tasks, so a new one is made each time.
     */
    private Timer refreshTimer = null;      //数据刷新定时器，避免频繁刷新

    /**
     * Set by startLedTimer in onResume and cancelled and nulled by stopLedTimer in onStop.
     */
    private Timer ledRefreshTimer = null;//灯闪


    /**
     * Blink phase, 0 or 1, flipped by ledTimerHandle and sent as Message.what.
     */
    int isLedOn = 0;
    /**
     * Kept here as well as in the superclass because onCreateView reads pagelist and drawSwitchBox
     * reads getTopHeight from it.
     */
    private MyFragment myFragment;
    @Override
    public void setMyFragment(MyFragment myFragment){
        this.myFragment = myFragment;
        super.setMyFragment(myFragment);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Publishes this page's did through the static setter, so myDevcie must already be set
        // when the page becomes visible.
        if (isVisibleToUser){
            //用户界面可见时，设置当前设备did
            MyFragment.setMyDid(myDevcie.getDid());
        }
    }

    //开关柜设备信息
    public SwitchBoxDeviceInfo myData= new SwitchBoxDeviceInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = inflater.getContext();


        imageView = new ImageView(mContext);

        View viewSwitchbox;

        LinearLayout RealDataPage = new LinearLayout(mContext);		//实时参数页面

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,17);

        viewSwitchbox = View.inflate(mContext, R.layout.fragment_real_data_page_switch_box, null);

        deviceDataView = (PowerfulLayout)viewSwitchbox.findViewById(R.id.layoutDeviceData);
        //左右翻页箭头
        leftArrow = (ImageView)viewSwitchbox.findViewById(R.id.left_arrow_icon);
        rightArrow = (ImageView)viewSwitchbox.findViewById(R.id.right_arrow_icon);
        // Arrows follow devIndex within pagelist: both hidden for a single page, no left arrow on
        // the first page, no right arrow on the last. For example, with 3 pages and devIndex 2,
        // only the left arrow shows.
        if (null != myFragment) {
            if (myFragment.pagelist.size() == 1) {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }else {
                if (0 == devIndex) {
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (myFragment.pagelist.size() - 1 == devIndex) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        }

        int temp =getResources().getConfiguration().orientation;
        // Landscape lays the cabinets out in a row; the gravity is changed only when there is at
        // least one cabinet with back elements.
        if(temp == Configuration.ORIENTATION_LANDSCAPE) {
            deviceDataView.setOrientation(LinearLayout.HORIZONTAL);
            if (myDevcie.getCabinetListWithBackElement().size() != 0)
                lp.gravity = 0X11;
        }

        // A Handler built without a Looper binds to the looper of the thread running onCreateView,
        // so handleMessage runs there even though ledTimerHandle sends from the Timer thread. It
        // must exist before onResume starts the LED timer.
        mLedHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {

                boolean isOn = false;
                // Any nonzero what means the lit phase; ledTimerHandle only sends 0 or 1.
                if(msg.what != 0)
                    isOn = true;
                for(CellSwitchBoxRealLayout cell: cellBoxDataList){
                    cell.refreshFlashPositionData(isOn);
                }

            }
        };




        RealDataPage.addView(viewSwitchbox,lp);



        return RealDataPage;

    }

    private Handler mLedHandler ;


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the cells on every resume, then starts blinking; ledTimerHandle does nothing
        // until cells exist.
        refreshRealDataView();
        startLedTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the blink timer so that no messages are posted while the page is not shown;
        // onResume starts a new one.
        stopLedTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //删除视图和数据
        if( cellBoxDataList != null ) {
            // Each cell is detached from this fragment and its back bitmap is recycled, so nothing
            // may draw from the cells after destroy.
            for (CellSwitchBoxRealLayout cellReal : cellBoxDataList ){
                cellReal.setRealDataPageSwitchBoxExFragment(null);
                cellReal.mBackBitmap.recycle();
                cellReal.mBackBitmap = null;

            }
            cellBoxDataList.clear();
        }

        if( deviceDataView != null )
            deviceDataView.removeAllViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here and not reset anywhere in this class.
        isActivityCreated = true;

    }


    @Override
    public void init(){
        deviceDataView.setScaleTo1();
    }

    /************************************************************************
     * 函数功能：实时数据返回
     * 参数：
     *		    数据来源
     ***********************************************************************/
    @Override
    public void refreshRealData(String realData){

        try {
            // getString throws JSONException when any of did, sn, name, type or list is missing;
            // the catch below then drops the whole update. name and type are only checked for
            // presence.
            JSONObject jsonObject = new JSONObject(realData);
            String did = jsonObject.getString("did");
            String sn = jsonObject.getString("sn");
            jsonObject.getString("name");
            jsonObject.getString("type");
            String DataList = jsonObject.getString("list");

            // Reports for other devices arrive here too and are ignored by did.
            if (did.equals(myDevcie.getDid()) == false)      //如果did不等,跳出
                return;

            if(DataList == null || DataList.length()==0)       //如果数据为空，跳出
                return ;

            JSONArray DataArray = new JSONArray(DataList);

            //获得指定sn的CellData
            CellSwitchBoxRealLayout cell = getCellData(sn);

            if (cell!= null)
            {
                cell.refreshPositionData(sn, DataArray);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshUartData(String uartData) {

    }

    @Override
    public void startUartSendTimer() {

    }

    /************************************************************************
     * 函数功能：设置本页面设备
     * 函数说明：设置设备参数，初始化数据缓冲管理器，并查找设备在组内的索引
     * 参数：    device:设备对象
     ***********************************************************************/
    @Override
    public void setMyDevice(IPDevice device)
    {
        // Only realDataObj is created here; uartObj is not assigned in this class, so the uartObj
        // == null test is true on every call.
        myDevcie = device;
        if( uartObj == null )
        {
            realDataObj = new ClassCollection<>(this);

        }
        // Finds this device's position in the group by did; devIndex keeps its old value when
        // there is no match, and the first match wins.
        if( myDevcie != null && groupDevList != null ) {
            ArrayList<IPDevice> deviceList = groupDevList;
            //设置索引
            for (int i = 0; i < groupDevList.size(); i++) {
                if (myDevcie.getDid().equals(deviceList.get(i).getDid())) {
                    devIndex = i;
                    return;
                }
            }
        }
    }


    @Override
    public void setGroupDevList(ArrayList devList)
    {

        if( myDevcie != null && devList != null ) {
            // Empties the old list object before swapping in a shallow clone of devList; the
            // devices themselves are shared, not copied.
            groupDevList.clear();
            groupDevList = (ArrayList<IPDevice>)devList.clone();
            //查找索引对应关系
            ArrayList<IPDevice> deviceList = groupDevList;
            //设置索引
            for (int i = 0; i < devList.size(); i++) {
                if (myDevcie.getDid().equals(deviceList.get(i).getDid())) {
                    devIndex = i;
                    return;
                }
            }
        }

    }

    /************************************************************************
     * 函数功能：根据索引获得序柜cell
     * 函数说明：未找到返回null
     * 参数：    cabinetIndex:柜子索引
     ***********************************************************************/
    CellSwitchBoxRealLayout getCellDataByIndex(int cabinetIndex)
    {
        // The cells are searched in cellBoxDataList, which holds every cell in both orientations,
        // also in landscape where deviceDataView holds only the combined ImageView.
        try {
            // Linear search that returns the first cell whose cabinet index matches; any exception
            // is printed and gives null.
            int count = cellBoxDataList.size();
            CellSwitchBoxRealLayout cellData;
            for (int j = 0; j < count; j++) {
                cellData = cellBoxDataList.get(j);
                if (cabinetIndex == cellData.getCabinetIndex()) {
                    return cellData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /************************************************************************
     * 函数功能：根据sn获得序柜cell
     * 函数说明：未找到返回null
     * 参数：    sn:位置sn
     ***********************************************************************/
    CellSwitchBoxRealLayout getCellData(String sn)
    {
        if( sn == null )
            return null;

        try {
            // A null position or a non-numeric index, which makes parseInt throw
            // NumberFormatException, both end in null.
            Position p = myDevcie.getPositionBySn(sn);
            if( p==null) return null;

            int index = Integer.parseInt(p.getIndex());
            return getCellDataByIndex(index);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /************************************************************************
     * 函数功能：刷新实时数据视图
     * 函数说明：删除已有视图，并为每个柜子添加一个视图cell，同时将cell都添加至缓冲池
     ***********************************************************************/
    public void refreshRealDataView(){

        // Picks up the latest IPDevice held by DeviceManager for this did, so the rebuild uses
        // fresh cabinet data; if there is none, the old object is kept.
        if (DeviceManager.getInstance() == null)
            return;

        IPDevice dev = null;
        if( myDevcie != null ) {
            dev = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
        }

        if( dev != null)
            myDevcie = dev;

        if( deviceDataView == null )
            return;

        // A fragment that is not attached cannot use getResources, so the rebuild stops here and
        // cellBoxDataList keeps its old cells.
        if( ! isAdded() )
            return;

        cellBoxDataList.clear();
        deviceDataView.removeAllViews();      //移除原有视图

        //先计算所有柜子的总宽度
        int moduleTotalWidth = 0;

        ArrayList<SwitchCabinet> cabinetlistA = new ArrayList<SwitchCabinet>();
        //获得包含背面元器件的柜子列表
        cabinetlistA.addAll(myDevcie.getCabinetListWithBackElement());

        // Total width of all cabinets, passed to each cell so it can scale its drawing to the
        // whole row; Util.StringToInt converts the width strings. For example, widths "800" and
        // "600" give 1400.
        for(SwitchCabinet cabinet:cabinetlistA) {
            moduleTotalWidth +=  Util.StringToInt(cabinet.getWidth());
        }

        //放置在代表每个cell的布局中
        LinearLayout.LayoutParams lp1 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,17);

        int ScreenHeight ,screenWidth ;

        int temp = getResources().getConfiguration().orientation;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        ScreenHeight = metrics.heightPixels;

        View.inflate(mContext, R.layout.fragment_real_data_page_switch_box, null);
        screenWidth = metrics.widthPixels;

        for(SwitchCabinet cabinet : cabinetlistA)
        {
            // The title is made from the cabinet index, vendor and model number, separated by
            // three spaces.
            CellSwitchBoxRealLayout cellData = new CellSwitchBoxRealLayout(mContext);
            //显示汉字
            String cellTitle = "第" + Integer.toString(cabinet.index) + "个柜子";    //序柜
            cellTitle += "   " +cabinet.getVendor();

            cellTitle += "   " +cabinet.getModelnumber();

            cellData.setPageTitle(cellTitle);
            cellData.setCabinet(cabinet);
            cellData.setRealDataPageSwitchBoxExFragment(this);
            // Each cell draws its own back bitmap from the total width and the screen size;
            // drawSwitchBox later reads mBackBitmap and ratio from every cell.
            cellData.initRealDraw(moduleTotalWidth,screenWidth,ScreenHeight);


            // In landscape the cells stay out of the view tree and only feed drawSwitchBox's
            // combined bitmap.
            if( temp == Configuration.ORIENTATION_PORTRAIT ) {
                deviceDataView.addView(cellData, lp1);
            }


            cellBoxDataList.add(cellData);
        }

        drawSwitchBox(temp);

        return;
    }



    //绘制序柜
    public void drawSwitchBox(int temp ){

        int ScreenHeight ;

        if( ! isAdded() )       //当前fragment不处于活动状态
            return ;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        ScreenHeight = metrics.heightPixels;

        View.inflate(mContext, R.layout.fragment_real_data_page_switch_box, null);

        if( temp == Configuration.ORIENTATION_LANDSCAPE ) {
            // In landscape the top bar height is taken from the screen height, and the result
            // becomes deviceDataView's minimum height.
            ScreenHeight -= myFragment.getTopHeight();//减去顶部高度
        }

        //获得所有柜子的参数
        ArrayList<SwitchCabinet> cabinetlistA = myDevcie.getCabinetListWithBackElement();

        boolean isChange = false;

        if (temp == Configuration.ORIENTATION_LANDSCAPE && cellBoxDataList.size() != 0) {
            // When deviceDataView is locked, the old combined bitmap is shown again with its scale
            // and translation kept, and no new bitmap is built.
            if (deviceDataView.isLock) {
                if( bitmap!=null ) {
                    float scale = deviceDataView.getScale();
                    float x = deviceDataView.getTansX();
                    float y = deviceDataView.getTansY();
                    imageView.setImageBitmap(bitmap);
                    deviceDataView.removeAllViews();
                    deviceDataView.addView(imageView);

                    deviceDataView.setScaleTranslate(x, y, scale);
                }
                return ;
            }
            isChange = true;
        }

        if (!isChange) {
            return;
        }
        int btiWdith = 0;
        int bitHeight = 0;
        float ratio = 1.0f;
        // Width is the sum of all back bitmap widths; the height and ratio come from the last
        // cell, so all cells are taken to share them.
        for (CellSwitchBoxRealLayout cell : cellBoxDataList) {
            btiWdith += cell.mBackBitmap.getWidth();
            bitHeight = cell.mBackBitmap.getHeight();
            ratio = cell.ratio;
        }

        if( bitmap!= null &&bitmap.isRecycled() == false){
            bitmap.recycle();
        }
        bitmap = null;
        //为柜体之间添加3个像素点的空位
        btiWdith+=((cabinetlistA.size() - 1) * 3);

        bitmap = Bitmap.createBitmap(btiWdith, bitHeight, Bitmap.Config.ARGB_8888);
        if( bitmap == null )
            return;

        Canvas canvas = new Canvas(bitmap);
        float offsetWdith = 0;
        //canvas 是一块新建的画板，将原来的画板内容添加在这块画板上
        for (CellSwitchBoxRealLayout cell : cellBoxDataList) {
            //缓冲区中单个柜体大小
            RectF frame = new RectF(offsetWdith,
                    0,
                    offsetWdith + cell.mBackBitmap.getWidth(),
                    bitHeight);
            canvas.drawBitmap(cell.mBackBitmap, null, frame, null);

            //为柜体之间添加3个像素点的空位
            offsetWdith = offsetWdith+cell.mBackBitmap.getWidth()+3;
        }

        deviceDataView.ratio = ratio;

        deviceDataView.bitmap_width = bitmap.getWidth();
        deviceDataView.bitmap_height = bitmap.getHeight();
        // The scale and translation are saved before setScaleTo1 resets them and are restored once
        // the new ImageView is added, so a rebuild does not lose the user's zoom.
        float scale = deviceDataView.getScale();
        float x = deviceDataView.getTansX();
        float y = deviceDataView.getTansY();

        //画面宽高要除以画面比，否则画面过大
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(bitmap.getWidth()/ratio), (int)(bitmap.getHeight()/ratio));
        imageView.setLayoutParams(lp);

        imageView.setImageBitmap(bitmap);
        deviceDataView.removeAllViews();
        deviceDataView.setScaleTo1();
        deviceDataView.addView(imageView);


        deviceDataView.setScaleTranslate(x, y, scale);
        deviceDataView.setMinimumHeight(ScreenHeight);

    }

    /************************************************************************
     * 函数功能：消息接收函数
     * 函数说明：收到本设备的全部位置信息后，刷新实时数据显示界面
     ***********************************************************************/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventPositionListReceived(lbrReceGetPositionListAck msg)
    {
        // The ack carries the total position count; refreshing waits until the counts across all
        // cabinets add up to it. For example, total "12" with cabinets holding 5 and 7 positions
        // triggers one refresh, while 5 alone does not.
        if(msg.getDid().equals(myDevcie.getDid()))
        {
            int count = 0;

            //统计已收到的position数量
            ArrayList<SwitchCabinet>  aCabinetArrayList = myDevcie.getDevCabinetList();
            for( SwitchCabinet cabinetA : aCabinetArrayList ){
                count += cabinetA.getPositionList().size();
            }

            if( count == Util.StringToInt( msg.getTotal()))
                refreshRealDataView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetDetectItemListAck(lbrReceGetDetectItemListAck msg) {
        // Debounced: each ack for this did cancels the pending refresh and schedules a new one 100
        // ms later, so acks less than 100 ms apart lead to a single rebuild.
        if (msg.getDid().equals(myDevcie.getDid())) {
            if( refreshTimer == null )
                refreshTimer = new Timer();
            else {
                refreshTimer.cancel();
                refreshTimer = new Timer();
            }
            //延时刷新，避免频繁请求时反复刷新
            refreshTimer.schedule(new refreshTimerHandle(), 100);
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetElementListAck(lbrReceGetElementListAck msg) {

        // Same 100 ms debounce as for detect item acks, but this one has no did check, so element
        // acks for any device restart it.
        if( refreshTimer == null )
            refreshTimer = new Timer();
        else {
            refreshTimer.cancel();
            refreshTimer = new Timer();
        }
        //延时刷新，避免频繁请求时反复刷新
        refreshTimer.schedule(new refreshTimerHandle(), 100);
    }

    //各类设备通用推送消息
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventBusReceDataReport(GarnoTra msg){
        // Any data report for this did rebuilds all cells.
        if (myDevcie.getDid().equals(msg.getDid())){
            refreshRealDataView();
        }
    }


    private void startLedTimer()
    {
        // A timer that already exists is reused, and each call adds another repeating task to it;
        // stopLedTimer nulls it so a resume after a stop starts with a new timer.
        if( ledRefreshTimer == null )
            ledRefreshTimer = new Timer();
        //延时100ms启动，每1000ms刷新一次
        ledRefreshTimer.schedule(new ledTimerHandle(), 100, 1000);
    }

    private void stopLedTimer()
    {
        if( ledRefreshTimer != null )
        {
            ledRefreshTimer.cancel();
            ledRefreshTimer = null;
        }
    }

    class refreshTimerHandle extends TimerTask
    {
        /**
         * Runs on the Timer thread; views may only be changed on the UI thread, so the rebuild is
         * posted there. A detached fragment has no activity and the refresh is dropped.
         */
        @Override
        public void run() {
            //在UI线程刷新界面
            Activity activity =  getActivity();
            if( activity == null )
                return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshRealDataView();
                }
            });


        }
    }

    class ledTimerHandle extends TimerTask
    {
        /**
         * Runs on the Timer thread every second. It skips work while there are no cells, so the
         * phase does not change, and it never touches views; the redraw happens in mLedHandler.
         */
        @Override
        public void run() {
            //修改数据，刷新界面


            if( cellBoxDataList.size() <=0 )     //当没有数据时不刷新
                return ;

            if( isLedOn == 0)
                isLedOn = 1;
            else
                isLedOn = 0;

            // what carries the new phase; obtainMessage targets mLedHandler, so sendMessage queues
            // it on that handler's thread.
            Message msg = mLedHandler.obtainMessage(isLedOn);

            //发送消息，使mLedHandler的handleMessage 方法被异步调用
            mLedHandler.sendMessage(msg);
        }
    }
}
