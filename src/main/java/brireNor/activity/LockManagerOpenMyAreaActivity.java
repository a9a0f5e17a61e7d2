/*
 * Runs one device's lock screen: opening a chosen door lock over Bluetooth, and filing a repair
 * report for the device. onCreate reads the IPDevice from the launching intent, keeps only its
 * door-lock sensors for the spinner, gives myHandler and the device id to the Bluetooth base class
 * through setInfo, and routes every clickable view to lockListenerProc. Confirming an open arms a
 * 60-second timeout (message 10) and marks a request as pending. The lock serial is sent at once
 * if connected, or later when myHandler sees connection state 3; a reply (message 2) cancels the
 * timeout. Repair reports go out through lbrSendHandle, and event-bus subscribers close the prompt
 * and refresh the run state.
 */
package brireNor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import lbr.protocalReceive.lbrReceGetDeviceInfoAck;

import sensor.Sensor;

import util.CommGuiUtils;

import brireNor.adapter.MySpinnerAdapter;
import brireNor.subView.MyPromptPopWindowView;

/**
 * 我的小区主页：开锁功能
 */
public class LockManagerOpenMyAreaActivity extends LockManagerBluetoothActivity {

    private ImageView backIv;
    private TextView title_name_tv;

    /**
     * Set in onCreate from the "DEVICE" extra; every later method reads it without a null check,
     * so it must be present before any click or event arrives.
     */
    private IPDevice devCur = null;
    private TextView open_lock_dev_id_tv;
    private TextView open_lock_dev_name_tv;
    private TextView open_lock_dev_online_tv;
    private TextView open_lock_dev_run_state_tv;
    private Spinner open_lock_lock_sp;
    private ImageView open_lock_sp_pulldown_iv;
    private TextView open_lock_err_tv;
    private TextView open_lock_report_repair_tv;
    private TextView open_lock_report_repair_commit_tv;
    private LinearLayout open_lock_report_repair_et_ll;
    private EditText open_lock_report_repair_et;
    private TextView open_lock_bluetooth_confirm_tv;
    /**
     * Only sensors whose type is "TYPE_DOORLOCK", in device order; spinner positions index
     * straight into this list.
     */
    private ArrayList<Sensor> locks = new ArrayList<Sensor>();

    private LinearLayout rootLl;
    private MyPromptPopWindowView myPromptPopWindowView;

    private MySpinnerAdapter mySinnerAdapter;

    /**
     * The lock whose serial doOpenLock sends; null means nothing is selected, and the confirm
     * button then refuses to start.
     */
    private Sensor curLock = null;

    /**
     * Built in onCreate and passed to super.setInfo; what 1 carries a connection state in arg1,
     * what 2 carries received bytes, and what 10 is the timeout posted by openLockConfirm.
     */
    private  Handler myHandler = null;

    /**
     * Pending-open flag: openLockConfirm sets it and doOpenLock clears it before sending, so each
     * confirm sends at most one serial, whether now or on a later connect.
     */
    private boolean isOpenLock = false;
    /**
     * Mirrors the last connection state seen in message 1: states 0, 1 and 2 clear it, state 3
     * sets it, other values leave it unchanged.
     */
    private boolean isConnected = false;
    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }


    public void setOpenLock(boolean isOpenLock) {
        this.isOpenLock = isOpenLock;
    }

    public boolean isOpenLock() {
        return isOpenLock;
    }

    /**
     * Clears the pending flag first, then sends the selected lock's serial through the base class;
     * callers must ensure curLock is non-null, which the confirm click checks.
     */
    private void doOpenLock() {
        setOpenLock(false);
        super.sendData(curLock.getSn());
    }

    /**
     * Shows the in-progress prompt, queues the timeout, then sends immediately only if already
     * connected; otherwise the send waits for a state-3 message.
     */
    private void openLockConfirm() {
        myPromptPopWindowView.showPromptPopupWindow("正在开锁,请稍后", 2000, false, 60 * 1000);

        // timeout: message 10 reports the failure if no answer arrives
        Message msg = myHandler.obtainMessage(10);
        // The timeout is 60 000 ms, the same value given to the prompt; it fires unless a reply
        // (message 2) or onStop removes it first.
        myHandler.sendMessageDelayed(msg,60*1000);
        setOpenLock(true);
        if(isConnected()){
            doOpenLock();
        }
    }


    /**
     * Removing message 10 here keeps the failure dialog, and the finish() it triggers, from firing
     * after the screen has stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        myHandler.removeMessages(10);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_manager_open_my_area);


        // Created on the thread running onCreate, so handleMessage runs there and may touch the
        // views directly.
        myHandler = new  Handler(){

            @Override
            public void handleMessage(Message msg) {
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " myHandlermyHandler==============" +" " +msg.what);
                switch (msg.what) {
                    case 1:
                        // bluetooth connection state in arg1
                        switch (msg.arg1) {
                            case 0:
                            case 1:
                            case 2:
                                setConnected(false);
                                break;
                            case 3:
                                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "============== isOpenLock:" + isOpenLock());
                                setConnected(true);
                                if(isOpenLock()){
                                    try {
                                        // Waits one second after the state-3 message before
                                        // sending; the handler's thread is blocked for that
                                        // second.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // doOpenLock resets isOpenLock to false, so a later state-3
                                    // message does not send the serial again.
                                    doOpenLock();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // Only the first arg1 bytes of the buffer are decoded. For example, a
                        // buffer holding "OK" with arg1 = 2 counts as success, while "OK\r\n" with
                        // arg1 = 4 counts as failure.
                        byte[] readBuffer = (byte[]) msg.obj;
                        String readMessage = new String(readBuffer, 0, msg.arg1);
                        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " readMessage===" + readMessage);
                        String out = "";
                        if(   readMessage.equals("OK")){
                            out = "开锁成功";
                        }else{
                            out = "开锁失败";
                        }

                        // Cancels the timeout so that a reply cannot also be followed by the
                        // failure dialog; then the button is restored to its idle look.
                        myHandler.removeMessages(10);
                        myPromptPopWindowView.dissMiss(out, 1000, false, true);
                        open_lock_bluetooth_confirm_tv.setClickable(true);
                        open_lock_bluetooth_confirm_tv.setText("开锁");
                        open_lock_bluetooth_confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_2_green_1));
                        break;
                    // No reply within 60 seconds: re-enable the button, then show a dialog telling
                    // the user to open the lock on site; its button closes the activity.
                    case 10:
                        open_lock_bluetooth_confirm_tv.setClickable(true);
                        open_lock_bluetooth_confirm_tv.setText("开锁");
                        open_lock_bluetooth_confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_2_green_1));
                        new AlertDialog.Builder(LockManagerOpenMyAreaActivity.this, 5)
                                .setTitle(R.string.bluetooth_open_lock)
                                .setMessage("开锁失败，请到设备现场开锁")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }

                                })
                                .create().show();
                        break;
                    default:
                        break;
                }
            }
        };

        rootLl = (LinearLayout)findViewById(R.id.rootLl);

        // Assigned here, before the setOnClickListener calls below read the field; all four
        // clickable views share it and are told apart by id.
        lockListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockListenerProc(v);
            }
        };

        // The extra must be an IPDevice; its did and myHandler go to the base class before any
        // view is used.
        devCur = (IPDevice) getIntent().getSerializableExtra("DEVICE");
        super.setInfo(devCur.getDid(),myHandler);

        title_name_tv = (TextView)this.findViewById(R.id.title_name_tv);
        title_name_tv.setText("开锁");
        backIv = (ImageView)this.findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        open_lock_dev_id_tv = (TextView)this.findViewById(R.id.open_lock_dev_id_tv);
        open_lock_dev_name_tv = (TextView)this.findViewById(R.id.open_lock_dev_name_tv);
        open_lock_dev_online_tv = (TextView)this.findViewById(R.id.open_lock_dev_online_tv);
        open_lock_dev_run_state_tv = (TextView)this.findViewById(R.id.open_lock_dev_run_state_tv);
        open_lock_lock_sp = (Spinner)this.findViewById(R.id.open_lock_lock_sp);
        open_lock_sp_pulldown_iv = (ImageView)this.findViewById(R.id.open_lock_sp_pulldown_iv);
        open_lock_err_tv = (TextView)this.findViewById(R.id.open_lock_err_tv);
        open_lock_report_repair_tv = (TextView)this.findViewById(R.id.open_lock_report_repair_tv);
        open_lock_report_repair_commit_tv = (TextView)this.findViewById(R.id.open_lock_report_repair_commit_tv);
        open_lock_report_repair_et_ll = (LinearLayout)this.findViewById(R.id.open_lock_report_repair_et_ll);
        open_lock_report_repair_et = (EditText)this.findViewById(R.id.open_lock_report_repair_et);
        open_lock_bluetooth_confirm_tv = (TextView)this.findViewById(R.id.open_lock_bluetooth_confirm_tv);

        mySinnerAdapter = new MySpinnerAdapter(this);
        open_lock_lock_sp.setAdapter(mySinnerAdapter);

         /*
                      * 设置绑定到AdapterView的事件监听器
                      * 这个方法是选项被选择后触发的
                      * */
        open_lock_lock_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of the list, leaving curLock as it was.
                if(locks.size() > position){
                    curLock = locks.get(position);
                }
            }
                          /*
                          * 如果什么都没有被选中，默认为null
                          * */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                curLock = null;
            }
        });


        //init lock list
        for(Sensor sr : devCur.getSensorList()){
            if(sr.getType().equals("TYPE_DOORLOCK")){
                locks.add(sr);
            }
        }

        open_lock_dev_id_tv.setText(devCur.getDid());
        open_lock_dev_name_tv.setText(devCur.getName());
        mySinnerAdapter.setLocks(locks);

        curLock = null;

        // Preselects the first lock. With no door locks, curLock stays null and confirming shows
        // the error instead.
        if(locks.size() > 0)
        {
            open_lock_lock_sp.setSelection(0);
            curLock = locks.get(0);
        }

        // Line state is parsed as an integer; 2 shows the online label and any other value shows
        // offline.
        if(Integer.valueOf(devCur.getLineState()) == 2){
            open_lock_dev_online_tv.setText("在线");
        }else{
            open_lock_dev_online_tv.setText("离线");
        }

        // The repair entry starts hidden and is shown below only for run state 1.
        open_lock_report_repair_tv.setVisibility(View.GONE);

        switch (Integer.valueOf(devCur.getRunstate())){
            case 0:
                open_lock_dev_run_state_tv.setText("待审核");
                break;
            case 1:
                open_lock_dev_run_state_tv.setText("正常运行");
                //show
                open_lock_report_repair_tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                open_lock_dev_run_state_tv.setText("报修中");
                break;
            default:
                break;
        }

        open_lock_sp_pulldown_iv.setOnClickListener(lockListener);

        open_lock_report_repair_tv.setOnClickListener(lockListener);
        open_lock_report_repair_commit_tv.setOnClickListener(lockListener);
        open_lock_bluetooth_confirm_tv.setOnClickListener(lockListener);

        // Created last because it needs rootLl; openLockConfirm, the repair dialog and both event
        // handlers all use it.
        myPromptPopWindowView = new MyPromptPopWindowView(this,this,rootLl);
    }

    private View.OnClickListener lockListener = null;

    /**
     * Dispatches on the id of the clicked view; unknown ids do nothing.
     */
    private void lockListenerProc(View v) {
        switch (v.getId()) {
            // The arrow image opens the spinner's dropdown as if the spinner itself had been
            // tapped.
            case R.id.open_lock_sp_pulldown_iv:
                open_lock_lock_sp.performClick();
                break;

            // Asks for confirmation first; only the OK path sends a request, and the cancel button
            // has no listener.
            case R.id.open_lock_report_repair_commit_tv:
                CommGuiUtils.createTwoButtonsDialog(this, -1, "设备报修上报",
                        com.google.zxing.R.string.button_ok, R.string.cancel,

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String did = devCur.getDid();
                                String annotion = open_lock_report_repair_et.getText().toString();
                                // Builds a "repair_lock" request carrying the device id and the
                                // free text typed in the form, which may be empty.
                                lbrAuthorityRequest request = new lbrAuthorityRequest();
                                request.setAction("repair_lock");
                                request.setDid(did);
                                request.setAnnotion(annotion);
                                lbrSendHandle.getInstance().sendAppAuthorityRequest(request);

                                // Shows a prompt for up to 10 seconds; eventAuthorityAck closes it
                                // when the acknowledgement arrives.
                                myPromptPopWindowView.showPromptPopupWindow("正在报修",2000,false,10*1000);
                                //recover all to  init state
                                open_lock_dev_run_state_tv.setVisibility(View.VISIBLE);
                                open_lock_report_repair_et_ll.setVisibility(View.GONE);
                                open_lock_report_repair_commit_tv.setVisibility(View.GONE);
                                open_lock_report_repair_tv.setText("报修");
                                // Hides the repair entry after sending, so no second report can be
                                // filed until eventReceGetDeviceInfoAck reports run state 1 again.
                                open_lock_report_repair_tv.setVisibility(View.GONE);
                                //clear edittext content.
                                open_lock_report_repair_et.setText("");
                            }
                        }, null).show();
                break;

            // Toggles the form: when the input row is visible, this click acts as cancel and
            // clears the text; otherwise it opens the form and relabels itself as cancel.
            case R.id.open_lock_report_repair_tv:
                if(open_lock_report_repair_et_ll.getVisibility() == View.VISIBLE){
                    //cancel: recover all to  init state
                    open_lock_dev_run_state_tv.setVisibility(View.VISIBLE);
                    open_lock_report_repair_et_ll.setVisibility(View.GONE);
                    open_lock_report_repair_commit_tv.setVisibility(View.GONE);
                    open_lock_report_repair_tv.setText("报修");
                    //clear edittext content.
                    open_lock_report_repair_et.setText("");
                }else{
                    //report: hide run state, show input and commit button
                    open_lock_dev_run_state_tv.setVisibility(View.GONE);
                    open_lock_report_repair_et_ll.setVisibility(View.VISIBLE);
                    open_lock_report_repair_commit_tv.setVisibility(View.VISIBLE);
                    open_lock_report_repair_tv.setText("取消");
                }
                break;
            case R.id.open_lock_bluetooth_confirm_tv:
                // Without a selected lock, shows the error text and a toast and returns, leaving
                // the button enabled.
                if(curLock == null){
                    open_lock_err_tv.setVisibility(View.VISIBLE);
                    Toast.makeText(LockManagerOpenMyAreaActivity.this, "请选择锁", Toast.LENGTH_SHORT).show();
                    return;
                }
                // After the request starts, the button is disabled and shows the in-progress label
                // until message 2 or message 10 restores it.
                openLockConfirm();
                //change bg color.
                open_lock_bluetooth_confirm_tv.setText("正在开锁");
                open_lock_bluetooth_confirm_tv.setClickable(false);
                open_lock_bluetooth_confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_2_disable_1));
                break;
            default:
                break;
        }
    }


    /**
     * Closes the prompt with a success message for any lbrAuthorityRequest posted on the bus;
     * neither its action nor its did is checked.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventAuthorityAck(lbrAuthorityRequest request) {
        myPromptPopWindowView.dissMiss("操作成功", 1000, false, true);
    }

    /**
     * Updates the run-state label only when the acknowledgement's did matches this device; unknown
     * states leave the label as it is.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetDeviceInfoAck(lbrReceGetDeviceInfoAck ack) { // 设备数据返回

        if(devCur.getDid().equals(ack.getDid())){
            switch (Integer.valueOf(ack.getRunstate())){
                case 0:
                    open_lock_dev_run_state_tv.setText("待审核");
                    break;
                case 1:
                    open_lock_dev_run_state_tv.setText("正常运行");
                    break;
                case 2:
                    open_lock_dev_run_state_tv.setText("报修中");
                    break;
                default:
                    break;
            }

        }
        
        // This check runs for every acknowledgement, whatever its did; it can show the repair
        // entry but never hides it.
        if(Integer.valueOf(ack.getRunstate()) == 1){
            open_lock_report_repair_tv.setVisibility(View.VISIBLE);
        }

    }


}
