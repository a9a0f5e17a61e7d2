/*
 * Shows one lock request passed in through the intent and lets its sponsor act on it: view its
 * details and comments, add a comment, report the device for repair, or open a chosen door lock
 * over Bluetooth. onCreate builds a Handler, hands it and the request's device id to the inherited
 * setInfo, fills the views in initView, then lays out the request in itemReqProc. The device and
 * its door-lock sensors come from a cached area when one exists, otherwise from network requests
 * answered by the EventBus subscribers at the end. Opening a lock is shared between the click
 * handler, openLockConfirm and the Handler through the isOpenLock and isConnected flags and a
 * delayed timeout message.
 */
package brireNor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAuthorityRequest;
import lbr.protocalCommom.lbrCommentRes;
import lbr.protocalCommom.lbrNotionRequest;
import lbr.protocalReceive.lbrReceGetDeviceInfoAck;
import lbr.protocalReceive.lbrReceGetSensorListAck;

import sensor.Sensor;

import util.CommGuiUtils;

import brireNor.adapter.MySpinnerAdapter;
import brireNor.bean.LockManagerArea;
import brireNor.bean.LockManagerAreas;
import brireNor.bean.LockManagerComment;
import brireNor.bean.LockManagerReq;
import brireNor.bean.LockManagerReqs;
import brireNor.subView.MyPromptPopWindowView;

public class LockManagerOpenSponsorActivity extends LockManagerBluetoothActivity {
    private ImageView backIv;
    private LinearLayout rootLl;
    private MyPromptPopWindowView myPromptPopWindowView;
    private TextView title_name_tv;
    private LinearLayout req_proc_comment_ll;
    private TextView req_proc_id_tv;
    private TextView req_proc_dev_id_tv;
    private TextView req_proc_dev_name_tv;
    private TextView req_proc_time_tv;
    private TextView req_proc_sponsor_tv;
    private TextView req_proc_approve_tv;
    private TextView req_proc_start_time_tv;
    private TextView req_proc_end_time_tv;
    private TextView req_proc_state_tv;
    private ImageView req_proc_lock_sp_pulldown_iv;
    private TextView open_lock_bluetooth_confirm_tv;
    private LinearLayout open_lock_bluetooth_confirm_ll;
    private Spinner req_proc_lock_sp;
    private LinearLayout req_proc_choose_lock_ll;
    private View.OnClickListener commitListener;
    private MySpinnerAdapter mySinnerAdapter;
    /**
     * Door-lock sensors of the request's device; the spinner adapter is given this same list, and
     * curLock is always taken from it.
     */
    private ArrayList<Sensor> locks = new ArrayList<Sensor>();
    private TextView req_proc_lock_err_tv;
    private LinearLayout req_proc_report_repair_ll;
    private TextView req_proc_report_repair_commit_tv;
    private TextView req_proc_report_repair_tv;
    private LinearLayout req_proc_report_repair_et_ll;
    private TextView req_proc_dev_run_state_tv;
    private TextView req_proc_report_repair_et;
    private TextView req_proc_comment_add_tv;
    private TextView req_proc_comment_commit_tv;
    private TextView req_proc_comment_err_tv;
    private LinearLayout req_proc_comment_et_ll;
    private EditText req_proc_comment_et;
    /**
     * Request shown on this screen, read from the "LOCK_REQUEST" intent extra in onCreate and used
     * everywhere afterwards without a null check.
     */
    private LockManagerReq myRequest = null;
    /**
     * Set only when a cached area exists for the device; it stays null when the device info has to
     * be fetched, which hides the repair toggle in itemReqProc.
     */
    private IPDevice myDev = null;
    /**
     * Lock whose serial is sent when opening; null until the spinner or the sensor-list event
     * picks one, and the open button refuses to proceed while it is null.
     */
    private Sensor curLock = null;
    /**
     * Created in onCreate on the main thread, so its messages (connection state, received data,
     * timeout) are all handled on the UI thread.
     */
    private Handler myHandler = null;
    /**
     * Set when the user has asked to open but the serial has not been sent yet; cleared by
     * doOpenLock before sending so one request sends at most once.
     */
    private boolean isOpenLock = false;
    /**
     * Mirrors the connection state reported to the Handler as message 1; true only after an arg1
     * of 3.
     */
    private boolean isConnected = false;

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setOpenLock(boolean openLock) {
        isOpenLock = openLock;
    }

    public boolean isOpenLock() {
        return isOpenLock;
    }

    /**
     * Sends the selected lock's serial through the inherited sendData and clears the pending flag
     * first, so a reconnect arriving later does not resend it.
     */
    private void doOpenLock()
    {
        setOpenLock(false);
        super.sendData(curLock.getSn());
    }

    /**
     * Arms a 60-second timeout (message 10), marks the open as pending, and sends right away only
     * when already connected; otherwise the Handler sends once it sees the connection come up.
     */
    private void openLockConfirm()
    {
        // message 10 signals that opening the lock timed out
        Message msg = myHandler.obtainMessage(10);
        myHandler.sendMessageDelayed(msg, 60000);
        setOpenLock(true);

        if (isConnected())
            doOpenLock();
    }

    /**
     * Cancels a pending timeout so the failure dialog cannot pop up after the screen stops; the
     * pending-open flag itself is left unchanged.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        myHandler.removeMessages(10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_manager_open_sponsor);
        // Must exist before setInfo is called below, since that call hands this Handler to the
        // inherited connection code.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " +
                        Thread.currentThread().getStackTrace()[2].getMethodName() + " " +
                        Thread.currentThread().getStackTrace()[2].getLineNumber() + " " +
                        "myHandlermyHandler============== " + msg.what);
                // Three message kinds are handled: 1 connection state in arg1, 2 received bytes in
                // obj with their length in arg1, and 10 the timeout posted by openLockConfirm; any
                // other what is only logged.
                switch (msg.what) {
                    // connection state change
                    case 1:
                        // 0, 1 and 2 all count as not connected and 3 as connected; other arg1
                        // values leave isConnected unchanged.
                        switch (msg.arg1) {
                            case 0:
                            case 1:
                            case 2:
                                setConnected(false);
                                break;
                            case 3:
                                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " +
                                        Thread.currentThread().getStackTrace()[2].getMethodName() + " " +
                                        Thread.currentThread().getStackTrace()[2].getLineNumber() + " " +
                                        "============== isOpenLock:" + isOpenLock());
                                setConnected(true);

                                // A connection that comes up after the user pressed open picks up
                                // the pending request here; doOpenLock clears isOpenLock, so a later
                                // reconnect does not send the lock serial again.
                                if (isOpenLock()==true)
                                {
                                    // Waits one second before sending; as this Handler runs on the
                                    // main thread, the UI is blocked for that second.
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    doOpenLock();
                                }
                                break;
                        }
                        break;

                    // data read from the device
                    case 2:
                        byte[] readBuf = (byte[]) msg.obj;
                        // construct a string from the valid bytes in the buffer
                        String readMessage = new String(readBuf, 0, msg.arg1);
                        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " +
                                Thread.currentThread().getStackTrace()[2].getMethodName() + " " +
                                Thread.currentThread().getStackTrace()[2].getLineNumber() + " " +
                                "readMessage===" + readMessage);
                        String rel = "";
                        // Only the exact reply "OK" counts as success; any other text, including
                        // "ok" or "OK" followed by a newline, shows the failure message.
                        if (readMessage.equals("OK"))
                            rel = "开锁成功";
                        else
                            rel = "开锁失败";

                        // A reply arrived, so the timeout is cancelled here; otherwise the failure
                        // dialog would still appear after 60 seconds.
                        myHandler.removeMessages(10);
                        myPromptPopWindowView.dissMiss(rel, 1000, false, true);
                        // Restores the open button that the click handler disabled, so the user
                        // can try again.
                        open_lock_bluetooth_confirm_tv.setClickable(true);
                        open_lock_bluetooth_confirm_tv.setText("开锁");
                        open_lock_bluetooth_confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_2_green_1));
                        break;

                    // opening the lock timed out
                    case 10:
                        // Also re-enables the open button, though the dialog below ends the screen
                        // when it is confirmed.
                        open_lock_bluetooth_confirm_tv.setClickable(true);
                        open_lock_bluetooth_confirm_tv.setText("开锁");
                        open_lock_bluetooth_confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_2_green_1));
                        new AlertDialog.Builder(LockManagerOpenSponsorActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(R.string.bluetooth_open_lock)
                                .setMessage("开锁失败，请到设备现场开锁")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Dismissing the timeout dialog also closes the activity.
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                        break;
                }
            }
        };


        // Cast to LockManagerReq; if the extra is missing, myRequest is null and the next line
        // throws.
        myRequest = (LockManagerReq) getIntent().getSerializableExtra("LOCK_REQUEST");
        // Passes the device id and the Handler to the parent class, which sends its connection and
        // data messages back to myHandler.
        super.setInfo(myRequest.getDid(), myHandler);
        initView();
        itemReqProc();

        commitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitListenerProc(view);
            }
        };

        // Created after itemReqProc, so the popup is not yet available to any code that
        // itemReqProc runs directly.
        myPromptPopWindowView = new MyPromptPopWindowView(this, this, rootLl);
    }

    /**
     * Binds every view, wires the spinner and comment-field listeners, and routes all clickable
     * views to commitListenerProc through one listener.
     */
    private void initView() {
        rootLl = (LinearLayout) findViewById(R.id.rootLl);
        backIv = (ImageView) findViewById(R.id.back);
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        title_name_tv.setText("我的开锁申请");
        req_proc_comment_ll = (LinearLayout) findViewById(R.id.req_proc_comment_ll);
        req_proc_id_tv = (TextView) findViewById(R.id.req_proc_id_tv);
        req_proc_dev_id_tv = (TextView) findViewById(R.id.req_proc_dev_id_tv);
        req_proc_dev_name_tv = (TextView) findViewById(R.id.req_proc_dev_name_tv);
        req_proc_time_tv = (TextView) findViewById(R.id.req_proc_time_tv);
        req_proc_sponsor_tv = (TextView) findViewById(R.id.req_proc_sponsor_tv);
        req_proc_approve_tv = (TextView) findViewById(R.id.req_proc_approve_tv);
        req_proc_start_time_tv = (TextView) findViewById(R.id.req_proc_start_time_tv);
        req_proc_end_time_tv = (TextView) findViewById(R.id.req_proc_end_time_tv);
        req_proc_state_tv = (TextView) findViewById(R.id.req_proc_state_tv);
        req_proc_lock_sp_pulldown_iv = (ImageView) findViewById(R.id.req_proc_lock_sp_pulldown_iv);
        open_lock_bluetooth_confirm_ll = (LinearLayout) findViewById(R.id.open_lock_bluetooth_confirm_ll);
        open_lock_bluetooth_confirm_tv = (TextView) findViewById(R.id.open_lock_bluetooth_confirm_tv);
        req_proc_lock_sp = (Spinner) findViewById(R.id.req_proc_lock_sp);
        req_proc_lock_sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Guards against a position beyond the current list, for example when the adapter
                // still holds more items than locks.
                if (locks.size() > position) {
                    curLock = locks.get(position);

                    req_proc_lock_err_tv.setVisibility(View.GONE);
                }
            }

            // Clearing curLock here makes the open button show the choose-a-lock error until a new
            // lock is selected.
            public void onNothingSelected(AdapterView<?> parent) {
                curLock = null;
            }
        });
        mySinnerAdapter = new MySpinnerAdapter(this);
        req_proc_lock_sp.setAdapter(mySinnerAdapter);
        req_proc_choose_lock_ll = (LinearLayout) findViewById(R.id.req_proc_choose_lock_ll);
        req_proc_lock_err_tv = (TextView) findViewById(R.id.req_proc_lock_err_tv);
        req_proc_report_repair_ll = (LinearLayout) findViewById(R.id.req_proc_report_repair_ll);
        req_proc_report_repair_commit_tv = (TextView) findViewById(R.id.req_proc_report_repair_commit_tv);
        req_proc_report_repair_tv = (TextView) findViewById(R.id.req_proc_report_repair_tv);
        req_proc_report_repair_et_ll = (LinearLayout) findViewById(R.id.req_proc_report_repair_et_ll);
        req_proc_dev_run_state_tv = (TextView) findViewById(R.id.req_proc_dev_run_state_tv);
        req_proc_report_repair_et = (TextView) findViewById(R.id.req_proc_report_repair_et);
        req_proc_comment_add_tv = (TextView) findViewById(R.id.req_proc_comment_add_tv);
        req_proc_comment_commit_tv = (TextView) findViewById(R.id.req_proc_comment_commit_tv);
        req_proc_comment_err_tv = (TextView) findViewById(R.id.req_proc_comment_err_tv);
        req_proc_comment_et_ll = (LinearLayout) findViewById(R.id.req_proc_comment_et_ll);
        req_proc_comment_et = (EditText) findViewById(R.id.req_proc_comment_et);
        req_proc_comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the empty-comment error as soon as the field holds at least one character.
                if (s.length() > 0)
                    req_proc_comment_err_tv.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        commitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitListenerProc(view);
            }
        };
        // Each of these views is told apart by its id in commitListenerProc, so a new clickable
        // view must be added both here and to that switch.
        backIv.setOnClickListener(commitListener);
        req_proc_report_repair_tv.setOnClickListener(commitListener);
        req_proc_report_repair_commit_tv.setOnClickListener(commitListener);
        req_proc_comment_commit_tv.setOnClickListener(commitListener);
        req_proc_comment_add_tv.setOnClickListener(commitListener);
        req_proc_lock_sp_pulldown_iv.setOnClickListener(commitListener);
        open_lock_bluetooth_confirm_tv.setOnClickListener(commitListener);
    }


    /**
     * Resets the comment and action areas to hidden, fills the request fields, loads the device
     * and its locks, and then shows only the sections that the request state allows.
     */
    private void itemReqProc() {
        req_proc_comment_et_ll.setVisibility(View.GONE);
        req_proc_comment_commit_tv.setVisibility(View.GONE);
        req_proc_comment_err_tv.setVisibility(View.GONE);
        req_proc_comment_add_tv.setText("添加备注");
        req_proc_comment_et.setText("");
        req_proc_dev_name_tv.setText(myRequest.getName());
        req_proc_id_tv.setText(String.valueOf(myRequest.getId()));
        req_proc_dev_id_tv.setText(myRequest.getDid());
        req_proc_time_tv.setText(myRequest.getCreattime());
        req_proc_sponsor_tv.setText(myRequest.getTitle());
        req_proc_approve_tv.setText(myRequest.getApprove());
        req_proc_start_time_tv.setText(myRequest.getValidstarttime());
        req_proc_end_time_tv.setText(myRequest.getValidendtime());
        req_proc_comment_add_tv.setVisibility(View.GONE);
        req_proc_choose_lock_ll.setVisibility(View.GONE);
        req_proc_report_repair_ll.setVisibility(View.GONE);
        req_proc_report_repair_tv.setVisibility(View.GONE);
        req_proc_lock_err_tv.setVisibility(View.GONE);
        open_lock_bluetooth_confirm_ll.setVisibility(View.GONE);

        // Looks up a cached area for this device; the false argument is passed through unchanged.
        LockManagerArea area = LockManagerAreas.getInstance().getAreaByDid(myRequest.getDid(), false);

        ArrayList<String> keyList = new ArrayList<String>();
        keyList.add(getResources().getString(R.string.devmac));
        // Asks for the device's "agent" parameter under the devmac key on every call, whether the
        // area is cached or not.
        lbrSendHandle.getInstance().sendAppParamGetRequest(myRequest.getDid(), "agent", keyList);


        // Without a cached area the lock list is emptied and refilled later by
        // eventReceGetSensorListAck, and the run-state label waits for eventReceGetDeviceInfoAck.
        if (area == null) {
            locks.clear();
            lbrSendHandle.getInstance().sendGetDeviceInfoRequest(myRequest.getDid());
            lbrSendHandle.getInstance().sendSendGetSensorList(myRequest.getDid());
        } else {
            myDev = area.getDevice();

            // Run state 0 shows awaiting review, 1 normal, 2 under repair; any other value is also
            // shown as normal.
            switch (Integer.valueOf(myDev.getRunstate())) {
                case 0:
                    req_proc_dev_run_state_tv.setText("待审核");
                    break;
                case 1:
                    req_proc_dev_run_state_tv.setText("正常运行");
                    break;
                case 2:
                    req_proc_dev_run_state_tv.setText("报修中");
                    break;
                default:
                    req_proc_dev_run_state_tv.setText("正常运行");
                    break;
            }

            // Rebuilt from scratch each time, with curLock reset, so an earlier selection never
            // points at a lock missing from the new list.
            locks.clear();
            curLock = null;
            Sensor dev = null;
            for (int i = 0; i < myDev.getSensorList().size(); i++) {
                dev = myDev.getSensorList().get(i);
                // Only sensors whose type is exactly "TYPE_DOORLOCK" go into the spinner; all
                // other sensor types are skipped.
                if (dev.getType().equals("TYPE_DOORLOCK")) {
                    locks.add(dev);
                }
            }
            mySinnerAdapter.setLocks(locks);
        }

        addCommentView(myRequest);

        // State 1 awaiting approval allows comments only; state 2 approved also shows the lock
        // chooser, repair area and open button; states 3 rejected and 4 expired set just the
        // label, and other values leave it empty.
        switch (myRequest.getState()) {
            case 1:
                req_proc_state_tv.setText("待审批");
                req_proc_comment_add_tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                req_proc_state_tv.setText("已批准");
                req_proc_report_repair_ll.setVisibility(View.VISIBLE);
                req_proc_choose_lock_ll.setVisibility(View.VISIBLE);
                req_proc_comment_add_tv.setVisibility(View.VISIBLE);
                // The repair toggle is offered only when the device is known and running normally
                // (run state 1), so a device already under repair cannot be reported again here.
                if (myDev != null && Integer.valueOf(myDev.getRunstate()) == 1)
                    req_proc_report_repair_tv.setVisibility(View.VISIBLE);

                open_lock_bluetooth_confirm_ll.setVisibility(View.VISIBLE);
                break;
            case 3:
                req_proc_state_tv.setText("已驳回");
                break;
            case 4:
                req_proc_state_tv.setText("已过期");
                break;
        }
    }

    /**
     * Rebuilds the comment list from the given request: all old rows are removed first, then one
     * inflated row per comment shows its title, content and time.
     */
    private void addCommentView(LockManagerReq req) {
        req_proc_comment_ll.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        req_proc_comment_ll.setLayoutParams(lp);
        View view;
        TextView user;
        TextView content;
        TextView time;
        // An empty comment list leaves the container empty.
        for (LockManagerComment comment : req.getComments()) {
            view = getLayoutInflater().inflate(R.layout.req_comments, null);
            user = (TextView) view.findViewById(R.id.comment_user_name_tv);
            user.setText(comment.getTitle());
            content = (TextView) view.findViewById(R.id.comment_content_tv);
            content.setText(comment.getContent());
            time = (TextView) view.findViewById(R.id.comment_time_tv);
            time.setText(comment.getTime());
            req_proc_comment_ll.addView(view);
        }
    }

    /**
     * Dispatches every click by view id; ids without a case are ignored.
     */
    private void commitListenerProc(View v) {
        lbrNotionRequest noti = new lbrNotionRequest();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.open_lock_bluetooth_confirm_tv:
                // With no lock selected, shows the inline error and a toast and sends nothing.
                if (curLock == null) {
                    req_proc_lock_err_tv.setVisibility(View.VISIBLE);
                    Toast.makeText(LockManagerOpenSponsorActivity.this, "请选择锁", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The prompt appears before the send, and the button is disabled after it so a
                // second tap cannot arm a second timeout.
                myPromptPopWindowView.showPromptPopupWindow("正在开锁,请稍后", 2000, false, 30000);
                openLockConfirm();
                open_lock_bluetooth_confirm_tv.setText("正在开锁");
                open_lock_bluetooth_confirm_tv.setClickable(false);
                open_lock_bluetooth_confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_2_disable_1));

                break;
            case R.id.req_proc_comment_add_tv:
                // Toggles the comment editor; closing it also clears the typed text and any error,
                // and the button label alternates between add-comment and cancel.
                if (req_proc_comment_et_ll.getVisibility() == View.VISIBLE) {
                    req_proc_comment_et_ll.setVisibility(View.GONE);
                    req_proc_comment_commit_tv.setVisibility(View.GONE);
                    req_proc_comment_err_tv.setVisibility(View.GONE);
                    req_proc_comment_add_tv.setText("添加备注");
                    req_proc_comment_et.setText("");
                } else {
                    req_proc_comment_et_ll.setVisibility(View.VISIBLE);
                    req_proc_comment_commit_tv.setVisibility(View.VISIBLE);
                    req_proc_comment_add_tv.setText("取消");
                }
                break;
            case R.id.req_proc_comment_commit_tv:
                // The request id and device id are read back from the text views filled in
                // itemReqProc rather than from myRequest.
                String id = req_proc_id_tv.getText().toString();
                String dev_id = req_proc_dev_id_tv.getText().toString();
                String comment = req_proc_comment_et.getText().toString();
                // The field is cleared before validation, so an empty submission shows the error
                // with the field already blank.
                req_proc_comment_et.setText("");

                if (comment == null || comment.length() == 0) {
                    req_proc_comment_err_tv.setVisibility(View.VISIBLE);
                    break;
                }

                req_proc_comment_add_tv.setText("添加备注");
                req_proc_comment_et_ll.setVisibility(View.GONE);
                req_proc_comment_commit_tv.setVisibility(View.GONE);
                myPromptPopWindowView.showPromptPopupWindow("正在提交", 2000, false, 10000);
                noti = new lbrNotionRequest();
                // Sent as an "apply_lock" note with status "0"; the reply is handled by
                // eventCommentRes and eventRcvCommentAck, which dismiss the prompt.
                noti.setAction("apply_lock");
                noti.setApplicationid(id);
                noti.setDid(dev_id);
                noti.setAnnotion(comment);
                noti.setStatus(String.valueOf(0));
                lbrSendHandle.getInstance().sendAppNotionRequest(noti);
                break;
            case R.id.req_proc_lock_sp_pulldown_iv:
                // The arrow image opens the spinner's drop-down by clicking it.
                req_proc_lock_sp.performClick();
                break;
            case R.id.req_proc_report_repair_commit_tv:
                // Asks for confirmation first; the cancel listener is null, so cancelling just
                // closes the dialog.
                CommGuiUtils.createTwoButtonsDialog(this,
                        -1,
                        "设备报修上报",
                        com.google.zxing.R.string.button_ok,
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String dev_id = req_proc_dev_id_tv.getText().toString();
                                String text = req_proc_report_repair_et.getText().toString();
                                lbrAuthorityRequest auth = new lbrAuthorityRequest();
                                // Sends a "repair_lock" request with the device id and the typed
                                // description, which may be empty because no check is made here.
                                auth.setAction("repair_lock");
                                auth.setDid(dev_id);
                                auth.setAnnotion(text);

                                lbrSendHandle.getInstance().sendAppAuthorityRequest(auth);
                                myPromptPopWindowView.showPromptPopupWindow("正在报修", 2000, false, 10000);
                                req_proc_dev_run_state_tv.setVisibility(View.VISIBLE);
                                req_proc_report_repair_et_ll.setVisibility(View.GONE);
                                req_proc_report_repair_commit_tv.setVisibility(View.GONE);
                                req_proc_report_repair_tv.setText("报修");
                                // Collapses the repair form and also hides the toggle, so the
                                // repair cannot be reported again from this screen until the
                                // layout is rebuilt.
                                req_proc_report_repair_tv.setVisibility(View.GONE);
                                req_proc_report_repair_et.setText("");
                            }
                        },
                        null)
                        .show();
                break;
            case R.id.req_proc_report_repair_tv:
                // Toggles the repair form; while it is open the run-state label is hidden in its
                // place, and closing it clears the typed description.
                if (req_proc_report_repair_et_ll.getVisibility() == View.VISIBLE) {
                    req_proc_dev_run_state_tv.setVisibility(View.VISIBLE);
                    req_proc_report_repair_et_ll.setVisibility(View.GONE);
                    req_proc_report_repair_commit_tv.setVisibility(View.GONE);
                    req_proc_report_repair_tv.setText("报修");
                    req_proc_report_repair_et.setText("");
                } else {
                    req_proc_dev_run_state_tv.setVisibility(View.GONE);
                    req_proc_report_repair_et_ll.setVisibility(View.VISIBLE);
                    req_proc_report_repair_commit_tv.setVisibility(View.VISIBLE);
                    req_proc_report_repair_tv.setText("取消");
                }
                break;
        }
    }

    /**
     * Only replies for this request's device are used; matching door-lock sensors are appended to
     * locks, which itemReqProc empties before sending the request.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetSensorListAck(lbrReceGetSensorListAck getSensorListAck) {

        if (myRequest.getDid().equals(getSensorListAck.getDid())) {

            for (int j = 0; j < getSensorListAck.getList().size(); j++) {
                Sensor dev = getSensorListAck.getList().get(j);
                if (dev.getType().equals("TYPE_DOORLOCK")) {
                    locks.add(dev);
                }
            }

            mySinnerAdapter.setLocks(locks);
            // Selects the first lock both in the spinner and in curLock directly, so opening works
            // even if the spinner does not report the selection.
            if (locks.size() > 0) {
                req_proc_lock_sp.setSelection(0);
                curLock = locks.get(0);
            }
        }
    }

    /**
     * Reacts to every authority reply, whatever its device, by closing the prompt with a success
     * text.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventAuthorityAck(lbrAuthorityRequest auth) {
        myPromptPopWindowView.dissMiss("操作成功", 1000, false, true);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventCommentRes(lbrCommentRes ack) {
        // Only a reply for this request refreshes the list; the request is re-read from the
        // LockManagerReqs store so the newly added comment appears.
        if (myRequest != null && ack.getId().equals(myRequest.getId())) {
            LockManagerReq req = LockManagerReqs.getInstance().getReqById(myRequest.getId());
            addCommentView(req);
            myPromptPopWindowView.dissMiss("操作成功", 1000, false, true);

        }
    }

    /**
     * Reacts to every note reply without checking its request, closing the prompt with a success
     * text.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvCommentAck(lbrNotionRequest rsp) {
        myPromptPopWindowView.dissMiss("操作成功", 1000, false, true);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetDeviceInfoAck(lbrReceGetDeviceInfoAck devInfo) {
        // Uses the same run-state mapping as the cached path in itemReqProc, so the label reads
        // the same whichever way the device was loaded.
        if (myRequest.getDid().equals(devInfo.getDid())) {
            switch (Integer.valueOf(devInfo.getRunstate())) {
                case 0:
                    req_proc_dev_run_state_tv.setText("待审核");
                    break;
                case 1:
                    req_proc_dev_run_state_tv.setText("正常运行");
                    break;
                case 2:
                    req_proc_dev_run_state_tv.setText("报修中");
                    break;
                default:
                    req_proc_dev_run_state_tv.setText("正常运行");
                    break;
            }
        }

        // For an approved request, offers the repair toggle when the reported run state is 1,
        // matching the rule applied to a cached device in itemReqProc.
        if (myRequest.getState() == 2) {
            if (Integer.valueOf(devInfo.getRunstate()) == 1)
                req_proc_report_repair_tv.setVisibility(View.VISIBLE);
        }
    }
}
