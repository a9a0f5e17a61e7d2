/*
 * Shows history trend curves for one device, one row per measured point, and lets the user choose
 * the end time and span of the query. onResume and the search button send one history request for
 * each stored item of the device's current and voltage positions and of its dehumidifier sensors.
 * Each reply arrives as a bus event on the main thread and is ignored unless its did matches the
 * device. It is then drawn by drawCurve into a bitmap and placed in a CurveLayout row, which
 * replaces any row already shown for the same point. The end time lives in the date and time
 * pickers and the span in the spinner. setMyDevice must have run before the view lifecycle, since
 * nearly every method reads myDevcie.
 */
package device.DeviceGeneral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.zaldavia.control.R;

import quavaVia.ClassCollection;
import quavaVia.HistoryData;
import quavaVia.IPDevice;

import dataManager.HistoryDataManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.CellConst;
import device.DeviceSwichBox.DetectItem;
import device.DeviceSwichBox.Position;
import device.DeviceSwichBox.SwitchCabinet;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrHistoryData;
import lbr.protocalReceive.lbrReceAppHistoryData;

import sensor.Sensor;
import sensor.SensorData;

import util.Util;

import brireNor.activity.CurveTabActivity;
import brireNor.fragment.CurvePageFragment;
import brireNor.fragment.MyFragment;

/**
 * 趋势页面的fragment
 */
public class CurvePageGeneralFragment extends CurvePageFragment {
    /**
     * Holds only CurveLayout rows, because the reply handlers cast every child. There is one row
     * per position sn, and one per sensor sn and data idx.
     */
    private LinearLayout layoutDeviceCurve; //设备趋势图布局
    /**
     * Offers the three spans as strings. search sends the selected string unchanged as the
     * request's span.
     */
    private Spinner spinner;//选择时间间隔
    /**
     * The two pickers live in timeView, not in the fragment layout. They are the end time that
     * search reads, and onResume, the dialog and each reply all set them.
     */
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Context mContext;
    /**
     * Span choices in minutes. The reply handlers multiply the reply's time length by 60*1000 and
     * pick x-axis steps of 2, 5 or 10 for these three values.
     */
    private final String timeSpan1 = "10";
    private final String timeSpan2 = "30";
    private final String timeSpan3 = "60";
    /**
     * Inflated once in onCreateView and reused as the content of every end-time dialog.
     */
    private View timeView;
    /**
     * One builder is shared by every touch on endTime. Each touch sets its view, title and
     * positive button again before creating a new dialog.
     */
    private AlertDialog.Builder builder;
    private EditText endTime;
    private Button gotoButton;
    private Button button_search;
    /**
     * On the first setMyDevice call it gets the device id and is wrapped into uartObj.
     */
    public UartZaldavia myUart = new UartZaldavia();
    /**
     * 用户可见的时候
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When this page becomes the one the user sees, the device id is published through
        // MyFragment.setMyDid. This needs myDevcie to be set already.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            MyFragment.setMyDid(myDevcie.getDid());
        }
    }

    /**
     * Inflates the page, sets the arrow hints from devIndex, fills the span spinner and wires the
     * search button and the end-time dialog. The pickers are inflated here, but onResume gives
     * them their values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = inflater.getContext();
        View v = inflater.inflate(R.layout.fragment_curve_page_general, container, false);
        layoutDeviceCurve = (LinearLayout)v.findViewById(R.id.layoutDeviceCurve);
        leftArrow = (ImageView) v.findViewById(R.id.left_arrow_icon);
        rightArrow = (ImageView) v.findViewById(R.id.right_arrow_icon);
        // The arrows show whether other pages lie to either side. One page hides both; devIndex 0
        // hides the left; the last index hides the right. With 3 pages and devIndex 1, both show.
        if(myFragment != null)
        {
            if(myFragment.pagelist.size() == 1)
            {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }
            else if(devIndex == 0)
            {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
            else if(myFragment.pagelist.size() - 1 == devIndex)
            {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }
            else
            {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
        spinner = (Spinner)v.findViewById(R.id.spinner);
        //数据
        List<String> data_list = new ArrayList<String>();
        data_list.add(timeSpan1);
        data_list.add(timeSpan2);
        data_list.add(timeSpan3);
        //适配器
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner.setAdapter(arr_adapter);
        // Index 0 is "10", so a fresh page queries 10 minutes unless onResume restores another
        // index.
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String s = parent.getItemAtPosition(position).toString();

                Calendar  calendar=Calendar.getInstance();
                calendar.set(datePicker.getYear(),
                    datePicker.getMonth(),
                    datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());

                calendar.add(Calendar.HOUR,-Util.StringToInt(s));

                StringBuffer str=new StringBuffer();

                str.append(String.format("%d-%02d-%02d",
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)+1,
                        calendar.get(Calendar.DAY_OF_MONTH))).append("  ")
                        .append(String.format("%02d:%02d",
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE)));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        button_search=(Button)v.findViewById(R.id.button_search);
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        endTime=(EditText)v.findViewById(R.id.endTime);
        // The root is not attached (false), so the view has no parent until a dialog adopts it
        // through setView.
        timeView = inflater.inflate(R.layout.date_time_picker, container,false);
        datePicker = (DatePicker) timeView.findViewById(R.id.date_picker);
        timePicker = (TimePicker) timeView.findViewById(R.id.time_picker);
        builder = new AlertDialog.Builder(mContext);
        // Opens the end-time dialog on ACTION_DOWN only. The later events of the same gesture do
        // nothing.
        endTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A View can have only one parent. The previous dialog still holds timeView,
                    // so it is detached first; otherwise adding it to the new dialog throws
                    // IllegalStateException.
                    if (timeView.getParent() != null)
                    {
                        ViewGroup vg = (ViewGroup) timeView.getParent();
                        vg.removeView(timeView);
                    }

                    builder.setView(timeView);

                    // With the input type set to TYPE_NULL, the down event is passed to the
                    // EditText so it can handle the touch itself. The saved type is then restored
                    // and the cursor is moved to the end of the text.
                    int inType = endTime.getInputType();
                    endTime.setInputType(InputType.TYPE_NULL);
                    endTime.onTouchEvent(event);
                    endTime.setInputType(inType);
                    endTime.setSelection(endTime.getText().length());

                    builder.setTitle("选取结束时间");
                    builder.setPositiveButton("确  定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Writes the chosen end as "yyyy-MM-dd  HH:mm", with two
                                    // spaces. This text is only shown; search rebuilds its own
                                    // string from the pickers.
                                    StringBuffer str=new StringBuffer();

                                    str.append(String.format("%d-%02d-%02d",
                                            datePicker.getYear(),
                                            datePicker.getMonth() + 1,
                                            datePicker.getDayOfMonth())).append("  ")
                                            .append(String.format("%02d:%02d",
                                                    timePicker.getCurrentHour(),
                                                    timePicker.getCurrentMinute()));
                                    endTime.setText(str);

                                    String timeSpan=(String)spinner.getSelectedItem();
                                    Calendar  calendar=Calendar.getInstance();

                                    calendar.set(datePicker.getYear(),
                                            datePicker.getMonth(),
                                            datePicker.getDayOfMonth(),
                                            timePicker.getCurrentHour(),
                                            timePicker.getCurrentMinute());

                                    // setMaxDate in onResume limits only the day. A later hour on
                                    // today can still be picked, so the full end time is compared
                                    // with the current clock here.
                                    if(calendar.getTimeInMillis()>System.currentTimeMillis()) //大于当前时间  非法
                                    {
                                        AlertDialog.Builder b = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                        //对AlertDialog.Builder进行属性设置
                                        b.setTitle(R.string.error)
                                                .setMessage(R.string.set_time_error)
                                                .setPositiveButton(com.google.zxing.R.string.button_ok,new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        //根据以上设置创建AlertDialog对象
                                        b.create().show();

                                        //保持选择对话框不关闭
                                        try {
                                            // Dialog.dismiss does nothing while the private
                                            // mShowing flag of android.app.Dialog is false.
                                            // Clearing it keeps the picker dialog open behind the
                                            // error, so the user can correct the time. If the
                                            // field cannot be reached, the exception is logged and
                                            // the dialog closes as usual.
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
                                            field.setAccessible( true );
                                            field.set(dialog, false );
                                        }
                                        catch (Exception e )
                                        {
                                            Log.e("CurvePageGeneralFragment", String.valueOf(e.getMessage()));
                                            e.printStackTrace();
                                        }
                                        return;
                                    }

                                    calendar.add(Calendar.HOUR,-Util.StringToInt(timeSpan));

                                    StringBuffer str1=new StringBuffer();

                                    str1.append(String.format("%d-%02d-%02d",
                                                calendar.get(Calendar.YEAR),
                                                calendar.get(Calendar.MONTH)+1,
                                                calendar.get(Calendar.DAY_OF_MONTH))).append("  ")
                                            .append(String.format("%02d:%02d",
                                                    calendar.get(Calendar.HOUR_OF_DAY),
                                                    calendar.get(Calendar.MINUTE)));

                                    try
                                    {
                                        // Sets mShowing back to true so that cancel really closes
                                        // the dialog, even after an earlier invalid choice cleared
                                        // the flag.
                                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
                                        field.setAccessible( true );
                                        field.set(dialog, true );
                                    }
                                    catch (Exception e )
                                    {
                                        e.printStackTrace();
                                    }
                                    dialog.cancel();

                                }
                            });
                    builder.create().show();
                }

                // Returning true consumes every touch, so the EditText only sees the down event
                // forwarded above.
                return true;
            }
        });

        return v;
    }

    /**
     * Sends one history request for each stored item of the device, all with the same end time and
     * span. It does nothing until setMyDevice has supplied a device.
     */
    private void search()
    {
        if(myDevcie==null)return;
        String timeSpan=(String)spinner.getSelectedItem();

        StringBuffer str=new StringBuffer();
        // Builds the end time as "yyyy-MM-dd HH:mm:00", with one space and zero seconds. This is
        // the same pattern the reply handlers parse from getEndtime. For example, a picker at hour
        // 9, minute 5 gives the time part "09:05:00".
        str.append(String.format("%d-%02d-%02d",
                datePicker.getYear(),
                datePicker.getMonth() + 1,
                datePicker.getDayOfMonth()));
        str.append(" ");
        str.append(String.format("%02d:%02d:00",
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute()));


        // The loops below walk a separate list holding the same cabinet objects as the device's
        // list at this moment.
        ArrayList<SwitchCabinet>switchCabinet=	myDevcie.getDevCabinetList();
        ArrayList<SwitchCabinet>cabin=new ArrayList<SwitchCabinet>();

        for(SwitchCabinet sc:switchCabinet)
        {
            cabin.add(sc);
        }

        for(SwitchCabinet sc : cabin)
        {
            ArrayList<Position>positionList=sc.getPositionList();

            // Only current and voltage positions are asked for, each detect item on its own.
            // searchItem then drops the items that are not stored.
            for (Position pos : positionList) {
                //电流曲线
                if(pos.getType().equals(CellConst.TYPE_CURRENT))
                {
                    for (DetectItem item : pos.getDetectItemList())
                        searchItem(pos.getSn(), pos.getType(), item.getIdx(), item.getStoragetype(), str.toString(), timeSpan);
                }
                //电压曲线
                else if(pos.getType().equals(CellConst.TYPE_VOLT))
                {
                    for (DetectItem item : pos.getDetectItemList())
                        searchItem(pos.getSn(), pos.getType(), item.getIdx(), item.getStoragetype(), str.toString(), timeSpan);
                }
            }
        }
        // A null sensor list is skipped. For a dehumidifier, each SensorData item is requested on
        // its own, yet the reply handler draws both the temperature and the humidity curve from
        // any reply for that sensor.
        ArrayList<Sensor> devSensorVanList = myDevcie.getSensorList();
        if(devSensorVanList!=null)
        for(Sensor pos : devSensorVanList)
        {
            if(pos.getType().equals("TYPE_DEHUMIDIFIER"))
            {
                for (SensorData item : pos.getDataList())
                    searchItem(pos.getSn(), pos.getType(), item.getIdx(), item.getStoragetype(), str.toString(), timeSpan);
            }

        }
    }

    /**
     * Asks for the samples of one stored item in the span, as the switch box page does; the curve
     * is drawn when the reply comes. Items that are not stored are not asked for.
     */
    private void searchItem(String sn, String type, String idx, String storagetype, String endTime, String timeSpan)
    {
        if(!"storagedata".equals(storagetype))
            return;
        // The cache is looked up by did, sn and idx, the same key the reply handlers later build
        // from the reply's fields.
        HistoryData historyData = HistoryDataManager.getInstance().getHistoryData(myDevcie.getDid(), sn, idx);
        if(historyData != null)
            historyData.removeAll();
        lbrSendHandle.getInstance().sendGetHistoryData(myDevcie.getDid(), type, sn, idx, endTime, timeSpan, "");
    }

    /**
     * Fills the pickers and the endTime text, then queries at once, so every return to the page
     * fetches the curves again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Calendar  calendar=Calendar.getInstance();
        // A one-shot handoff from CurveTabActivity. When its flag is set for this same did, its
        // calendar and span index are used, and the flag is cleared so later resumes start from
        // the current time.
        if(CurveTabActivity.flag&&CurveTabActivity.did.equals(myDevcie.getDid()))
        {
            calendar=CurveTabActivity.cal;
            spinner.setSelection(CurveTabActivity.timeSpanIndex);
            CurveTabActivity.flag=false;
        }
        else
            calendar.setTimeInMillis(System.currentTimeMillis());

        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                null);
        // Days after today cannot be picked. The hour of today is still free, which is why the
        // dialog checks the full time.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        StringBuffer str=new StringBuffer();
        str.append(String.format("%d-%02d-%02d",
                datePicker.getYear(),
                datePicker.getMonth() + 1,
                datePicker.getDayOfMonth())).append("  ")
                .append(String.format("%02d:%02d",
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute()));
        endTime.setText(str);
        // Turning focus off keeps the soft keyboard closed. The end time then changes only through
        // the touch dialog or a reply.
        endTime.setFocusable(false);
        endTime.setFocusableInTouchMode(false);

        search();

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     *
     * @param maxElectric 量程
     * @param height 纵轴最大值
     * @param timespace 横轴时间长度 10 30 60
     * @param timespaceValue 纵轴刻度步进
     * @param timeUnitStepWidth 横轴刻度步进
     * @param frquence 纵轴单位
     * @param timeStr 时间单位
     * @param title 标题
     * @param dataArrayList 数据数组
     * @param longTime 起始时间
     * @param base 基准值 正值为 + ,负值为 -
     * @param timeRange 时间范围
     * @return 曲线图
     */
    public Bitmap drawCurve(int maxElectric, float height, float timespace, float timespaceValue, int timeUnitStepWidth, String frquence, String timeStr, String title, ArrayList<lbrHistoryData> dataArrayList, long longTime, float base, String timeRange)
    {

        // The bitmap is as wide as the screen and a quarter of the screen high. For a 1080 by 1920
        // screen that is 1080 by 480.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)  mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float width,hight;
        width=dm.widthPixels;//获取屏幕宽度，单位为pix
        hight=dm.heightPixels/4;//取屏幕高度的四分之一，单位为pix

        // There is an 80 px margin on the left and an 80 px margin below the x axis. The y axis
        // gets the height minus 240 and the x axis the width minus 240. For the 1080 by 480 case,
        // the axes are 840 px and 240 px long, and the x axis sits at y = 400.
        float axisY=hight-80;
        float axis_x_lenth=width-160-80;
        float axis_y_length=hight-80-80-80;

        // xte converts milliseconds to pixels, because sample times are epoch milliseconds. A
        // 10-minute span on an 840 px axis gives 840 / 600000 = 0.0014 px per ms. Any other
        // timeStr leaves xte at 1.
        float xte=1;
        //如果是分时
        if(timeStr.equals("分钟")) {
            xte=axis_x_lenth/(timespace*60*1000);
        }
        else if(timeStr.equals("小时")) {
            xte=axis_x_lenth/(timespace*60*60*1000);
        }

        // xk is pixels per axis unit: 840 / 10 = 84 px per minute in the same case.
        float xk=axis_x_lenth/timespace;

        // yks is pixels per value unit. A 240 px axis with height 120 gives 2 px per unit.
        float yks=axis_y_length/height; //电压或电流

        Bitmap bitmap = Bitmap.createBitmap((int)width, (int)hight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        Align align = Align.CENTER;
        p.setTextAlign(align);

        //画垂直箭头线
        p.setStrokeWidth(2);
        p.setColor(Color.GRAY);
        int x,y,xe,ye;
        x=80;
        y=(int)axisY;
        xe=80;
        ye=(int)(axisY-axis_y_length-80);
        drawAL(x, y, xe, ye, canvas, p);


        //画纵轴刻度
        p.setTextSize(15);
        p.setStrokeWidth(2);
        // There is one tick every timespaceValue up to height inclusive, labelled with the value
        // plus base. Temperature uses height 140, step 20 and base -40, so it gets eight ticks
        // labelled -40, -20 and so on up to 100.
        for(int i=0;i*timespaceValue<=height;i++)
        {
            canvas.drawLine(80, (float) (axisY - i * timespaceValue * yks), 95, (float) (axisY - i * timespaceValue * yks), p);
            try {
                canvas.drawText(Integer.toString((int)(i * timespaceValue + base)), 50, (float) (axisY - i * timespaceValue * yks+5), p);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        //列值单位
        p.setTextSize(18);
        canvas.drawText("单位:"+frquence,60,ye-10,p);

        //画水平横线 箭头
        p.setStrokeWidth(2);
        p.setColor(Color.GRAY);
        x=80;
        y=(int)axisY;
        xe=(int)(80+axis_x_lenth+80);
        ye=(int)axisY;

        drawAL(x, y, xe, ye, canvas, p);

        //画横轴刻度
        p.setTextSize(15);
        p.setStrokeWidth(2);
        // The x ticks run every timeUnitStepWidth units up to timespace. A 10-minute span with
        // step 2 gives six ticks, at minutes 0, 2, 4, 6, 8 and 10 after longTime.
        for(int i=0;i*timeUnitStepWidth<=timespace;i++)
        {
            canvas.drawLine((float)(80+i*timeUnitStepWidth*xk),(float)(axisY),(float)(80+i*timeUnitStepWidth*xk),(float)(axisY-15),p);

            // An unknown timeStr leaves unit at 0, so every tick shows the same time as longTime.
            long unit = 0;
            if(timeStr.equals("分钟")) {
                unit = 1*60*1000;
            }
            else if(timeStr.equals("小时")) {
                unit = 1*60*60*1000;
            }


            try {

                Date dateTime = new Date(longTime + i*timeUnitStepWidth * unit);

                SimpleDateFormat dateFormat_date = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat dateFormat_time = new SimpleDateFormat("HH:mm");
                String test_date_date;
                String test_date_time;

                try {
                    // 格式化时间
                    test_date_date = dateFormat_date.format(dateTime);
                    test_date_time = dateFormat_time.format(dateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A formatting failure stops the drawing and returns null. The callers then
                    // set a null bitmap on the row.
                    return null;
                }
                canvas.drawText(test_date_time, (float) (80 + i * timeUnitStepWidth * xk), (float) (axisY + 30), p);
                canvas.drawText(test_date_date, (float) (80 + i * timeUnitStepWidth * xk), (float) (axisY + 45), p);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        //横轴单位
        p.setTextSize(18);
        canvas.drawText("单位:"+timeStr,(float) (80+axis_x_lenth+60),(float)(axisY+65),p);

        //画标题
        p.setTextSize(30);
        canvas.drawText(title,width/2, 40,p);

        //画曲线
        int color[]={Color.RED,Color.GREEN,Color.BLACK,Color.BLUE};

        p.setColor(color[0]);

        // For ℃ the zero line moves up by 40 units to match the labels that start at -40. With 2
        // px per unit, 0 ℃ is drawn 80 px above the axis, where the "0" tick is.
        if (frquence.equals("℃"))
        {
            axisY = (float) (axisY - 40*yks);
        }


        // Each sample is placed by its time offset from longTime and its value through
        // angleToCurrent. A line is drawn from the previous sample, plus a 1 px dot. A sample that
        // throws is skipped, and the next one still links back to it by index.
        f:for(int i=0;i<dataArrayList.size();i++)
        {
            try {
                if (i != 0)
                    canvas.drawLine((float) (80 + (dataArrayList.get(i - 1).getTime() - longTime) * xte), (float) (axisY - angleToCurrent(dataArrayList.get(i - 1).getData(), maxElectric) * yks), (float) (80 + (dataArrayList.get(i).getTime() - longTime) * xte), (float) (axisY - angleToCurrent(dataArrayList.get(i).getData(), maxElectric) * yks), p);
                canvas.drawCircle((float) (80 + (dataArrayList.get(i).getTime() - longTime) * xte), (float) (axisY - angleToCurrent(dataArrayList.get(i).getData(), maxElectric) * yks), 1, p);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                continue f;
            }
        }


        return bitmap;

    }



    /**
     * Draws the line and then a filled triangular head at (ex, ey). The head is 16 px deep with a
     * 16 px base, so each side is rotated by atan(8/16), about 0.46 rad, and is sqrt(320), about
     * 17.9 px long.
     */
    private void drawAL(int sx, int sy, int ex, int ey, Canvas canvas, Paint paint) {
        double H=16,L=16; // 箭头高度,底边长度
        int x3,y3,x4,y4;
        double awrad= Math.atan(L/2.0/H); // 箭头角度
        double arraow_len=Math.sqrt(L*L/4.0+H*H);// 箭头的长度
        // The line's direction is turned by plus and minus the half angle and cut to the side
        // length. Subtracting each result from the tip gives the two base corners of the head.
        double[] arrXY_1 =rotateVec(ex - sx,ey - sy,awrad,true,arraow_len);
        double[] arrXY_2 =rotateVec(ex - sx,ey - sy,-awrad,true,arraow_len);
        double x_3=ex-arrXY_1[0]; // (x3,y3)是第一端点
        double y_3=ey-arrXY_1[1];
        double x_4=ex-arrXY_2[0]; //(x4,y4)是第二端点
        double y_4=ey-arrXY_2[1];
        Double X3=new Double(x_3);x3=X3.intValue();
        Double Y3=new Double(y_3);y3=Y3.intValue();
        Double X4=new Double(x_4);x4=X4.intValue();
        Double Y4=new Double(y_4);y4=Y4.intValue();
        // 画线
        canvas.drawLine(sx, sy, ex, ey, paint);
        // 画箭头
        Path triangle = new Path();
        triangle.moveTo(ex, ey);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close();
        canvas.drawPath(triangle, paint);
    }



    /***
     *
     * @param ang 逆时针旋转的弧度
     * @param isChLen 是否调整为指定长度
     * @param newLen 调整后的长度
     * @return 旋转后的向量
     * 旋转坐标的数学表达式为（逆时针旋转）
     * x1 = x*cos(ang) - y*sin(ang)
     * y1 = x*sin(ang) + y*cos(ang)
     */
    private double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen)
    {
        // Rotates (px, py) counter-clockwise by ang and, when isChLen is true, scales it to
        // newLen. If isChLen is false the array stays {0, 0}. A zero-length input gives d = 0 and
        // NaN coordinates, so the line passed in must have distinct ends.
        double mathstr[] = new double[2];
        //旋转坐标公式
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if(isChLen)
        {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }

    @Override
    public void refreshUartData(String sn) {

    }

    @Override
    public void setMyDevice(IPDevice device) {
        // Only the first call sets up the UART wrapper and the realDataObj collection for this
        // fragment. Later calls just replace the device.
        myDevcie = device;
        if(uartObj == null)
        {
            myUart.UartCommSetDid(device.getDid());
            uartObj = new ClassCollection<UartZaldavia>(myUart);
            realDataObj = new ClassCollection<CurvePageGeneralFragment>(this);
        }
    }

    /**
     * Draws the curve for the current or voltage position whose sn matches the reply. It stops at
     * the first match, and at any other position type.
     */
    private void refreshPosHistoryDataView(lbrReceAppHistoryData data)
    {
        ArrayList<SwitchCabinet>switchCabinet=	myDevcie.getDevCabinetList();
        for(SwitchCabinet sc : switchCabinet)
        {
            ArrayList<Position> positionList = sc.getPositionList();


            for (Position pos : positionList) {
                if (!(pos.getSn().equals(data.getSn()))) {
                    continue;
                }
                else
                {
                    //电流曲线
                    if (pos.getType().equals(CellConst.TYPE_CURRENT)) {

                    }
                    //电压曲线
                    else if (pos.getType().equals(CellConst.TYPE_VOLT)) {

                    }
                    else
                        return ;

                    // Uses the reply's own did, sn and idx, the key searchItem used. Without a
                    // cached series nothing is drawn.
                    HistoryData historyData = HistoryDataManager.getInstance().getHistoryData(data.getDid(), data.getSn(), data.getIdx());
                    if(historyData == null)
                        return ;

                    String timeStr = data.getTimelength();//查询时间段
                    String endTime = data.getEndtime();

                    SimpleDateFormat dateStrFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date endTimeDate;
                    try {
                        endTimeDate = dateStrFormat.parse(endTime);
                    } catch (ParseException e) {

                        e.printStackTrace();
                        return ;
                    }

                    long endTimeLong = endTimeDate.getTime();

                    //时间段
                    long timeTama = Util.StringToLong(timeStr);

                    // timeTama counts minutes, as the request and the minute axis do. Since timeStr
                    // is 10, 30 or 60, the window spans 10 to 60 minutes.
                    long timeSpan = Long.valueOf(timeTama).longValue() * 60 * 1000;

                    // The plot starts one span before the reply's end time. For example, an end of
                    // 10:30:00 with time length 30 is 1,800,000 ms, which puts the start at
                    // 10:00:00.
                    long fistTime = endTimeLong - timeSpan;
                    Date date = new Date(fistTime);
                    DateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String fistTimeStr;
                    try {
                        fistTimeStr = fm.format(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    String timeRange = fistTimeStr + "  ---  " + endTime;
                    String scaleStr = "100";

                    scaleStr = pos.getScale();
                    Bitmap bitmap = null;
                    int maxScale;
                    // An empty scale falls back to 100, or to 1.2 times the converted peak. For
                    // example, a maxData of 60 converts to 66.7, and 1.2 times that gives 80.
                    // drawCurve still converts the samples with the scale "100".
                    if (scaleStr.equals("")) //之前的量程可能为空
                    {
                        maxScale = 100;
                        if (angleToCurrent(historyData.maxData, 100) != 0)
                        {
                            maxScale = (int)(angleToCurrent(historyData.maxData, 100) * 1.2);
                        }
                        scaleStr = "100";
                    }
                    else //之前的量程不为空
                    {
                        maxScale = Util.StringToInt(scaleStr);
                    }


                    // Rounds the axis maximum up to a multiple of 5 and then to a multiple of 30,
                    // so it ends as a multiple of 30. For example, 100 stays 100, then becomes
                    // 120; 80 becomes 90.
                    int iii = (maxScale + 0) % 5;
                    if(iii != 0)
                    {
                        maxScale += 5 - iii;
                    }

                    int ii = (maxScale + 0) % 30;

                    if(ii != 0)
                    {
                        maxScale += 30 - ii;
                    }

                    float axisMax = maxScale - 0;


                    // There are six y steps of axisMax/6. With 120, the ticks are 0, 20 and so on
                    // up to 120.
                    float timeUnitStepWidth = axisMax/6;
                    String frquence = "A";

                    if (pos.getType().equals(CellConst.TYPE_CURRENT)) {
                        frquence = "A";
                    } else if (pos.getType().equals(CellConst.TYPE_VOLT))
                    {
                        frquence = "V";
                    }

                    // The x step for 10, 30 and 60 minutes is 2, 5 and 10, so each span gets six
                    // ticks. Any other time length leaves the bitmap null, and the row is still
                    // added.
                    if(timeStr.equals("10"))
                    {
                        bitmap = drawCurve(Util.StringToInt(scaleStr), axisMax, 10,timeUnitStepWidth, 2, frquence, "分钟", pos.getName() +" - " + pos.getSn(), historyData.getDataArrayList(),fistTime,0, timeRange);
                    }
                    else if(timeStr.equals("30"))
                    {
                        bitmap = drawCurve(Util.StringToInt(scaleStr), axisMax, 30,timeUnitStepWidth, 5, frquence, "分钟", pos.getName() +"-" + pos.getSn(), historyData.getDataArrayList(),fistTime,0,timeRange);
                    }
                    else if(timeStr.equals("60"))
                    {
                        bitmap = drawCurve(Util.StringToInt(scaleStr), axisMax, 60,timeUnitStepWidth, 10, frquence, "分钟", pos.getName() +"-" + pos.getSn(), historyData.getDataArrayList(),fistTime,0,timeRange);
                    }


                    CurveLayout layout = new CurveLayout(mContext, myDevcie, pos,null, data.getIdx(), endTime, timeStr);
                    layout.mCurveImage.setImageBitmap(bitmap);

                    //先遍历 - 看是否在列表中 - 在则替换
                    int count = layoutDeviceCurve.getChildCount();
                    boolean curveExist = false;
                    for (int i = 0; i < count; i++)
                    {
                        CurveLayout child = (CurveLayout)layoutDeviceCurve.getChildAt(i);
                        if (child.pos != null && child.pos.getSn().equals(pos.getSn()))
                        {
                            layoutDeviceCurve.removeViewAt(i);
                            layoutDeviceCurve.addView(layout, i);
                            curveExist = true;
                            break;
                        }

                    }

                    if (curveExist == false) {
                        layoutDeviceCurve.addView(layout);
                    }

                    return;
                } //插孔

            }//遍历位置
        }//柜子
    }

    /**
     * Draws the temperature and the humidity curve of the dehumidifier sensor whose sn matches the
     * reply. Each sample packs both readings as comma-separated columns.
     */
    private void refreshSensorHistoryDataView(lbrReceAppHistoryData data)
    {
        ArrayList<Sensor> devSensorVanList =	myDevcie.getSensorList();

        // A device without sensors draws nothing.
        if(devSensorVanList==null) return ;

        for(Sensor sensor : devSensorVanList) {
            if (!(sensor.getSn().equals(data.getSn()))) {
                continue;
            } else {
                //除湿机
                if (sensor.getType().equals("TYPE_DEHUMIDIFIER")) {

                } else
                    continue;

                HistoryData historyData = HistoryDataManager.getInstance().getHistoryData(data.getDid(), data.getSn(), data.getIdx());
                if(historyData == null)
                    continue;

                String timeStr = data.getTimelength();//查询时间段
                String endTime = data.getEndtime();

                SimpleDateFormat dateStrFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date endTimeDate;
                try {
                    endTimeDate = dateStrFormat.parse(endTime);
                } catch (ParseException e) {

                    e.printStackTrace();
                    return ;
                }

                long endTimeLong = endTimeDate.getTime();

                //时间段
                long timeTama = Util.StringToLong(timeStr);

                long timeSpan = Long.valueOf(timeTama).longValue() * 60 * 1000;

                long fistTime = endTimeLong - timeSpan;
                Date date = new Date(fistTime);
                DateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String fistTimeStr;
                try {
                    fistTimeStr = fm.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                String timeRange = fistTimeStr + "  ---  " + endTime;

                //拿到当前对应sensor的传感器
                ArrayList<SensorData> sensorVanList = sensor.getDataList();

                // A sensor without data items has no columns to plot and is skipped.
                if(sensorVanList.size() == 0)
                    continue;

                int tempLocation = 0;
                int humLocation = 0;
                // Finds the column of each reading by model. A later match overrides an earlier
                // one, and a reading with no match uses column 0.
                for(int iii = 0; iii < sensorVanList.size(); iii++)
                {
                    SensorData vanSen = sensorVanList.get(iii);
                    if (vanSen.getModel().equals(CellConst.MODEL_TEMPERATURE)) {
                        tempLocation = iii;
                    }else if(vanSen.getModel().equals(CellConst.MODEL_HUMINITY))
                    {
                        humLocation = iii;
                    }
                }

                //temp - start
                SensorData vanSen = sensorVanList.get(tempLocation);

                int temtMaxValue = 140;

                //历史数据
                ArrayList<lbrHistoryData> dataArrayList = historyData.getDataArrayList();
                ArrayList<lbrHistoryData> newHistoryList = new ArrayList<lbrHistoryData>();

                // Keeps one column of each sample, trimmed, with the sample's time. For example,
                // "23.5, 41" with temperature at 0 gives "23.5". Samples with too few columns are
                // dropped.
                for (lbrHistoryData historyData1 : dataArrayList) {
                    lbrHistoryData newHistoryData = new lbrHistoryData();
                    newHistoryData.time = historyData1.time;
                    String dataOrg = historyData1.data;

                    String[] arrayOrg = dataOrg.split(",");

                    if(tempLocation < arrayOrg.length )
                    {

                    }
                    else
                    {
                        continue;
                    }

                    if(arrayOrg[tempLocation] == null)
                        continue;

                    newHistoryData.data = arrayOrg[tempLocation].trim();
                    newHistoryList.add(newHistoryData);
                }



                Bitmap bitmap = null;
                if(timeStr.equals("10"))
                {
                    // Temperature is plotted raw (param 0) on a -40 to 100 ℃ axis in steps of 20.
                    bitmap = drawCurve(0,temtMaxValue, 10,20, 2, "℃", "分钟", sensor.getName() +" - " + vanSen.getName(), newHistoryList,fistTime,-40,timeRange);
                }
                else if(timeStr.equals("30"))
                {
                    bitmap = drawCurve(0,temtMaxValue, 30,20, 5, "℃", "分钟", sensor.getName() +"-" + vanSen.getName(), newHistoryList,fistTime,-40,timeRange);
                }
                else if(timeStr.equals("60"))
                {
                    bitmap = drawCurve(0, temtMaxValue, 60,20, 10, "℃", "分钟", sensor.getName() +"-" + vanSen.getName(), newHistoryList,fistTime,-40,timeRange);
                }

                CurveLayout layout = new CurveLayout(mContext, myDevcie, null,sensor,vanSen.getIdx(),endTime, timeStr);
                layout.mCurveImage.setImageBitmap(bitmap);

                //先遍历 - 看是否在列表中 - 在则替换
                int count = layoutDeviceCurve.getChildCount();

                boolean curveExist = false;
                for (int j = 0; j < count; j++)
                {
                    CurveLayout child = (CurveLayout)layoutDeviceCurve.getChildAt(j);
                    // Sensor rows match on both sn and idx, so the temperature and humidity curves
                    // keep separate rows.
                    if (child.sensor != null && child.sensor.getSn().equals(sensor.getSn()) && child.idx.equals(vanSen.getIdx()))
                    {
                        layoutDeviceCurve.removeViewAt(j);
                        layoutDeviceCurve.addView(layout, j);
                        curveExist = true;
                        break;
                    }

                }

                if (curveExist == false) {
                    layoutDeviceCurve.addView(layout);
                }//temp - end





                //hum - start
                 vanSen = sensorVanList.get(humLocation);

                // Humidity is plotted raw on a 0 to 100 % axis in steps of 20, with base 0.
                int temhumMaxValue = 100;

                //历史数据
                 dataArrayList = historyData.getDataArrayList();
                 newHistoryList = new ArrayList<lbrHistoryData>();

                for (lbrHistoryData historyData1 : dataArrayList) {
                    lbrHistoryData newHistoryData = new lbrHistoryData();
                    newHistoryData.time = historyData1.time;
                    String dataOrg = historyData1.data;

                    String[] arrayOrg = dataOrg.split(",");

                    if(humLocation < arrayOrg.length )
                    {

                    }
                    else
                    {
                        continue;
                    }

                    if(arrayOrg[humLocation] == null)
                        continue;

                    newHistoryData.data = arrayOrg[humLocation].trim();
                    newHistoryList.add(newHistoryData);
                }

                if(timeStr.equals("10"))
                {
                    bitmap = drawCurve(0,temhumMaxValue, 10,20, 2, "%", "分钟", sensor.getName() +" - " + vanSen.getName(), newHistoryList,fistTime,0,timeRange);
                }
                else if(timeStr.equals("30"))
                {
                    bitmap = drawCurve(0, temhumMaxValue, 30,20, 5, "%", "分钟", sensor.getName() +"-" + vanSen.getName(), newHistoryList,fistTime,0,timeRange);
                }
                else if(timeStr.equals("60"))
                {
                    bitmap = drawCurve(0, temhumMaxValue, 60,20, 10, "%", "分钟", sensor.getName() +"-" + vanSen.getName(), newHistoryList,fistTime,0,timeRange);
                }

                 layout = new CurveLayout(mContext, myDevcie, null,sensor,vanSen.getIdx(), endTime, timeStr);
                layout.mCurveImage.setImageBitmap(bitmap);

                //先遍历 - 看是否在列表中 - 在则替换
                 count = layoutDeviceCurve.getChildCount();

                 curveExist = false;
                for (int j = 0; j < count; j++)
                {
                    CurveLayout child = (CurveLayout)layoutDeviceCurve.getChildAt(j);
                    if (child.sensor != null && child.sensor.getSn().equals(sensor.getSn()) && child.idx.equals(vanSen.getIdx()))
                    {
                        layoutDeviceCurve.removeViewAt(j);
                        layoutDeviceCurve.addView(layout, j);
                        curveExist = true;
                        break;
                    }

                }

                if (curveExist == false) {
                    layoutDeviceCurve.addView(layout);
                }//hum - end
            }

        }
    }

    /**
     * Routes the reply by its type: "TYPE_DEHUMIDIFIER" goes to the sensor path, every other type
     * to the position path.
     */
    private void refreshHistoryDataView(lbrReceAppHistoryData data)
    {
        if(data.getType().equals("TYPE_DEHUMIDIFIER"))
        {
            refreshSensorHistoryDataView(data);
        }
        else
        {
            refreshPosHistoryDataView(data);
        }

    }

    /**
     * 请求历史数据的返回
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receAppHistoryData(lbrReceAppHistoryData data) {

        // Replies for other devices are ignored. The main-thread mode lets the handlers change
        // views directly.
        if(!data.getDid().equals(myDevcie.getDid())) return;

        refreshHistoryDataView(data);

        button_search.setEnabled(true);

        String endTimeStr = data.getEndtime();
        SimpleDateFormat dateStrFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endTimeDate;
        try {
            endTimeDate = dateStrFormat.parse(endTimeStr);
        } catch (ParseException e) {

            e.printStackTrace();
            return ;
        }
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(endTimeDate);

        // Moves the pickers to the reply's end time, so the next search repeats the window just
        // drawn. If that time cannot be parsed, the curve is still drawn but the pickers stay
        // unchanged.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                null);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        StringBuffer str=new StringBuffer();
        str.append(String.format("%d-%02d-%02d",
                datePicker.getYear(),
                datePicker.getMonth() + 1,
                datePicker.getDayOfMonth())).append("  ")
                .append(String.format("%02d:%02d",
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute()));
        endTime.setText(str);

    }


    /**
     * Maps a reading between 0 and 90 onto 0 to param, clamping out-of-range readings first. For
     * example, 45 with param 120 gives 60, and 120 is clamped to 90, which gives 120. A param of 0
     * returns the value unchanged.
     */
    private float angleToCurrent(float d, int param)
    {

        if(param == 0)
            return d;

        if(d < 0)
            d = 0;

        if(d > 90)
            d = 90;

        float c = d * param / 90;

        return c;
    }


}
