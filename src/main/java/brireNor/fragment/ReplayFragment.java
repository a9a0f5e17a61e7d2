/*
 * Shows recorded video from one device over a time window, lets the user pick a recording on a
 * timeline bar, and plays it by streaming frames from a relay connection. On resume, or after the
 * date/time dialog, it builds an eight-hour window ending at the chosen time, clears the cached
 * record list and sends a file-index request. eventReceFileIndex (delivered by EventBus) collects
 * the returned records and, once the ends flag is "1", sorts them, draws them in the fence view
 * and selects the latest. Play sends start_file_media; a 200 response gives relay ip and port,
 * startHbrClient connects with this fragment as the VideoViewer, and frames pushed into
 * hbrImageList are drained one per Timer tick through mHandler onto the UI thread. setMyDevice
 * must be called before onCreateView, because the view setup and the lifecycle methods read the
 * device's DID and CID.
 */
package brireNor.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldavia.control.R;

import quavaVia.HbrInfo;
import quavaVia.IPDevice;
import quavaVia.IpcamRecordFileInfo;
import quavaVia.MediaInfo;
import quavaVia.RecordInfo;
import quavaVia.VideoViewer;

import dataManager.RecordFileManager;
import dataManager.UserManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.Position;

import hbr.HbrMediaConnectionManager;
import hbr.core.HbrImage;
import hbr.core.HbrPosition;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrActionStartFileMedia;
import lbr.protocalCommom.lbrActionStopFileMedia;
import lbr.protocalCommom.lbrReplayFile;
import lbr.protocalReceive.lbrReceAppFileIndex;
import lbr.protocalReceive.lbrReceAppMediaActionResponse;
import lbr.protocalSend.lbrSendAppGetFileIndex;
import lbr.protocalSend.lbrSendAppMediaActionRequest;

import org.json.JSONException;
import org.json.JSONObject;

import util.PacketUtils;
import util.Util;

import brireNor.subView.RectangleFenceView;

/**
 * Implements VideoViewer so the media connection can push decoded frames (addImageBufToList) and
 * ask for redraws (updateVideoView), and listens to touches on the timeline and clicks on its
 * controls.
 */
public class ReplayFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, VideoViewer {

    public ImageView leftArrow;
    public ImageView rightArrow;
    /**
     * Query window as "year-MM-dd HH:mm:00" strings. They are static, so every instance shares
     * them, and eventReceFileIndex only accepts results whose window equals them exactly.
     */
    public static String startTime;
    public static String endTime;
    private MyFragment myFragment;
    private Timer updateAvTimer;
    /**
     * Length of the query window in hours; it is subtracted from the chosen end time to get the
     * start time.
     */
    private int timeSpan = 8;
    private ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
    private int deviceType;
    /**
     * Position of myDevcie in groupDevList, compared with the pager size in onCreateView to decide
     * which page arrows to show.
     */
    private int devIndex = 0;
    private Context mContext;
    private TextView mPoorNetwork;                        // 网络质量不好提示
    private TextView mReplayTimeText;
    private TextView mTextTime1;
    private TextView mTextTime2;
    private TextView mTextTime3;
    private TextView mTextTime4;
    private TextView mTextDate1;
    private TextView mTextDate2;
    private TextView mTextDate3;
    private TextView mTextDate4;
    private TextView mTriggerType;
    private TextView mTriggerTime;
    private TextView mTriggerEndTime;
    private TextView mTriggerDevice;
    private TextView mEventId;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog.Builder builder;
    private View timeView;
    private ImageView mPlayerView;
    private ImageView mPlayerButton;                    // 视频播放按钮
    private ImageView mVideoClose;                        // 视频关闭按钮
    private Button cameraBtn;
    private RectangleFenceView mRectangleFenceView;
    private ImageView mPreVideo;
    private ImageView mNextVideo;
    private ImageView mSelectedArrow;           //选择文件的箭头
    private ImageView mImageCalendar;
    private ProgressBar mReplayVideoSeekBar;
    private GestureDetector mGestureDetector;    //检测手势(点击和滑动)

    private final int videoFrameRate = 25;
    private RecordInfo currentFile;
    private HbrMediaConnectionManager hbrManager;
    /**
     * Every add in addImageBufToList and every remove in getImageBufFromList holds this lock.
     */
    private final Object hbrImageListLock = new Object();
    private List<HbrImage> hbrImageList;
    private Handler mHandler;
    /**
     * The DID parsed from hex, compared with the DID carried by each frame's position so that
     * frames from other devices are dropped.
     */
    private long myDidInt = 0;
    private IPDevice myDevcie;

    private boolean isVideoReceived = false;            //是否收到视频

    private boolean isDrag = false;            //是否滑动以更改所选文件
    private float dragX;
    private float dragY;
    /**
     * Counts consecutive timer ticks that found no frame; a received frame resets it, and more
     * than 200 closes playback.
     */
    private int timeCount = 0;    //检测连接超时

    /**
     * Taken from the file's framenum in onClickPlay and used both as the progress bar maximum and
     * as the stop condition in updateVideoView.
     */
    private int totalFrame = 0;                //当前视频总帧数
    private int frameCount = 0;                //解码帧个数
    /**
     * Toggled between 1 and 2 by the camera button; here it only changes the button label.
     */
    private int cameraIndex = 1;  // 1-巡检 2-监控
    private boolean isPlaying = false;    //是否正在播放

    private Position myPosition;

    /**
     * Must be set before onCreateView, or the left and right arrow visibility is left as laid out.
     */
    public void setMyFragment(MyFragment myFragment) {
        this.myFragment = myFragment;
    }


    /**
     * When this page becomes visible, its device's DID is published through the static
     * MyFragment.setMyDid; this needs myDevcie to be set already.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MyFragment.setMyDid(myDevcie.getDid());
        }
    }


    public void setDevName(String devName) {

    }

    public String getDevName() {
        return myDevcie.getName();
    }


    /**
     * Turns taps and drags on the timeline into a file selection, using the fence view to map
     * between points and files.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on down is what lets GestureDetector go on to report the tap or scroll
         * for the same gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 点击的那个点
            int x = (int) e.getX();
            int y = (int) e.getY();
            // setCurrentFileByPoint returns the file under the tap, or null, in which case nothing
            // changes.
            RecordInfo fileTmp = mRectangleFenceView.setCurrentFileByPoint(new Point(x, y));
            if (fileTmp != null) {
                mTriggerTime.setText(fileTmp.getStartTime());
                mTriggerEndTime.setText(fileTmp.getEndTime());

                // Stopping must come before replacing currentFile, because onVideoCloseClick
                // builds its stop request from the file currently held.
                onVideoCloseClick();
                currentFile = fileTmp;
            }

            return false;
        }

        /**
         * Moves the selection arrow by the horizontal distance from the gesture start, measured
         * from the current file's start point. For example, a file starting at x 120 and a 30 px
         * drag put the arrow and dragX at 150; the file is only chosen when the touch is
         * cancelled.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (currentFile == null) {
                return false;
            }
            isDrag = true;
            Point point = mRectangleFenceView.getPointByStartTime(currentFile.getStartTime());
            float dX = e2.getX() - e1.getX();

            //按照拖曳滑动 选择框随之滑动
            if (point != null) {
                //选择文件的位置
                setSelectedArrow(point.x + dX);
                dragX = point.x + dX;
                dragY = point.y;
            }

            return false;
        }
    }

    /**
     * All events go to the gesture detector first; only ACTION_CANCEL after a scroll commits the
     * dragged position as the new file.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_CANCEL && isDrag == true) {
            //抬起选择框 重新设置选择的文件

            //选择框位置
            Point point = new Point((int) dragX, (int) dragY);
            // The dragged point is turned back into a file; if it falls on no file, the previous
            // selection stays.
            RecordInfo fileTmp = mRectangleFenceView.setCurrentFileByPoint(point);

            if (fileTmp != null) {
                mTriggerTime.setText(fileTmp.getStartTime());
                mTriggerEndTime.setText(fileTmp.getEndTime());
                onVideoCloseClick();
                currentFile = fileTmp;
            }

            // The drag flag is cleared whether or not a file was hit, so the next gesture starts
            // fresh.
            isDrag = false;
        }

        return ret;
    }

    /**
     * Stores the device and finds its index in groupDevList by DID; if no entry matches, devIndex
     * keeps its old value.
     */
    public void setMyDevice(IPDevice device) {
        myDevcie = device;
        if (myDevcie == null || groupDevList == null) {
            return;
        }
        //获取在组内的设备
        for (int i = 0; i < groupDevList.size(); i++) {
            if (myDevcie.getDid().equals(groupDevList.get(i).getDid())) {
                devIndex = i;
                break;
            }
        }
    }

    /**
     * Does nothing unless setMyDevice was called first. It stores a shallow clone, so later
     * changes to the caller's list do not change this one, and then finds the device's index
     * again.
     */
    public void setGroupDevList(ArrayList<IPDevice> groupDevList) {

        if (myDevcie == null || groupDevList == null) {
            return;
        }

        this.groupDevList.clear();
        this.groupDevList = (ArrayList<IPDevice>) groupDevList.clone();
        //获取在组内的设备
        for (int i = 0; i < groupDevList.size(); i++) {
            if (myDevcie.getDid().equals(groupDevList.get(i).getDid())) {
                devIndex = i;
                break;
            }
        }

    }

    public IPDevice getMyDevice()
    {
        return myDevcie;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hbrManager = HbrMediaConnectionManager.getInstance();

        // Created in onCreate, so it runs on the main thread; every message, whatever its what
        // value, leads to one updateVideoView call.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleMessageProcess(msg.what);
            }

            public void handleMessageProcess(int action) {
                updateVideoView();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mGestureDetector = new GestureDetector(mContext, new GestureListener());
        // The inflated layout is wrapped in this FrameLayout, and the wrapper is what the fragment
        // returns.
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());

        View root = inflater.inflate(R.layout.fragment_replay, container, false);                    // 布局加载器
        frameLayout.addView(root);

        leftArrow = (ImageView) root.findViewById(R.id.left_arrow_icon);
        rightArrow = (ImageView) root.findViewById(R.id.right_arrow_icon);

        // Arrow rules: a single page hides both, the first page shows only the right arrow, the
        // last page only the left, and middle pages both. With three pages and devIndex 2, only
        // the left arrow shows.
        if(myFragment!=null) {
            if (myFragment.pagelist.size() == 1) {//只有一个设备的情况
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            } else if (devIndex == 0) {//作为左边第一的情况
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            } else if (myFragment.pagelist.size() - 1 == devIndex) {//作为最后一个的情况下
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            } else {//作为中间的情况下
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }

        cameraBtn = (Button) root.findViewById(R.id.camera_select_btn);
        cameraBtn.setOnClickListener(this);


        mPlayerView = (ImageView) root.findViewById(R.id.image_view);                    // 播放视频窗口
        mPlayerButton = (ImageView) root.findViewById(R.id.image_view_icon);                // 视频播放按钮
        mPlayerButton.setOnClickListener(this);                            // 播放视频按钮点击事件
        mVideoClose = (ImageView) root.findViewById(R.id.videoclose);                    // 视频关闭按钮
        mVideoClose.setOnClickListener(this);


        mRectangleFenceView = (RectangleFenceView) root.findViewById(R.id.file_bars);
        mRectangleFenceView.setOnTouchListener(this);


        //向前按钮
        mPreVideo = (ImageView) root.findViewById(R.id.pre_video);
        mPreVideo.setOnClickListener(this);

        //向后按钮
        mNextVideo = (ImageView) root.findViewById(R.id.next_video);
        mNextVideo.setOnClickListener(this);

        //时间条上的三角 始终显示时间条中央
        mSelectedArrow = (ImageView) root.findViewById(R.id.selected_arrow);
        // Stays hidden until a file is selected or a new window is set.
        mSelectedArrow.setVisibility(View.INVISIBLE);
        mSelectedArrow.setOnTouchListener(this);

        mImageCalendar = (ImageView) root.findViewById(R.id.image_calendar);
        mReplayVideoSeekBar = (ProgressBar) root.findViewById(R.id.replayVideoSeekBar);//进度条
        mReplayTimeText = (TextView) root.findViewById(R.id.replay_time_picker_text);    // 回放时间选择框
        mPoorNetwork = (TextView) root.findViewById(R.id.poor_network);
        mTriggerTime = (TextView) root.findViewById(R.id.trigger_time);
        mTriggerEndTime = (TextView) root.findViewById(R.id.trigger_endtime);
        mEventId = (TextView) root.findViewById(R.id.eventId);

        mTextTime1 = (TextView) root.findViewById(R.id.text_time1);
        mTextTime2 = (TextView) root.findViewById(R.id.text_time2);
        mTextTime3 = (TextView) root.findViewById(R.id.text_time3);
        mTextTime4 = (TextView) root.findViewById(R.id.text_time4);

        mTextDate1 = (TextView) root.findViewById(R.id.text_date1);
        mTextDate2 = (TextView) root.findViewById(R.id.text_date2);
        mTextDate3 = (TextView) root.findViewById(R.id.text_date3);
        mTextDate4 = (TextView) root.findViewById(R.id.text_date4);

        //选择开始时间
        timeView = inflater.inflate(R.layout.date_time_picker, container, false);
        datePicker = (DatePicker) timeView.findViewById(R.id.date_picker);
        timePicker = (TimePicker) timeView.findViewById(R.id.time_picker);
        // timeView and builder are created once and reused each time the calendar icon is tapped,
        // which is why the view must be detached from any earlier dialog before setView.
        builder = new AlertDialog.Builder(mContext);
        mImageCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed by Back or a tap outside, the last dialog still holds timeView.
                if (timeView.getParent() != null)
                    ((ViewGroup) timeView.getParent()).removeView(timeView);
                builder.setView(timeView);
                builder.setTitle("选取结束时间");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The positive button may have set the dialog's mShowing field to
                            // false to keep it open; setting it back to true lets cancel() really
                            // close the dialog. A failure here is only printed.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true); // 允许对话框关闭
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.cancel();
                        ((ViewGroup) timeView.getParent()).removeView(timeView);
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // sb holds the chosen end time as "year-MM-dd HH:mm".
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker
                                .getCurrentMinute()));

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker
                                        .getCurrentMinute());
                        //判断日期时间，是否设置成功
                        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                            // An end time later than now shows an error and keeps the picker open,
                            // because mShowing is set to false below.
                            new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.error).setMessage(R.string.set_time_error).setPositiveButton(com.google.zxing.R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();

                            // With mShowing false, the dialog's own dismiss after the click does
                            // nothing, so the user can correct the time.
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                        "mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                            } catch (Exception e) {
                                Log.e(e.getMessage(), null);
                                e.printStackTrace();
                            }

                            return; //不能关闭对话框
                        }

                        //***********************set 8 h span******************************
                        calendar.add(Calendar.HOUR, -timeSpan);
                        // The start is the end minus timeSpan hours, and Calendar carries the
                        // change into the date: an end of 03:00 gives a start of 19:00 on the
                        // previous day.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        buffer.append(" ");
                        buffer.append(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE)));

                        mReplayTimeText.setText(buffer + " - " + sb);

                        // Both bounds get ":00" seconds so they match, character for character,
                        // the window echoed back in eventReceFileIndex.
                        startTime = buffer + ":00";
                        endTime = sb + ":00";


                        String did = myDevcie.getDid();
                        String appUid = UserManager.getInstance().getAppUid();

                        //移除所有当前record
                        IpcamRecordFileInfo fileInfo = RecordFileManager.getInstance().getRecordFileInfo(did);
                        // Cached records for this DID are cleared so results from the new query
                        // are not mixed with the old ones.
                        if (fileInfo != null) {
                            fileInfo.clearRecordInfoList();
                        }
                        // Any playing file is stopped before the timeline is rebuilt for the new
                        // window.
                        onVideoCloseClick();


                        // The request's answer arrives later as an lbrReceAppFileIndex event.
                        lbrSendAppGetFileIndex sendAppGetFileIndex = new lbrSendAppGetFileIndex(did, appUid, startTime, endTime);
                        lbrSendHandle.getInstance().sendAppGetFileIndex(did, sendAppGetFileIndex);

                        //设置时间表示
                        setTimeText(startTime, endTime);

                        mSelectedArrow.setVisibility(View.INVISIBLE);
                        mTriggerTime.setText("");
                        mTriggerEndTime.setText("");
                        // The fence is redrawn with no file info until index results arrive; the
                        // arrow is then shown at offset 0.
                        mRectangleFenceView.initRectangleFence(ReplayFragment.this, null, new Point(0, 0), startTime, endTime);
                        setSelectedArrow(0);

                        // mShowing is restored to true so cancel() closes the dialog after a valid
                        // choice.
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                        ((ViewGroup) timeView.getParent()).removeView(timeView);
                    }

                });
                builder.create().show();
            }
        });

        // Reads myDevcie, so setMyDevice must have been called before the view is created.
        myDidInt = PacketUtils.hexStringToInt(myDevcie.getDid());


        // The camera button is shown only when the CID parses to 8023.
        deviceType = Util.StringToInt(myDevcie.getCid());
        //判断是否为AVTech8023
        if (deviceType == 8023) {
            cameraBtn.setVisibility(View.VISIBLE);
        } else {
            cameraBtn.setVisibility(View.GONE);
        }

        return frameLayout;
    }


    /**
     * The offset is a translation from the arrow's layout position, and the arrow is made visible
     * on every call.
     */
    public void setSelectedArrow(float position) {
        mSelectedArrow.setTranslationX(position);
        mSelectedArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    // Activity启动、返回、最小化到最大化后
    @Override
    public void onResume() {
        // Each resume resets the pickers to the current time, rebuilds the last-eight-hours
        // window, clears cached records and sends a new index request, so any earlier selection is
        // replaced.
        super.onResume();

        String did = myDevcie.getDid();
        String appUid = UserManager.getInstance().getAppUid();

        if (cameraIndex == 1) {
            cameraBtn.setText("巡检");
        } else if (cameraIndex == 2) {
            cameraBtn.setText("监控");
        }


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The date picker cannot go past today, but the time picker can still pick a later time
        // today, which the dialog's positive button checks.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        //设置当前时间所在地点
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
        sb.append(" ");
        sb.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker
                .getCurrentMinute()));

        //***********************set 8 h span******************************
        calendar.add(Calendar.HOUR, -timeSpan);
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        buffer.append(" ");
        buffer.append(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)));


        mReplayTimeText.setText(buffer + " - " + sb);
        mReplayTimeText.setFocusable(false);
        mReplayTimeText.setFocusableInTouchMode(false);

        // Same bounds format as the dialog produces, so incoming index results can be matched
        // against them.
        startTime = buffer + ":00";
        endTime = sb + ":00";

        //移除所有当前record
        IpcamRecordFileInfo fileInfo = RecordFileManager.getInstance().getRecordFileInfo(did);
        if (fileInfo != null) {
            fileInfo.clearRecordInfoList();
        }

        //刷新回放
        lbrSendAppGetFileIndex sendAppGetFileIndex = new lbrSendAppGetFileIndex(did, appUid, startTime, endTime);
        lbrSendHandle.getInstance().sendAppGetFileIndex(did, sendAppGetFileIndex);

        //日期描述
        setTimeText(startTime, endTime);

        mSelectedArrow.setVisibility(View.INVISIBLE);

        isVideoReceived = false;

        //处理该插入的报警提示
        Bundle bundle = getActivity().getIntent().getExtras();
        // The activity intent may carry a "fragid" extra of the form "prefix:id"; the part after
        // the first colon is the id. Without that extra the method returns here.
        if (bundle != null) {

            String fragId = null;

            //fragmentId
            String tmpStr = bundle.getString("fragid");
            //action type
            String message = bundle.getString("message");
            if (tmpStr != null) {
                // Only the second element is used; any further colon-separated parts are ignored.
                final String[] params = tmpStr.split(":");
                if (params.length > 1) {
                    fragId = params[1];
                }
            } else {
                return;
            }

            // For a start_media id with a message, the JSON "did" is compared with this device's
            // DID; a JSON error is only printed.
            if (fragId.equals("start_media") == true && message != null) {

                myDevcie.getDid();
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String msgDid = jsonObject.getString("did");
                    if (msgDid.compareTo(myDevcie.getDid()) != 0)//不一致
                    {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Registration here pairs with unregistering in onStop, so index and media responses are
     * handled only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        //注册
        EventBus.getDefault().register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    // Activity销毁时、启动其他Activity前、最大化到最小化前
    @Override
    public void onStop() {
        super.onStop();
        // Logs the caller of onStop; element 2 of the stack trace is used because elements 0 and 1
        // are getStackTrace and onStop itself.
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        // 停止视频
        onVideoCloseClick();

        //反注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Previous and next ask the fence view for the neighbouring file; null means there is none,
     * and the selection and playback stay as they are.
     */
    @Override
    public void onClick(View v) {
        myDevcie.getDid();
        switch (v.getId()) {
            case R.id.videoclose:
                onVideoCloseClick();
                break;
            case R.id.pre_video:
                // As with a tap, playback of the old file is stopped before currentFile is
                // replaced.
                RecordInfo prefile = mRectangleFenceView.getPreFile();

                if (prefile != null) {
                    mTriggerTime.setText(prefile.getStartTime());
                    mTriggerEndTime.setText(prefile.getEndTime());

                    onVideoCloseClick();
                    currentFile = prefile;
                }
                break;
            case R.id.next_video:
                RecordInfo nextfile = mRectangleFenceView.getNextFile();
                if (nextfile != null) {
                    mTriggerTime.setText(nextfile.getStartTime());
                    mTriggerEndTime.setText(nextfile.getEndTime());

                    onVideoCloseClick();
                    currentFile = nextfile;
                }
                break;
            case R.id.camera_select_btn:
                // The camera toggle stops playback only if a file is marked as playing, then flips
                // cameraIndex between 1 and 2.
                if (isPlaying == true) {
                    onVideoCloseClick();
                }

                if (cameraIndex == 1)    // 巡检
                {
                    cameraIndex = 2;
                    cameraBtn.setText("监控");
                } else if (cameraIndex == 2)    // 监控
                {
                    cameraIndex = 1;
                    cameraBtn.setText("巡检");
                }
                break;
            case R.id.image_view_icon:
                onClickPlay();
                break;
        }

    }

    // 启动视频
    public void onClickPlay() {
        // Only sends the start request; frames start flowing after a 200 response reaches
        // startMedia and startHbrClient.
        if (currentFile == null) {
            return;
        }

        lbrActionStartFileMedia actionStartFileMedia = new lbrActionStartFileMedia();
        String did = myDevcie.getDid();
        actionStartFileMedia.setDid(did);
        actionStartFileMedia.ip = "";
        actionStartFileMedia.port = "";
        // The device finds the recording by its index and start time.
        actionStartFileMedia.index = currentFile.getIndex();            //索引值
        actionStartFileMedia.starttime = currentFile.getStartTime();    //文件起始时间

        String strSend = JFrame.sGson.toJson(actionStartFileMedia);

        //录像帧数
        String framenum = currentFile.getFramenum();
        // An empty or missing framenum keeps the previous totalFrame, which is 0 after CloseVideo;
        // a non-numeric value throws NumberFormatException here.
        if (framenum != null && !framenum.isEmpty()) {
            totalFrame = Integer.parseInt(framenum);
        }

        //设定滑动条长度
        mReplayVideoSeekBar.setMax(totalFrame);

        lbrSendAppMediaActionRequest sendActionStartFileMedia = new lbrSendAppMediaActionRequest("start_file_media", null, strSend);
        lbrSendHandle.getInstance().sendAppMediaActionRequest(did, sendActionStartFileMedia);

        // Set when the request is sent, before any response, so the camera toggle will also stop a
        // file whose start is still pending.
        isPlaying = true;
    }

    /**
     * Does nothing when no file is selected; otherwise it sends the stop request and resets local
     * playback through CloseVideo.
     */
    public void onVideoCloseClick() {
        if (currentFile == null) {
            return;
        }
        // The stop request is sent on a new thread, not the UI thread. The file is taken before
        // the thread starts, so a caller may replace currentFile right after.
        final RecordInfo stopFile = currentFile;
        new Thread(new Runnable() {
            @Override
            public void run() {
                lbrActionStopFileMedia act = new lbrActionStopFileMedia();
                String did = myDevcie.getDid();
                act.setDid(did);
                act.index = stopFile.getIndex();

                String strSend = JFrame.sGson.toJson(act);
                lbrSendAppMediaActionRequest sendActionStartMedia = new lbrSendAppMediaActionRequest("stop_file_media", null, strSend);
                lbrSendHandle.getInstance().sendAppMediaActionRequest(did, sendActionStartMedia);
            }
        }).start();
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        // Resets local state immediately on the calling thread, without waiting for the stop
        // request to be sent.
        CloseVideo(null);
    }

    /**
     * Returns the player to its idle state: timer stopped, connections dropped, grey background,
     * play button on top, counters and progress at zero, and queued frames discarded.
     */
    public void CloseVideo(String connectionId) {


        isPlaying = false;

        // A cancelled java.util.Timer cannot schedule again, so the field is nulled and
        // startHbrClient creates a new one.
        if (updateAvTimer != null) {
            updateAvTimer.cancel();
            updateAvTimer = null;
        }
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        hbrManager.disConnectAllConnection(connectionId);

        if (mPlayerView != null) {
            mPlayerView.setImageBitmap(null);
            mPlayerView.setBackgroundColor(getResources().getColor(R.color.grey));
        }

        if (mPlayerButton != null) {
            mPlayerButton.setVisibility(View.VISIBLE);
            mPlayerButton.setClickable(true);
            mPlayerButton.bringToFront();
        }

        clearVideoInfo();

        // Zeroing totalFrame and frameCount before the next play keeps a leftover count from
        // ending a new file early.
        totalFrame = 0;
        frameCount = 0;
        timeCount = 0;

        //设置滑动条长度
        mReplayVideoSeekBar.setMax(0);
        mReplayVideoSeekBar.setProgress(0);

        if (hbrImageList != null) {
            hbrImageList.clear();
        }
    }

    /**
     * Reads did, ip and port from a start_file_media response and connects only when did equals
     * this device's DID; compareTo returns 0 only for identical strings, so case matters.
     */
    private void startMedia(String jsonStr) {
        String myDid = myDevcie.getDid();
        String did = null, ip = null, port = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            did = jsonObject.getString("did");
            ip = jsonObject.getString("ip");
            port = jsonObject.getString("port");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (did.compareTo(myDid) != 0)//不一致
        {
            return;
        }

        startHbrClient(ip, port, did);
    }

    /**
     * Resets the static MediaInfo counters, describes the relay stream in an HbrInfo, opens the
     * connection, and starts the timer that drains frames at the file's own pace.
     */
    private void startHbrClient(String raddr, String rport, String did) {
        if (currentFile == null) {
            return;
        }

        MediaInfo.setRealaudioframe(0);
        MediaInfo.setMuteaudioframe(0);
        MediaInfo.setIsregistedtoSR(0);
        MediaInfo.setPacketno(0);

        HbrInfo hbrinfo = new HbrInfo();
        hbrinfo.setRelayServerAddr(raddr);
        hbrinfo.setRelayRtpPort(rport);
        hbrinfo.setAgentId(did);
        hbrinfo.setType(2);    //2-replay
        hbrinfo.setViewindex("1");
        hbrinfo.setCameraindex(currentFile.getIndex());

        MediaInfo.setIsregistedtoSR(0);
        MediaInfo.setPacketno(0);
        MediaInfo.setAudiocaplen(0);


        //进行连接
        try {
            // A NumberFormatException from the port skips the connection, but the rest of the
            // method still runs; the empty-tick count then closes playback after 200 ticks.
            int port = Util.StringToInt(hbrinfo.getRelayRtpPort());
            hbrManager.creatSrConnection(hbrinfo.getRelayServerAddr(), port, hbrinfo, this);
        } catch (NumberFormatException e) {
        }


        mPlayerButton.setVisibility(View.INVISIBLE);
        frameCount = 0;

        // The frame list is created on the first play and emptied on later ones, so no frame from
        // an earlier file is shown.
        if (hbrImageList == null) {
            hbrImageList = new ArrayList<HbrImage>();
        } else {
            hbrImageList.clear();
        }

        if (updateAvTimer == null) {
            updateAvTimer = new Timer();
        }

        // One tick per frame: the file's duration divided by its frame count. A 60000 ms file with
        // 1600 frames gives 37 ms (integer division); with no frame count or no positive duration
        // the 25 ms default is used.
        long delayTime = 25;

        Date startTime = currentFile.getDateStartTime();
        Date endTime = currentFile.getDateEndTime();
        long spaceTime = endTime.getTime() - startTime.getTime();
        if (totalFrame != 0 && spaceTime > 0) {
            delayTime = spaceTime / totalFrame;    //毫秒
        }
        // The first tick runs after one interval, and ticks then repeat at that interval until the
        // timer is cancelled.
        updateAvTimer.schedule(new updateAvTimerHandle(), delayTime, delayTime);

        timeCount = 0;
    }

    @Override
    public void setCameraIndex(int index) {

    }

    /**
     * Called by the media connection with decoded pixels; frames with a zero or negative size are
     * dropped. The list has no size limit and is drained by one frame per timer tick.
     */
    @Override
    public void addImageBufToList(HbrPosition position, int[] image, int width,
                                  int height, int length, int packet) {
        if (width > 0 && height > 0) {
            // createBitmap builds an ARGB_8888 bitmap from the int pixels and needs at least width
            // times height entries in the array.
            Bitmap img = Bitmap.createBitmap(image, width, height,
                    Bitmap.Config.ARGB_8888);
            if (img == null) {
                return;
            }

            HbrImage hbrImage = new HbrImage(position, img, width, height, length, packet);
            synchronized (hbrImageListLock) {
                hbrImageList.add(hbrImage);
            }
        }
    }

    /**
     * Returns the oldest frame and removes it, giving FIFO order; returns null when the list is
     * empty.
     */
    @Override
    public HbrImage getImageBufFromList() {
        HbrImage hbrImage = null;
        synchronized (hbrImageListLock) {
            if (hbrImageList.size() > 0) {
                hbrImage = hbrImageList.get(0);
                hbrImageList.remove(0);
                return hbrImage;
            }
            return null;

        }
    }

    /**
     * Runs once per timer tick through mHandler and does its work on the UI thread: it shows at
     * most one frame, advances the progress bar, and ends playback when the file is done or the
     * stream stalls.
     */
    @Override
    public void updateVideoView() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;

        fragmentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                HbrImage hbrImage = getImageBufFromList();    //从hbrImageList中获取一个数据
                if (hbrImage != null) {
                    // A frame from another device is discarded without counting it and without
                    // resetting timeCount.
                    if (hbrImage.position.getDid() != myDidInt)    //判断DID
                    {
                        return;
                    }

                    Bitmap bitmap = hbrImage.image;
                    updateView(hbrImage.position, bitmap, hbrImage.width, hbrImage.height);
                    // frameCount is raised before the comparison, so with totalFrame 1500 the bar
                    // advances 1499 times and the 1500th frame closes playback. With totalFrame 0
                    // the two never match, and playback only ends through the stall check.
                    frameCount++;

                    timeCount = 0;
                    if (frameCount == totalFrame) {
                        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " update view " + frameCount + " " + totalFrame);
                        onVideoCloseClick();
                    } else {
                        mReplayVideoSeekBar.incrementProgressBy(1);
                    }
                } else {
                    timeCount++;
                    // 200 empty ticks in a row close playback; at a 40 ms tick that is 8 seconds
                    // without a frame.
                    if (timeCount > 200) {
                        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " update view " + frameCount + " " + totalFrame);
                        onVideoCloseClick();
                    }
                }
            }
        });

    }

    @Override
    public void updateStatus(String status) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;
    }

    public void clearVideoInfo() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;

        fragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Runs on the Timer's own thread, where views cannot be touched, so it only posts a message to
     * mHandler; the handler ignores the what value.
     */
    class updateAvTimerHandle extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 50000;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Shows the bitmap in the player view; the position and size arguments are not used here.
     */
    public void updateView(HbrPosition position, Bitmap bitmap, int width, int height) {
        if (mPlayerView != null) {
            mPlayerView.setImageBitmap(bitmap);
            mPlayerView.postInvalidate();
        }
    }


    /**
     * Turns "left_right" into "left right" with each '-' in the right part replaced by ':', for
     * example "D_12-30" becomes "D 12:30"; strings that do not split into exactly two parts are
     * returned unchanged.
     */
    private String changeTimeFormat(String orgTime) {
        String time = orgTime;
        final String[] params = orgTime.split("_");
        if (params.length == 2) {
            String hourMin = params[1].replace("-", ":");
            time = params[0] + " " + hourMin;
        }

        return time;
    }


    /**
     * Labels the timeline at its start, one third, two thirds and end. strTimeToLong's result is
     * multiplied by 1000 to get milliseconds for Date, and the deprecated Date getters give local
     * time.
     */
    private void setTimeText(String originTime1, String originTime2) {
        long startTime = mRectangleFenceView.strTimeToLong(originTime1) * 1000;
        long endTime = mRectangleFenceView.strTimeToLong(originTime2) * 1000;

        // For an eight-hour window, space is 9,600,000 ms (2 h 40 min), so the labels fall at the
        // start, +2:40, +5:20 and the end.
        long space = (endTime - startTime) / 3;

        Date date1 = new Date(startTime);
        Date date2 = new Date(startTime + space);
        Date date3 = new Date(startTime + space * 2);
        Date date4 = new Date(endTime);

        mTextTime1.setText(String.format("%02d:%02d:%02d", date1.getHours(), date1.getMinutes(), date1.getSeconds()));
        mTextDate1.setText(String.format("%02d/%02d", date1.getMonth() + 1, date1.getDate()));

        mTextTime2.setText(String.format("%02d:%02d:%02d", date2.getHours(), date2.getMinutes(), date2.getSeconds()));
        mTextDate2.setText(String.format("%02d/%02d", date2.getMonth() + 1, date2.getDate()));

        mTextTime3.setText(String.format("%02d:%02d:%02d", date3.getHours(), date3.getMinutes(), date3.getSeconds()));
        mTextDate3.setText(String.format("%02d/%02d", date3.getMonth() + 1, date3.getDate()));

        mTextTime4.setText(String.format("%02d:%02d:%02d", date4.getHours(), date4.getMinutes(), date4.getSeconds()));
        mTextDate4.setText(String.format("%02d/%02d", date4.getMonth() + 1, date4.getDate()));
    }

    //接收到媒体操作响应
    @Subscribe(threadMode = ThreadMode.MainThread)//线程
    public void eventReceAppMeidaActionResponse(lbrReceAppMediaActionResponse event) {

        // Delivered on the main thread. Only start_file_media is acted on: 200 starts the stream,
        // 1200 shows a fixed toast, 400 shows the server's message, and other codes are ignored.
        String msg = event.getMsg();
        String action = event.getAction();
        String message = event.getMessage();
        // The response is not checked against this device here; startMedia does that check by DID.
        if (action.equals("start_file_media")) {

            if (200 == event.getCode()) {
                startMedia(message);
            } else if (1200 == event.getCode()) {//连接超时
                Util.showToast(getContext(), 1102);
            } else if (400 == event.getCode()) {
                Util.showToast(getContext(), event.getMsg());
            }
        } else if (action.equals("stop_file_media")) {

        }
    }

    //接收到索引文件上送
    @Subscribe(threadMode = ThreadMode.MainThread)//线程
    public void eventReceFileIndex(lbrReceAppFileIndex event) {

        // One query may be answered by several events, each adding its files; the event whose ends
        // is "1" finishes the list and redraws the timeline.
        String did = event.getDid();
        String status = event.getStatus();
        String ends = event.getEnds();        //查询结束标志位 0:未结束, 1:结束
        ArrayList<lbrReplayFile> replayFileList = event.getList();

        // Results are accepted only for this device, for the exact current window and with status
        // "200", so replies to an older window are dropped. Because the event DID is upper-cased
        // before the compare, it only matches when the stored DID is upper-case.
        if (did.toUpperCase().equals(myDevcie.getDid())
                && event.getStartTime().equals(startTime)
                && event.getEndTime().equals(endTime)
                && status.equals("200")) {

            IpcamRecordFileInfo fileInfo = RecordFileManager.getInstance().getRecordFileInfo(myDevcie.getDid());
            if (fileInfo == null) {
                fileInfo = RecordFileManager.getInstance().addRecordFileInfo(myDevcie.getDid());
            }

            // Each returned file becomes a RecordInfo and is appended to the shared per-device
            // cache.
            for (lbrReplayFile replayFile : replayFileList) {
                RecordInfo recordInfo = new RecordInfo(replayFile.starttime, replayFile.endtime, replayFile.eventflag, replayFile.index, replayFile.framenum);
                fileInfo.addRecordInfo(recordInfo);
            }

            // On the final event currentFile is cleared, the list is sorted by start time and the
            // timeline is redrawn from it.
            if (ends.equals("1")) {
                currentFile = null;
                fileInfo.sortByStartTime();
                if (fileInfo != null) {
                    String startTime = event.getStartTime();
                    String endTime = event.getEndTime();
                    mRectangleFenceView.initRectangleFence(this, fileInfo, new Point(0, 0), startTime, endTime);
                    if (!fileInfo.recordInfoList.isEmpty()) {
                        // After the ascending sort the last record has the latest start, so the
                        // newest recording becomes the default selection.
                        currentFile = mRectangleFenceView.setCurrentFile(fileInfo.recordInfoList.get(fileInfo.recordInfoList.size() - 1).getStartTime());
                        if (currentFile != null) {
                            mTriggerTime.setText(currentFile.getStartTime());
                            mTriggerEndTime.setText(currentFile.getEndTime());
                        }
                    }

                    setTimeText(event.getStartTime(), event.getEndTime());
                }
            }
        }
    }
}
