/*
 * Shows a screen that either creates a device group (model 1) or configures an existing one (model
 * 2), based on a serialized MyIntentExtraBean read from the launching intent under
 * "INTENT_EXTRA_PARAM". onResume and onNewIntent both reload that bean and rebuild the layout, so
 * returning from the name-edit, device-pick or device-set screens shows whatever bean the current
 * intent holds. Clicks on the name row, device-count row, confirm button and title action all go
 * to one dispatcher. The dispatcher either opens a follow-up screen with the bean or sends a
 * create or remove request through lbrSendHandle. Event-bus acks, delivered on the main thread,
 * close the progress prompt and ask UserManager to refresh the group list.
 */
package brireNor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalSend.lbrReceCreateGroupAck;
import lbr.protocalSend.lbrReceDevGroupUidGidStatus;

import util.CommGuiUtils;

import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class DeviceGroupConfigActivity extends BaseFragmentActivity{
    private ImageView backIv;
    private TextView title_name_tv,confirm_tv,group_name_tv,group_name_action_tv,group_devices_count_tv,group_devices_count_action_tv,title_ad1_tv;
    private LinearLayout group_config_layout,group_name_config_layout,group_devices_count_layout,group_create_layout;
    private MyIntentExtraBean mIntentParam;
    private EditText group_name_et;
    private ImageView words_clear_iv;
    /**
     * Used only to toggle the soft keyboard after a delay; handleMessage ignores the message's
     * what value.
     */
    private Handler mHandler;
    private View.OnClickListener configClickListener;
    private MyPromptPopWindowView myPromptPopWindowView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_group_config);
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // toggleSoftInput flips the keyboard's current state rather than forcing it shown.
                InputMethodManager inputMethodManager = (InputMethodManager)group_name_et.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        backIv = (ImageView)findViewById(R.id.back);
        title_name_tv = (TextView)findViewById(R.id.title_name_tv);
        group_config_layout = (LinearLayout)findViewById(R.id.group_config_layout);
        group_create_layout = (LinearLayout)findViewById(R.id.group_create_layout);
        group_name_config_layout = (LinearLayout)findViewById(R.id.group_name_config_layout);
        group_devices_count_layout = (LinearLayout)findViewById(R.id.group_devices_count_layout);
        words_clear_iv = (ImageView)findViewById(R.id.words_clear_iv);
        words_clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the TextWatcher below, which disables the confirm
                // button.
                group_name_et.setText("");
            }
        });
        group_name_et = (EditText)findViewById(R.id.group_name_et);
        group_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher also runs on setText, so loading a stored name in getParamFromIntent
                // sets the button state too. confirm_tv is looked up further down in onCreate, but
                // the watcher only fires on later text changes, so the field is set by then.
                if(charSequence.length()>0){
                    confirm_tv.setClickable(true);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1));
                }else{
                    confirm_tv.setClickable(false);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        group_name_tv = (TextView)findViewById(R.id.group_name_tv);
        group_name_action_tv = (TextView)findViewById(R.id.group_name_action_tv);
        group_devices_count_tv = (TextView)findViewById(R.id.group_devices_count_tv);
        group_devices_count_action_tv = (TextView)findViewById(R.id.group_devices_count_action_tv);
        // Fixed suffix shown after the device count that getParamFromIntent writes into
        // group_devices_count_tv.
        group_devices_count_action_tv.setText("个设备    "+">");
        confirm_tv = (TextView)findViewById(R.id.confirm_tv);
        title_ad1_tv = (TextView)findViewById(R.id.title_ad1_tv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One listener is shared by four views and routed by view id in configClickListenerProc.
        configClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 configClickListenerProc(view);
            }
        };
        group_name_config_layout.setOnClickListener(configClickListener);
        group_devices_count_layout.setOnClickListener(configClickListener);
        confirm_tv.setOnClickListener(configClickListener);
        title_ad1_tv.setOnClickListener(configClickListener);
        // Prompt anchored to the root layout and used for the create and delete progress messages.
        myPromptPopWindowView = new MyPromptPopWindowView(this,this,group_config_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a bean written back into this activity's intent before
        // leaving (device-count row, model 1) is shown on return.
        getParamFromIntent();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getParamFromIntent reads getIntent(), so without setIntent the old bean would be
        // reloaded on the following onResume.
        setIntent(intent);
        getParamFromIntent();
    }
    /**
     * Dispatches clicks by view id. The confirm and delete branches send network requests, while
     * the two row branches hand the bean to another screen.
     */
    private void configClickListenerProc(View view){
        switch (view.getId()){
            case R.id.confirm_tv:{
                // Groups are created from device DIDs; an empty device list sends an empty list.
                ArrayList<String> devsUidList = new ArrayList<>();
                for(IPDevice ipDevice:mIntentParam.getDevList()){
                    devsUidList.add(ipDevice.getDid());
                }
                // Model 1 takes the name typed in the field and model 2 the name stored in the
                // bean. Any other model sends nothing, yet the button is still disabled and the
                // prompt shown below.
                switch (mIntentParam.getMyModel()){
                    case 1:{
                        lbrSendHandle.getInstance().sendCreateAccountGroupRequest(group_name_et.getText().toString(),devsUidList);
                    }break;
                    case 2:{
                        lbrSendHandle.getInstance().sendCreateAccountGroupRequest(mIntentParam.getMyParamValueStr(),devsUidList);
                    }break;
                }
                // The button is disabled before any ack arrives, so repeated taps cannot send
                // duplicate create requests.
                confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                confirm_tv.setClickable(false);
                myPromptPopWindowView.showPromptPopupWindow("正在创建",2000,false,10000);
            }break;
            case R.id.group_name_config_layout:{
                Intent intent = new Intent(this,MyParamConfigActivity.class);
                mIntentParam.setMyParamKey(1);
                // The currently shown name is handed to the editor together with param key 1.
                mIntentParam.setMyParamValueStr((String)group_name_tv.getText());
                intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                startActivity(intent);
            }break;
            case R.id.group_devices_count_layout:{
                switch (mIntentParam.getMyModel()){
                    case 1:{
                        Intent intent = new Intent(this,DeviceGroupInsertActivity.class);
                        // The typed name is stored in the bean and also written back into this
                        // activity's own intent. The reload in onResume then restores what the
                        // user typed instead of the launch-time value.
                        mIntentParam.setMyParamValueStr(group_name_et.getText().toString());
                        getIntent().putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                        intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                        startActivity(intent);
                    }break;
                    case 2:{
                        Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber());
                        // Model 2 passes the bean unchanged to the device-set screen.
                        Intent intent = new Intent(this,DeviceGroupSetActivity.class);
                        intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                        startActivity(intent);
                    }break;
                }
            }break;
            case R.id.title_ad1_tv:{
                // Only model 2 reacts to the title action; other models ignore the click.
                switch (mIntentParam.getMyModel()){
                    case 2:{
                        CommGuiUtils.createTwoButtonsDialog(this, -1, "删除分组", com.google.zxing.R.string.button_ok,R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal is keyed by the app uid and the bean's group id;
                                // progress is shown the same way as creation.
                                lbrSendHandle.getInstance().sendRemoveAccountGroupRequest(UserManager.getInstance().getAppUid(),mIntentParam.getMyGroupId());
                                confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                                confirm_tv.setClickable(false);
                                myPromptPopWindowView.showPromptPopupWindow("正在删除",2000,false,10000);
                            }
                        },null).show();
                    }break;
                }
            }break;
        }
    }
    private void getParamFromIntent(){
        // Every launching intent must carry this extra: a missing bean leaves mIntentParam null
        // and the getMyModel call below throws.
        mIntentParam = (MyIntentExtraBean)getIntent().getSerializableExtra("INTENT_EXTRA_PARAM");

        switch (mIntentParam.getMyModel()){
            case 1:{
                title_name_tv.setText("创建分组");
                group_create_layout.setVisibility(View.VISIBLE);
                group_name_config_layout.setVisibility(View.GONE);
                // Focuses the field, fills in the stored name and puts the cursor at the end. For
                // example, "Home" gives selection 4.
                group_name_et.requestFocus();
                group_name_et.setText(mIntentParam.getMyParamValueStr());
                group_name_et.setSelection(group_name_et.getText().toString().length());
                Message msg = new Message();
                msg.what = 1;
                // The keyboard toggle is deferred 100 ms through mHandler instead of being called
                // right after requestFocus.
                mHandler.sendMessageDelayed(msg,100);
            }break;
            case 2:{
                group_create_layout.setVisibility(View.GONE);
                group_name_config_layout.setVisibility(View.VISIBLE);
                title_name_tv.setText("分组配置");
                title_ad1_tv.setText("删除");
                title_ad1_tv.setVisibility(View.VISIBLE);
                confirm_tv.setVisibility(View.GONE);

                // Group id "-1" is handled as the default group: no delete action, the name hint
                // is hidden and the name row no longer takes clicks.
                if(mIntentParam.getMyGroupId().equals("-1")){
                    title_ad1_tv.setVisibility(View.GONE);
                    group_name_action_tv.setVisibility(View.INVISIBLE);
                    group_name_config_layout.setClickable(false);
                }

                group_name_tv.setText(mIntentParam.getMyParamValueStr());

            }break;
        }
        // Both models show the size of the bean's device list as the count.
        group_devices_count_tv.setText(Integer.toString(mIntentParam.getDevList().size()));
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvCreateGroupAck(lbrReceCreateGroupAck mAck){
        // Only status "200" is acted on; any other status leaves the progress prompt as it was
        // shown.
        if(mAck.getStatus().equals("200")){
            myPromptPopWindowView.dissMiss("创建成功",1000,true,true);
            UserManager.getInstance().sendGetGroupRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvRemoveGroupAck(lbrReceDevGroupUidGidStatus mAck){
        // Same handling as creation: on "200" the prompt closes with a success message and the
        // group list is re-requested.
        if(mAck.getStatus().equals("200")){
             myPromptPopWindowView.dissMiss("删除成功",1000,true,true);
            UserManager.getInstance().sendGetGroupRequest();
        }
    }
}
