/*
 * Lets the user apply for a time-limited unlock permission on one device, which arrives through
 * the intent under the "DEVICE" key. onCreate builds a reusable full-screen date/time picker popup
 * first and only then fills the form, because the form's default start and end text are read from
 * that picker. Tapping either time field records it in cur_set_time_et and opens the popup;
 * confirming writes the picked value back into that same field. The confirm button checks that
 * start is earlier than end and sends an apply_lock authority request. EventBus callbacks on the
 * main thread close the progress prompt and refresh the device's run state.
 */
package brireNor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Date;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAuthorityRequest;
import lbr.protocalReceive.lbrReceGetDeviceInfoAck;

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class LockManagerOpenOtherAreaActivity extends BaseFragmentActivity {
    private LinearLayout rootLl;
    /**
     * Device the form is about; openLockReqInit dereferences it without a null check, so the
     * launching intent must carry the "DEVICE" extra.
     */
    private IPDevice devCur = null;
    private PopupWindow timePopWindow;
    private View timeView;
    private TimePicker timePicker;
    private DatePicker datePicker;
    private TextView timeConfirm_tv;
    private TextView timeCancel_tv;
    /**
     * The time field the picker popup writes into on confirm; assigned only in timeListenerProc,
     * just before the popup opens.
     */
    private TextView cur_set_time_et;
    private TextView title_name_tv;
    private TextView time_err_tv;
    private EditText comment_et;
    private TextView open_lock_req_confirm_tv;
    private TextView start_time_tv;
    private TextView end_time_tv;
    private TextView open_req_dev_id_tv;
    private TextView open_req_dev_name_tv;
    private TextView open_req_dev_online_tv;
    private TextView open_req_dev_run_state_tv;
    private ImageView backIv;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private View.OnClickListener lockListener;
    private View.OnClickListener timeListener;
    private View.OnClickListener timeSelectListener;
    private MyPromptPopWindowView myPromptPopWindowView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_manager_open_other_area);

        Intent intent = getIntent();
        // Read before any view setup, because openLockReqInit fills the device id, name, line
        // state and run state from it.
        devCur=(IPDevice) intent.getSerializableExtra("DEVICE");

        rootLl=(LinearLayout)findViewById(R.id.rootLl);

        lockListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockListenerProc(v);
            }
        };
        // Order matters: openLockReqInit reads datePicker and timePicker to build the default time
        // text, so swapping these two calls would dereference null pickers.
        initTimePicker();
        openLockReqInit();

        // Created last; the confirm button shows it while a request is pending and
        // eventRcvAuthorityAck closes it.
        myPromptPopWindowView=new MyPromptPopWindowView(this,this,rootLl);
    }

    private void openLockReqInit(){
        time_err_tv = (TextView) findViewById(R.id.time_err_tv);
        open_lock_req_confirm_tv=(TextView)findViewById(R.id.open_lock_req_confirm_tv);
        open_req_dev_id_tv=(TextView)findViewById(R.id.open_req_dev_id_tv);
        open_req_dev_name_tv=(TextView)findViewById(R.id.open_req_dev_name_tv);
        open_req_dev_online_tv=(TextView)findViewById(R.id.open_req_dev_online_tv);
        open_req_dev_run_state_tv=(TextView)findViewById(R.id.open_req_dev_run_state_tv);
        backIv=(ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        // title_name_tv here is the activity header, separate from the popup's own title view of
        // the same name.
        title_name_tv.setText("申请开锁权限");
        start_time_tv=(TextView) findViewById(R.id.start_time_tv);
        end_time_tv=(TextView)findViewById(R.id.end_time_tv);
        comment_et=(EditText)findViewById(R.id.comment_et);

        // Start and end both default to the pickers' current value as yyyy-MM-dd HH:mm; DatePicker
        // months are zero-based, so month 5 prints as "06". Because both texts are equal, a
        // request sent untouched is rejected by the start-before-end check.
        StringBuffer sb=new StringBuffer();
        sb.append(String.format("%d-%02d-%02d",datePicker.getYear(),
                datePicker.getMonth() + 1,
                datePicker.getDayOfMonth()));
        sb.append(" ");
        sb.append(String.format("%02d:%02d",timePicker.getCurrentHour(),
                timePicker.getCurrentMinute()));
        start_time_tv.setText(sb);

        end_time_tv.setText(sb);

        open_req_dev_id_tv.setText(devCur.getDid());
        open_req_dev_name_tv.setText(devCur.getName());

        // Line state 2 is shown as online; every other value is shown as offline.
        if(Integer.valueOf(devCur.getLineState())==2)
        {
            open_req_dev_online_tv.setText("在线");
        }
        else
        {
            open_req_dev_online_tv.setText("离线");
        }

        // Unknown run states fall back to the normal-running label, the same mapping
        // eventReceGetDeviceInfoAck uses.
        int devRunState=Integer.valueOf(devCur.getRunstate());
        switch(devRunState){
            case 0:
                open_req_dev_run_state_tv.setText("待审核");
                break;
            case 1:
                open_req_dev_run_state_tv.setText("正常运行");
                break;
            case 2:
                open_req_dev_run_state_tv.setText("报修中");
                break;
            default:
                open_req_dev_run_state_tv.setText("正常运行");
                break;
        }

        open_lock_req_confirm_tv.setOnClickListener(lockListener);
        timeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeListenerProc(v);
            }
        };
        start_time_tv.setOnClickListener(timeListener);
        end_time_tv.setOnClickListener(timeListener);
    }

    private void lockListenerProc(View v){
        int id = v.getId();
        if(id==R.id.open_lock_req_confirm_tv){
            // Plain string comparison works as a time comparison only because both texts share the
            // fixed, zero-padded yyyy-MM-dd HH:mm layout. With the same date, "09:30" sorts before
            // "10:05", so that request is sent; equal or reversed values show the error instead.
            if(start_time_tv.getText().toString().compareTo(end_time_tv.getText().toString())>=0){

                // The error stays visible until the picker popup is opened again, which hides it.
                time_err_tv.setVisibility(View.VISIBLE);
            }
            else {
                // The device id is taken from the displayed text, which was set from
                // devCur.getDid().
                String dev_did=open_req_dev_id_tv.getText().toString();
                String start_time=start_time_tv.getText().toString();
                String end_time=end_time_tv.getText().toString();
                String comment=comment_et.getText().toString();

                lbrAuthorityRequest request=new lbrAuthorityRequest();
                request.setAction("apply_lock");
                request.setDid(dev_did);
                request.setValidstarttime(start_time);
                request.setValidendtime(end_time);
                request.setAnnotion(comment);
                lbrSendHandle.getInstance().sendAppAuthorityRequest(request);
                // The prompt stays up until eventRcvAuthorityAck closes it.
                myPromptPopWindowView.showPromptPopupWindow("正在处理",2000,false,10000);
            }
        }
    }

    /**
     * Only start_time_tv and end_time_tv carry this listener, so cur_set_time_et always holds one
     * of them before the popup can confirm.
     */
    private void timeListenerProc(View v){
        int id = v.getId();
        switch(id){
            case R.id.start_time_tv:
                cur_set_time_et = start_time_tv;
                break;
            case R.id.end_time_tv:
                cur_set_time_et = end_time_tv;
                break;
        }
        showTimePopupWindow();
    }

    private void initTimePicker(){
        // The popup view is inflated once here and reused for every later time selection.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        Context context = layoutInflater.getContext();
        timeView = View.inflate(context,R.layout.my_date_time_picker,null);
        timeCancel_tv = (TextView) timeView.findViewById(R.id.cancel_tv);
        timeConfirm_tv = (TextView) timeView.findViewById(R.id.confirm_tv);
        // Created without a size; showTimePopupWindow sets a full-screen size and focus each time
        // it opens.
        timePopWindow = new PopupWindow(timeView);

        // Local variables for the popup's own back icon and title; they shadow the activity fields
        // of the same name, so the activity header is left untouched.
        ImageView backIv = (ImageView)timeView.findViewById(R.id.back);
        TextView title_name_tv = (TextView)timeView.findViewById(R.id.title_name_tv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopWindow.dismiss();
            }
        });
        title_name_tv.setText("选择时间");
        datePicker= (DatePicker) timeView.findViewById(R.id.date_picker);
        timePicker= (TimePicker) timeView.findViewById(R.id.time_picker);
        datePicker.init(year, month, day, null);
        // The minimum date is the current moment, so past days cannot be picked in the date
        // picker.
        datePicker.setMinDate(new Date().getTime());
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        // 24-hour mode matches the %02d hour formatting used when the value is written back.
        timePicker.setIs24HourView(true);
        timeSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelectListenerProc(v);
            }
        };
        timeCancel_tv.setOnClickListener(timeSelectListener);
        timeConfirm_tv.setOnClickListener(timeSelectListener);
    }

    /**
     * Cancel and confirm share this handler; only confirm writes the formatted value, and both
     * dismiss the popup.
     */
    private void timeSelectListenerProc(View v){
        int id = v.getId();
        if(id==R.id.confirm_tv){
            StringBuffer sb=new StringBuffer();
            sb.append(String.format("%d-%02d-%02d",datePicker.getYear(),
                    datePicker.getMonth() + 1,
                    datePicker.getDayOfMonth()
            ));
            sb.append(" ");
            sb.append(String.format("%02d:%02d",timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute()
            ));
            cur_set_time_et.setText(sb);
        }
        timePopWindow.dismiss();
    }

    /*************************************
     * 时间选择弹窗
     ******************************************/
    private void showTimePopupWindow(){
        // Hides any earlier start-after-end error as soon as the user starts editing a time.
        time_err_tv.setVisibility(View.GONE);
        timePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        timePopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        timePopWindow.setFocusable(true);
        // The isShowing check stops a second tap from showing the same popup twice.
        if(!timePopWindow.isShowing()){
            timePopWindow.showAtLocation(rootLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvAuthorityAck(lbrAuthorityRequest request){
        myPromptPopWindowView.dissMiss("申请成功",1000,true,true);
        String act=request.getAction();
        if(act.equals("open_lock"))  //开锁
        {
        }
        else if(act.equals("apply_lock")) //申请开锁权限
        {
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetDeviceInfoAck(lbrReceGetDeviceInfoAck receGetDeviceInfoAck){
        String dev_did=open_req_dev_id_tv.getText().toString();
        String devId=receGetDeviceInfoAck.getDid();
        if(dev_did.equals(devId)){
            int devRunState=Integer.valueOf(receGetDeviceInfoAck.getRunstate());
            switch(devRunState){
                case 0:
                    open_req_dev_run_state_tv.setText("待审核");
                    break;
                case 1:
                    open_req_dev_run_state_tv.setText("正常运行");
                    break;
                case 2:
                    open_req_dev_run_state_tv.setText("报修中");
                    break;
                default:
                    open_req_dev_run_state_tv.setText("正常运行");
                    break;
            }
        }
    }
}
