/*
 * Shows a detection point on a device: a picture of the device's switch cabinets with a red marker
 * over it, a live video view with green detect-item rectangles, and arrow buttons that send
 * location move and stop requests. setMyDevice and setMyPosition must be called before the view is
 * created, because onCreateView reads both. onResume sends a start_media request, and a code-200
 * reply delivered through EventBus runs startMedia and then startHbrClient. startHbrClient starts
 * an RtpClient with this fragment as its VideoViewer and schedules a timer. Each timer tick posts
 * to mHandler, and updateVideoView takes the oldest queued frame, draws the rectangles on it and
 * calls updateView, which shows the frame, the X/Y readout and the marker position. onStop cancels
 * the timer, sends stop_media and unregisters from EventBus.
 */
package device.DeviceSwichBox;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.HbrInfo;
import quavaVia.IPDevice;
import quavaVia.MediaInfo;
import quavaVia.VideoViewer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import hbr.RtpClient;
import hbr.core.HbrImage;
import hbr.core.HbrPosition;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrActionStartMedia;
import lbr.protocalCommom.lbrActionStopMedia;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceAppMediaActionResponse;
import lbr.protocalSend.lbrSendAppMediaActionRequest;

import org.json.JSONException;
import org.json.JSONObject;

import util.Util;

public class LocationSetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, VideoViewer {

    private RtpClient   mRtpClient;
    private ImageView mPlayerView;
    private ImageView mPlayerButton;
    private ImageView mVideoClose;
    private Handler mHandler;
    private Timer updateAvTimer;
    /**
     * Used as the timer period 1000/videoFrameRate, which integer division makes 33 ms.
     */
    private final int videoFrameRate = 30;	// 30 timer per second, the i/o immediate image buffer
    /**
     * addImageBufToList drops the oldest frame only when the size is already above this value and
     * then adds one, so the queue settles at 17 frames.
     */
    private final int videoFrameBufMax = 16;
    /**
     * Filled by the RtpClient through addImageBufToList and drained on the UI thread by
     * getImageBufFromList; startHbrClient creates it, and every access holds hbrImageListLock.
     */
    private List<HbrImage> hbrImageList;
    private final Object hbrImageListLock = new Object();
    /**
     * Last frame shown; kept so each timer tick can redraw it when no new frame has arrived.
     */
    private HbrImage imageDisp = null;
    private int deviceType;
    public TextView pointTitle;
    public TextView pointType;
    public TextView pointSn;
    public TextView pointName;
    private TextView devName;
    private TextView cabinetNumber;
    public TextView pointX;
    public TextView pointY;

    private TextView pointComma;
    public TextView pointPercent;
    /**
     * Scale from video pixels to view pixels for the detect rectangles, taken from the first
     * detect item's percent divided by 100, so "50" gives 0.5.
     */
    public  float percent = 1.0f;

    private FrameLayout switchBoxLayout;
    private ImageView switchBoxImageView;
    private ImageView signImageView;

    private IPDevice myDevcie;

    /**
     * Also serves as the lock in drawRectangles, which reads and resets its rectangle offsets.
     */
    private Position myPosition;

    /**
     * Image pixels per cabinet height unit, set by getSwitchBoxBitmap and used by updateView to
     * place the marker.
     */
    private float switchBoxImageScale;

    /**
     * Measured size of the cabinet image view; updateView uses the height to lift the marker to
     * the top of that image.
     */
    private float switchBoxImageWidth;
    private float switchBoxImageHeight;

    Context mContext;

    public void setDevName(String devname){
        devName.setText(devname);
    }
    public void setMyDevice(IPDevice iDevice){
        this.myDevcie = iDevice;
    }
    public void setMyPosition(Position position){
        myPosition = position;
    }

    /**
     * Runs on the Timer's own thread and only posts a message, so all drawing happens on the
     * thread that owns mHandler; the what value is ignored.
     */
    class updateAvTimerHandle extends TimerTask {

        @Override
        public void run() {

            Message message = new Message();
            message.what = 50000;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created in onCreate on the main thread; any message it receives triggers one
        // updateVideoView.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                handleMessageProcess(msg.what);
            }

            public void handleMessageProcess(int messageWhat) {

                updateVideoView();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for getSwitchBoxBitmap, which needs a Context to create the cabinet layouts and
        // query the display.
        mContext = inflater.getContext();
        FrameLayout layout = new FrameLayout(inflater.getContext());

        View view = inflater.inflate(R.layout.fragment_location_set, container, false);

        mPlayerView = (ImageView) view.findViewById(R.id.image_view);
        mPlayerButton = (ImageView) view.findViewById(R.id.image_view_icon);
        mPlayerButton.setOnClickListener(this);        // if this image is clicked
        mVideoClose = (ImageView) view.findViewById(R.id.videoclose);
        mVideoClose.setOnClickListener(this);        // if this image is clicked
        mVideoClose = (ImageView) view.findViewById(R.id.videoclose);
        mVideoClose.setOnClickListener(this);        // if this image is clicked

        switchBoxLayout = (FrameLayout) view.findViewById(R.id.switchBoxLayout);

        switchBoxImageView = (ImageView) view.findViewById(R.id.switchBoxImage);

        signImageView = (ImageView) view.findViewById(R.id.signImage);


        pointType = (TextView) view.findViewById(R.id.pointType);
        cabinetNumber = (TextView) view.findViewById(R.id.cabinetNumber);
        pointSn = (TextView) view.findViewById(R.id.pointSn);
        pointName = (TextView) view.findViewById(R.id.pointName);
        pointX = (TextView) view.findViewById(R.id.pointXinfo);
        pointY = (TextView) view.findViewById(R.id.pointYinfo);

        pointComma = (TextView) view.findViewById(R.id.pointComma);
        pointPercent = (TextView) view.findViewById(R.id.pointPercent);


        // Throws if setMyPosition was not called before the fragment's view is created.
        pointType.setText(myPosition.getType());
        pointSn.setText(myPosition.getSn());
        pointName.setText(myPosition.getName());
        cabinetNumber.setText(myPosition.getIndex());

        ImageView locationLeft = (ImageView) view.findViewById(R.id.locationLeft);
        locationLeft.setOnClickListener(this);

        ImageView locationRight = (ImageView) view.findViewById(R.id.locationRight);
        locationRight.setOnClickListener(this);

        ImageView locationUp = (ImageView) view.findViewById(R.id.locationUp);
        locationUp.setOnClickListener(this);

        ImageView locationDown = (ImageView) view.findViewById(R.id.locationDown);
        locationDown.setOnClickListener(this);

        locationLeft.setOnLongClickListener(this);
        locationRight.setOnLongClickListener(this);
        locationUp.setOnLongClickListener(this);
        locationDown.setOnLongClickListener(this);

        locationLeft.setOnTouchListener(this);
        locationRight.setOnTouchListener(this);
        locationUp.setOnTouchListener(this);
        locationDown.setOnTouchListener(this);

        devName = (TextView) view.findViewById(R.id.devName);
        String name = myDevcie.getName();
        devName.setText(name);
        ArrayList<DetectItem> detectItemList = myPosition.getDetectItemList();

        // Only the first detect item's percent is read; with no items, or a null percent, the
        // scale stays at 1.0.
        if (detectItemList != null && detectItemList.size() != 0) {
            DetectItem detectItem = detectItemList.get(0);
            if (detectItem.getPercent() != null) {
                String percent = detectItem.getPercent();
                float floatPercent = Util.StringToFloat(percent);
                this.percent = floatPercent / 100.0f;
                pointPercent.setText(this.percent + "");
            }
        }

        // Touches on the video view go to DetectItemSetListener with this fragment and the current
        // position.
        mPlayerView.setOnTouchListener(new DetectItemSetListener(this,myPosition));

        // A null bitmap means the device has no cabinets; the cabinet image and the marker are
        // then left unset.
        Bitmap bitmap = getSwitchBoxBitmap();
        if(bitmap!=null) {
            switchBoxImageView.setScaleType(ImageView.ScaleType.CENTER);
            switchBoxImageView.setImageBitmap(bitmap);

            // Marker is a 20x20 bitmap with a red circle of radius 8 centered at (10,10).
            Bitmap signBitmap = Bitmap.createBitmap(20,20, Bitmap.Config.ARGB_8888);
            Canvas signCanvas = new Canvas(signBitmap);
            Paint signPaint = new Paint();
            signPaint.setColor(Color.RED);
            signPaint.setStyle(Paint.Style.STROKE);
            signPaint.setAntiAlias(true);
            signPaint.setStrokeWidth(2);
            signCanvas.drawCircle(10,10,8,signPaint);

            signImageView.setScaleType(ImageView.ScaleType.CENTER);
            signImageView.setImageBitmap(signBitmap);

            // measure(0,0) passes an unspecified spec, so the measured size follows the bitmap
            // even before layout has run.
            switchBoxImageView.measure(0,0);
            switchBoxImageWidth = switchBoxImageView.getMeasuredWidth();
            switchBoxImageHeight = switchBoxImageView.getMeasuredHeight();

            // Shifts the marker by half its 20-pixel size and lifts it by the image height less
            // 10; updateView applies the same offsets plus the scaled device position, so this is
            // the spot for coordinate (0,0).
            signImageView.setTranslationX(-10);
            signImageView.setTranslationY(10-switchBoxImageHeight);



        }

        layout.addView(view);
        return layout;
    }

    /**
     * Builds one bitmap that holds every cabinet's back drawing side by side and records
     * switchBoxImageScale; returns null when the device has no cabinets.
     */
    private Bitmap getSwitchBoxBitmap() {
        ArrayList<SwitchCabinet> switchCabinetArrayList = myDevcie.getCabinetListWithBackElement();
        ArrayList<CellSwitchBoxRealLayout> cabinetList = new ArrayList<>();

        Log.d("box",  Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()+ " cabinetList.size:" + switchCabinetArrayList.size() );

        if(switchCabinetArrayList.size()==0){
            return null;
        }
        // The sum of all cabinet widths is passed to each cabinet's initRealDraw.
        int cabinetTotalWidth = 0;
        for(SwitchCabinet iSwitchCabinet :switchCabinetArrayList){
            cabinetTotalWidth+= Util.StringToInt(iSwitchCabinet.getWidth());
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display           mDisplay      = windowManager.getDefaultDisplay();
        mDisplay.getMetrics(dm);
        // Base width is half the screen, so a 1080-pixel-wide display gives 540.
        float switchBoxImageWidth = dm.widthPixels / 2.0f;         // 基准尺寸
        String deviceInfoDescription = myDevcie.getDescription();

        // Default box dimensions; the comma-separated device description overrides them in the
        // order width, height, depth, thickness, and any field it lacks keeps its default.
        String switchBoxWidthString = "2900";
        String switchBoxHeightString = "900";
        String switchBoxDepthString = "6925";
        String switchBoxThicknessString = "16467";

        if(deviceInfoDescription!=null){
            String[] infoList = deviceInfoDescription.split(",");
            for (int j =0 ;j<infoList.length;j++){
                if(j==0&&infoList[j] != null){
                    switchBoxWidthString = infoList[j].trim();
                }
                if(j==1&&infoList[j] != null){
                    switchBoxHeightString = infoList[j].trim();
                }
                if(j==2&&infoList[j] != null){
                    switchBoxDepthString = infoList[j].trim();
                }

                if(j==3&&infoList[j] != null){
                    switchBoxThicknessString = infoList[j].trim();
                }

            }
        }

        // Pixels per width unit that make the whole box fit the base width less 10: with 540 and
        // 2900 the scale is about 0.1828.
        float scale = (switchBoxImageWidth-10)/Util.StringToInt(switchBoxWidthString);


        for(SwitchCabinet iSwitchCabinet:switchCabinetArrayList){
            CellSwitchBoxRealLayout cabinet = new CellSwitchBoxRealLayout(mContext);
            cabinet.setCabinet(iSwitchCabinet);

            // Each cabinet keeps its aspect ratio: width 600 becomes about 109.7 pixels, and
            // height 2000 becomes 2000*109.7/600, about 365.6; both are truncated to int.
            int widthCabinet = Util.StringToInt(iSwitchCabinet.getWidth());
            float image_width = widthCabinet * scale;

            int heightCabinet = Util.StringToInt(iSwitchCabinet.getHeight());
            float image_height = heightCabinet * image_width / widthCabinet;
            cabinet.initRealDraw(cabinetTotalWidth,(int) image_width,(int)image_height);

            cabinetList .add(cabinet);
        }
        // After the loop, width and height hold the last cabinet's back bitmap size; that height
        // becomes the height of the combined image.
        int width = 0;
        int height = 0;
        for(CellSwitchBoxRealLayout iCabinet :cabinetList){
            width = iCabinet.mBackBitmap.getWidth();
            height = iCabinet.mBackBitmap.getHeight();
        }
        // Pixels per unit of the first cabinet's height, for example 365/2000 = 0.1825.
        switchBoxImageScale = (float) height/(float) Util.StringToInt(switchCabinetArrayList.get(0).getHeight());

        // Combined width is the box width in units times that scale plus 8 pixels, so
        // 2900*0.1825+8 gives 537.
        Bitmap switchBoxBitmp = Bitmap.createBitmap( (int) (Util.StringToInt(switchBoxWidthString)*switchBoxImageScale+8) ,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(switchBoxBitmp);
        Paint paint = new Paint();
        paint.setColor( Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
        float left = 0;

        // Cabinets are drawn left to right at full height with a 1-pixel gap between them.
        for(CellSwitchBoxRealLayout iCabinet :cabinetList){
            RectF rectF = new RectF();
            rectF.left = left;
            rectF.top = 0;
            rectF.right = left+iCabinet.mBackBitmap.getWidth();
            rectF.bottom = height;
            canvas.drawBitmap(iCabinet.mBackBitmap,null,rectF,null);
            left = left+iCabinet.mBackBitmap.getWidth()+1;
        }

        return switchBoxBitmp;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Every resume asks the device to start media and asks for the position's detect item list,
     * keyed by the device did and the position sn.
     */
    @Override
    public void onResume() {

        super.onResume();
        String devID = myDevcie.getDid();

        onClickPlay();
        lbrSendHandle.getInstance().sendSendGetDetectItemList(myDevcie.getDid(),myPosition.getSn());
    }

    @Override
    public void onStart() {

        super.onStart();
        // Paired with the unregister in onStop; both subscriber methods below receive events on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        // The timer is cancelled first so no tick runs while the video is being torn down.
        if (updateAvTimer != null) {

            updateAvTimer.cancel();
            updateAvTimer = null;
        }

        super.onStop();
        // Sends stop_media on a background thread and clears the video view at once.
        onVideoCloseClick();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The current X/Y come from the text fields that updateView fills from the stream; if
        // either does not parse, for example before the first frame, nothing is sent.
        String devID = myDevcie.getDid();
        int x =0;
        int y =0;
        try{
            x = (short) Integer.parseInt(pointX.getText().toString());
            y = (short) Integer.parseInt(pointY.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        switch (v.getId()) {
            case R.id.locationLeft:
                // Left and right step by 10 units, up and down by 50; x=120 with Left sends 110.
                x= (short) x-10;
                x = (short) (x != 0 ? x : 0);
                lbrSendHandle.getInstance().sendAppLocationRequest(devID,(short) x, (short) y);
                break;

            case R.id.locationRight:
                x= (short) x+10;
                lbrSendHandle.getInstance().sendAppLocationRequest(devID,(short) x, (short) y);
                break;

            case R.id.locationUp:
                y= (short) y-50;
                y = (short) (y != 0 ? y : 0);
                lbrSendHandle.getInstance().sendAppLocationRequest(devID,(short) x, (short) y);
                break;

            case R.id.locationDown:
                y= (short) y+50;
                lbrSendHandle.getInstance().sendAppLocationRequest(devID,(short) x, (short) y);
                break;


            // The play icon starts the stream again, and the close icon stops it.
            case R.id.image_view_icon: {    // if this element clicked
                onClickPlay();
            }
            break;

            case R.id.videoclose: {     // if this element clicked
                onVideoCloseClick();
            }
            break;
        }
    }

    /**
     * A long press sends the far end of the axis (x 0 or 9000, y 0 or 30000) while keeping the
     * other coordinate; returning true consumes the press, so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        String devID = myDevcie.getDid();
        short x ;
        short y ;
        try{
             x = (short) Integer.parseInt(pointX.getText().toString());
             y = (short) Integer.parseInt(pointY.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }

        switch (v.getId()) {
            case R.id.locationLeft:
                lbrSendHandle.getInstance().sendAppLocationRequest(devID,(short) 0,(short)y);
                break;

            case R.id.locationRight:
                lbrSendHandle.getInstance().sendAppLocationRequest(devID,(short) 9000,(short) y);
                break;

            case R.id.locationUp:
                lbrSendHandle.getInstance().sendAppLocationRequest(devID,(short) x, (short) 0);
                break;

            case R.id.locationDown:
                lbrSendHandle.getInstance().sendAppLocationRequest(devID,(short) x, (short) 30000);
                break;
        }
        return true;
    }


    /**
     * Releasing or cancelling a touch on any arrow sends a location stop request; returning false
     * lets the click and long-click handlers still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String devID = myDevcie.getDid();
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                lbrSendHandle.getInstance().sendAppLocationStopRequest(devID);
            }
            break;
        }
        return false;

    }
    /**
     * Laid-out size of the video view; it is 0 before layout.
     */
    public int  getImageWidth(){
        return mPlayerView.getWidth();
    }

    public int getImageHeight(){
        return mPlayerView.getHeight();
    }


    /**
     * Requests the stream for view and camera index "1", with the address, port, type and net type
     * left empty; the reply arrives in eventReceAppMeidaActionResponse.
     */
    public void onClickPlay() {

        lbrActionStartMedia req = new lbrActionStartMedia();
        String iDeviceID = myDevcie.getDid();
        req.setDid(iDeviceID);
        req.setViewindex("1");
        req.setCameraindex("1");

        req.setIp("");
        req.setPort("");
        req.setType("");
        req.set_app_net_type("");
        String requestMessage =  JFrame.sGson.toJson(req);

        lbrSendAppMediaActionRequest request =
                new lbrSendAppMediaActionRequest("start_media", null, requestMessage);
        lbrSendHandle.getInstance().sendAppMediaActionRequest(iDeviceID,request);
    }

    /**
     * The stop request is sent on a new thread, and the view is cleared on the calling thread
     * without waiting for it; CloseVideo runs again when the stop_media reply arrives and handles
     * a client that is already null.
     */
    public void onVideoCloseClick() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                lbrActionStopMedia req = new lbrActionStopMedia();
                String iDeviceID = myDevcie.getDid();
                req.setDid(iDeviceID);
                req.setViewindex("1");
                req.setCameraindex("1");

                String requestMessage =  JFrame.sGson.toJson(req);

                lbrSendAppMediaActionRequest request = new lbrSendAppMediaActionRequest("stop_media", null, requestMessage);
                lbrSendHandle.getInstance().sendAppMediaActionRequest(iDeviceID,request);

            }
        }).start();

        if(mPlayerButton != null ) {
            mPlayerButton.setClickable(true);
        }

        CloseVideo();


    }

    /**
     * Stops and drops the RtpClient; with mRtpClient null, updateView returns early, so later
     * timer ticks no longer change the view.
     */
    public void CloseVideo(){
        Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        if(mRtpClient != null ) {
            mRtpClient.stop();
            mRtpClient = null;
        }

        if(mPlayerView != null ) {
            mPlayerView.setImageBitmap(null);
            mPlayerView.setBackgroundColor(getResources().getColor(R.color.grey));
        }

        if(mPlayerButton != null ) {
            mPlayerButton.setVisibility(View.VISIBLE);
            mPlayerButton.setClickable(true);
            mPlayerButton.bringToFront();
        }
    }

    /**
     * Ignores replies that are missing any of the five keys, and replies whose did is not this
     * device's did.
     */
    private void startMedia(String iMessage) {

        String devID = myDevcie.getDid();

        String viewIndex = null;
        String cameraIndex = null;
        String agentID = null;
        String relayServerAddr = null;
        String relayRtpPort = null;

        try {
            JSONObject jsonObject = new JSONObject(iMessage);
            viewIndex = jsonObject.getString("viewindex");
            cameraIndex = jsonObject.getString("cameraindex");
            agentID = jsonObject.getString("did");
            relayServerAddr = jsonObject.getString("ip");
            relayRtpPort = jsonObject.getString("port");
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }

        if (agentID.compareTo(devID) != 0) {
            return;
        }
        startHbrClient(viewIndex, cameraIndex, relayServerAddr, relayRtpPort, agentID);
    }

    /**
     * Resets the static MediaInfo counters before a new session. If the port does not parse, the
     * client is not started, but the play button is still hidden and the timer still scheduled.
     */
    private void startHbrClient(String viewIndex, String cameraIndex, String relayServerAddr, String relayRtpPort, String agentID) {

        MediaInfo.setRealaudioframe( 0);
        MediaInfo.setMuteaudioframe( 0);
        MediaInfo.setIsregistedtoSR( 0);
        MediaInfo.setPacketno( 0);
        HbrInfo hbrInfo = new HbrInfo();

        hbrInfo.setViewindex(viewIndex);
        hbrInfo.setCameraindex(cameraIndex);
        hbrInfo.setRelayServerAddr(relayServerAddr);
        hbrInfo.setRelayRtpPort(relayRtpPort);
        hbrInfo.setAgentId(agentID);

        MediaInfo.setIsregistedtoSR( 0);
        MediaInfo.setPacketno( 0);
        MediaInfo.setAudiocaplen( 0);

        try {
            int port = Integer.parseInt(hbrInfo.getRelayRtpPort());

            // An existing client is reused and only started again.
            if (mRtpClient == null) {
                mRtpClient = new RtpClient(hbrInfo.getRelayServerAddr(), port, hbrInfo, this);
            }
            mRtpClient.start();

        } catch (NumberFormatException e) {

        }

        mPlayerButton.setVisibility(View.INVISIBLE);

        if (hbrImageList == null) {
            hbrImageList = new ArrayList<HbrImage>();
        }

        if (updateAvTimer == null) {
            updateAvTimer = new Timer();
        }
        // Runs the frame task every 33 ms, after a first delay of 33 ms.
        updateAvTimer.schedule(new updateAvTimerHandle(), 1000/videoFrameRate, 1000/videoFrameRate);
    }


    /**
     * Wraps the ARGB pixel array in a bitmap and queues it; frames with a zero or negative size
     * are skipped.
     */
    @Override
    public void addImageBufToList(HbrPosition position, int[] imageBufIn, int rgbw, int rgbh, int displayWidth, int displayHeight) {

        if ((rgbw > 0) && (rgbh > 0)) {

            Bitmap bitmap = Bitmap.createBitmap(imageBufIn, rgbw, rgbh, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                return;
            }

            HbrImage hbrImage = new HbrImage(position, bitmap, rgbw, rgbh, displayWidth, displayHeight);

            synchronized (hbrImageListLock) {

                if (hbrImageList.size() > videoFrameBufMax) {
                    hbrImageList.remove(0);
                }

                hbrImageList.add(hbrImage);
            }
        }
    }

    @Override
    public void setCameraIndex(int cameraIndex) {

    }

    @Override
    public void updateStatus(String status) {

    }

    /**
     * Removes and returns the oldest queued frame, or null when the queue is empty.
     */
    @Override
    public HbrImage getImageBufFromList() {

        HbrImage hbrImage = null;

        synchronized (hbrImageListLock) {

            if (hbrImageList.size() > 0) {
                hbrImage = hbrImageList.get(0);
                hbrImageList.remove(0);
            }
        }

        return hbrImage;
    }

    @Override
    public void updateVideoView() {

        // Returns once the fragment is detached, so timer ticks after that do nothing.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            public void run() {


                HbrImage hbrImage = getImageBufFromList();
                if(hbrImage!=null){
                    imageDisp = hbrImage;
                }

                if (imageDisp != null) {
                    // drawRectangles returns either the original frame or an annotated copy, so
                    // the queued frame itself is never drawn on.
                    Bitmap bitmap =  drawRectangles(imageDisp.image,myPosition);
                    updateView(imageDisp.position, bitmap, imageDisp.width, imageDisp.height);

                }

            }
        });
    }

    /**
     * Does nothing unless the client exists and is connected; it fills the X/Y text that onClick
     * and onLongClick read back.
     */
    public void updateView(HbrPosition hbrPosition, Bitmap bitmap, int width, int height) {

        if (mRtpClient == null) {
            return;
        }

        if (!mRtpClient.isConnected()) {
            return;
        }

        if (mPlayerView != null) {
            mPlayerView.setImageBitmap(bitmap);
        } else {
            return;
        }
        pointX.setText(Integer.toString(hbrPosition.getX()));
        pointY.setText(Integer.toString(hbrPosition.getY()));

        // The description is parsed the same way as in getSwitchBoxBitmap, so the marker uses the
        // same dimensions as the drawn box.
        String deviceInfoDescription = myDevcie.getDescription();

        String switchBoxWidthString = "2900";
        String switchBoxHeightString = "900";
        String switchBoxDepthString = "6925";
        String switchBoxThicknessString = "16467";

        if(deviceInfoDescription!=null){
            String[] infoList = deviceInfoDescription.split(",");
            for (int j =0 ;j<infoList.length;j++){
                if(j==0&&infoList[j] != null){
                    switchBoxWidthString = infoList[j].trim();
                }
                if(j==1&&infoList[j] != null){
                    switchBoxHeightString = infoList[j].trim();
                }
                if(j==2&&infoList[j] != null){
                    switchBoxDepthString = infoList[j].trim();
                }

                if(j==3&&infoList[j] != null){
                    switchBoxThicknessString = infoList[j].trim();
                }

            }
        }

        // map the device position onto the switch box image
        float signtudtx = (float) hbrPosition.getX() * Util.StringToInt(switchBoxWidthString) / Util.StringToInt(switchBoxDepthString);

        // Device X is scaled by width/depth and Y by height/thickness, giving box units; with the
        // defaults, x=3000 becomes 3000*2900/6925, about 1256.3.
        float signtudty = (float) hbrPosition.getY() * Util.StringToInt(switchBoxHeightString) / Util.StringToInt(switchBoxThicknessString);


        // Converted to pixels with the same offsets used in onCreateView: 1256.3*0.1825-10 gives a
        // translation of about 219.3.
        float tempx  = -10 + signtudtx * switchBoxImageScale ;
        float tempy = 10 -switchBoxImageHeight+signtudty* switchBoxImageScale;
        signImageView.setTranslationX(tempx);
        signImageView.setTranslationY(tempy);


        // draw video image
        if (mRtpClient == null) {
            return;
        }

        if (!mRtpClient.isConnected()) {
            return;
        }

        // Requests a redraw from any thread after the new frame was set.
        if (mPlayerView != null) {
            mPlayerView.postInvalidate();
        }
    }
    /**
     * 计算后的height, width
     * @param width
     * @return
     */
    public static int transViewSize(int width,int bitmapwidth,int bitmapheight) {
        // Height that keeps the bitmap's aspect ratio at the given width: 540*720/1280 = 303 after
        // integer truncation; a bitmapwidth of 0 throws ArithmeticException.
        return width * bitmapheight/bitmapwidth;
    }


    /**
     * For each detect item, adds the position's pending rectangle shift to the item's offset and
     * stores it back, draws a green 3-pixel outline scaled by percent, and after the loop resets
     * the shift to 0, so each shift is applied once. With shift 5, offset 100 and percent 0.5, the
     * offset becomes 105 and the box is drawn at 52.5. Width and height are raised to at least
     * 10*percent.
     */
    private Bitmap drawRectangles(Bitmap bitmap, Position position) {

        Bitmap bitmapDraw;
        synchronized (myPosition){
            ArrayList<DetectItem> detectItemList = position.getDetectItemList();


            if(detectItemList==null) return bitmap;
            if(detectItemList.size()==0) return bitmap;

            // Mutable copy to draw the detect item rectangles on
            bitmapDraw = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmapDraw);


            Paint defaultPaint = new Paint();

            for (DetectItem iDetectItem :detectItemList){
                float newKuan = Util.StringToInt(iDetectItem.getWidth()) *percent;
                float newGao = Util.StringToInt(iDetectItem.getHeight()) *percent;
                if(newKuan <10 * percent){
                    newKuan =10 * percent;
                }
                if(newGao <10* percent){
                    newGao =10 * percent;
                }
                float leftx = position.getxRectpos() +Util.StringToInt(iDetectItem.getOffsetx());
                float lefty = position.getyRectpos() +Util.StringToInt(iDetectItem.getOffsety());


                iDetectItem.setOffsetx(String.valueOf((int)leftx) );
                iDetectItem.setOffsety(String.valueOf((int)lefty));

                leftx =  leftx  * percent;
                lefty = lefty *percent;
                defaultPaint.setColor(Color.GREEN);
                defaultPaint.setStyle(Paint.Style.STROKE);
                defaultPaint.setStrokeWidth(3);

                canvas.drawRect(leftx,lefty,leftx+newKuan,lefty+newGao,defaultPaint);

            }
            position.setxRectpos(0);

            position.setyRectpos(0);

        }



        return bitmapDraw;
    }

    /**
     * A location_set reply shows a dialog with the point's name and sn; JSON without those keys is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse rspFrom){

        String iMessage = rspFrom.getMessage();

        if(rspFrom.getAction().equals("location_set")){

            try {
                JSONObject jsonObject = new JSONObject(iMessage);
                String title = jsonObject.getString("name");
                String messageString = jsonObject.getString("sn");

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),
                        5)
                        .setTitle("检测点调整成功")
                        .setMessage(title +" - "+messageString)
                        .setPositiveButton(com.google.zxing.R.string.button_ok, null)
                        .create();

                alertDialog.show();

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * For start_media, code 200 starts the stream, 1200 shows the offline toast, 400 shows the
     * server's message, and any other code is ignored; a stop_media reply clears the video.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppMeidaActionResponse(lbrReceAppMediaActionResponse rspFrom)
    {
        String message = rspFrom.getMessage();

        if(rspFrom.getAction().equals("start_media"))
        {
            if(200==rspFrom.getCode()) {
                startMedia(message);
            } else if (1200 == rspFrom.getCode()) {
                Util.showToast(getContext(), R.string.device_offline);
            } else if (400 == rspFrom.getCode()) {
                Util.showToast(getContext(), rspFrom.getMsg());
            }
        }
        else if(rspFrom.getAction().equals("stop_media"))
        {
           CloseVideo();
        }
    }


    /**
     * PNG is lossless, so the quality argument of 100 has no effect.
     */
    byte[] Bitmap2Bytes(Bitmap bm){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
