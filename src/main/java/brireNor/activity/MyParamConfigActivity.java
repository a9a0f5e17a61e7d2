/*
 * Lets one screen edit one of several settings, chosen by the MyIntentExtraBean passed under
 * "INTENT_EXTRA_PARAM": a group name, the user's name or password, a phone number to share with, a
 * device name, an inspection interval, an unlock password, a monitoring point's name or one of
 * three thresholds. onCreate wires the views and calls seTitle, which uses the bean's param key to
 * pick labels, input type, initial text and whether the password block replaces the single field.
 * The confirm listener switches on the bean's model and then on the key to send the matching
 * request through lbrSendHandle and show a waiting popup. The @Subscribe handlers receive the
 * replies on the main thread and close that popup with a success or failure message.
 */
package brireNor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.CellConst;

import java.util.HashMap;
import java.util.Map;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrRenameDevice;
import lbr.protocalCommom.lbrRenameSensor;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceChangeUserInfoAck;
import lbr.protocalReceive.lbrReceShareDeviceAck;
import lbr.protocalSend.lbrReceUidGidGnameStatus;

import org.apache.commons.lang.StringUtils;

import util.CommGuiUtils;
import util.RegExpUtils;
import util.Util;

import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

/**
 * 这是一个既可配置群组名称，也可以修改用户名的页面。通过不同的标志位，以判定配置哪一个参数。
 */

public class MyParamConfigActivity extends BaseFragmentActivity
{
    private ImageView backIv;
    private TextView title_name_tv;
    private ImageView words_clear_iv;
    private TextView confirm_tv;

    /**
     * Label beside config_et; despite the suffix it is a TextView, and seTitle sets its text per
     * key.
     */
    private TextView config_title_et;
    private EditText config_et;
    private LinearLayout my_param_config_layout;
    private LinearLayout config_layout;

    /**
     * Holds the three password fields; seTitle shows it only for key 3 and hides config_layout,
     * while every other key uses config_et alone.
     */
    private LinearLayout passwd_layout;
    private EditText old_password_et;
    private EditText new_password_et;
    private EditText retype_new_password_et;

    /**
     * Describes the page: getMyParamKey drives seTitle, and getMyModel plus the key drive the
     * confirm listener. The bean also supplies the initial value, group id, device list and a map
     * carrying did, sn and value.
     */
    private MyIntentExtraBean mIntentParam;

    /**
     * Shared watcher; seTitle attaches it only for keys 1 and 2, so only those pages grey out
     * confirm when the field is emptied.
     */
    private TextWatcher myTextWatcher;
    /**
     * Waiting popup shown by the confirm listener and closed by the event handlers; it is built
     * last in onCreate, before any click can reach it.
     */
    private MyPromptPopWindowView myPromptPopWindowView;

    /**
     * Looks up every view first, then wires the listeners, then lets seTitle fill the page, then
     * creates the popup.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_param_config);

        my_param_config_layout = (LinearLayout) findViewById(R.id.my_param_config_layout);
        config_layout = (LinearLayout) findViewById(R.id.config_layout);
        passwd_layout = (LinearLayout) findViewById(R.id.passwd_layout);
        config_title_et = (TextView) findViewById(R.id.config_title_et);

        // The caller must pass this extra, since seTitle and the confirm listener read it
        // directly.
        mIntentParam = (MyIntentExtraBean) getIntent().getSerializableExtra("INTENT_EXTRA_PARAM");

        old_password_et = (EditText) findViewById(R.id.old_password_et);
        new_password_et = (EditText) findViewById(R.id.new_password_et);
        retype_new_password_et = (EditText) findViewById(R.id.retype_new_password_et);

        backIv = (ImageView) findViewById(R.id.back);
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        config_et = (EditText) findViewById(R.id.config_et);

        words_clear_iv = (ImageView) findViewById(R.id.words_clear_iv);
        confirm_tv = (TextView) findViewById(R.id.confirm_tv);

        /*点击返回时*/
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyParamConfigActivity.this.finish();
            }
        });

        /*对EditText的输入前后进行监听，为0时将确定键置为不可点击状态 */
        myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text makes confirm unclickable and swaps in the disabled drawable, and any
                // character restores both. Because seTitle attaches this watcher before setting
                // the initial text, a non-empty stored value starts with confirm enabled.
                if (s.length() <= 0) {
                    confirm_tv.setClickable(false);
                    Drawable background = getResources().getDrawable(R.drawable.my_shape_1_disable);
                    confirm_tv.setBackground(background);
                } else {
                    confirm_tv.setClickable(true);
                    Drawable background = getResources().getDrawable(R.drawable.my_shape_1);
                    confirm_tv.setBackground(background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        /*点击右边那个叉号*/
        words_clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the watcher, so on keys 1 and 2 this also disables
                // confirm.
                config_et.setText("");
            }
        });

        /*点击确定时*/
        confirm_tv.setOnClickListener(new confirmListener());

        // Runs only after every view and mIntentParam are assigned, since it touches all of them.
        seTitle();  //设置页面元素
        /*初始化重要变量*/
        myPromptPopWindowView = new MyPromptPopWindowView(this, this, my_param_config_layout);
    }

    /*根据页面参数设置页面值 */
    private void seTitle() {
        /*如果是修改密码的话，就要让密码栏开启*/
        Map<String, String> tmpMap = mIntentParam.getMyMap();
        // Defaults to the single-field layout with focus on config_et; only key 3 reverses this
        // visibility below.
        config_layout.setVisibility(View.VISIBLE);
        passwd_layout.setVisibility(View.GONE);
        config_et.requestFocus();
        // Keys outside 1 to 11 keep the defaults set above, and no title text is set here for
        // them.
        switch (mIntentParam.getMyParamKey()) {
            case 1:
                // The listener is added before setText so the initial value decides confirm's
                // state; the cursor is then moved to the end of the text.
                config_et.addTextChangedListener(myTextWatcher);
                title_name_tv.setText("修改分组名称");
                config_title_et.setText("分组名称");
                config_et.setText(mIntentParam.getMyParamValueStr());
                config_et.setSelection(config_et.getText().toString().length());
                break;
            case 2:
                config_et.addTextChangedListener(myTextWatcher);
                title_name_tv.setText("修改名称");
                config_title_et.setText("姓名");
                config_et.setHint("请输入姓名");
                config_et.setText(mIntentParam.getMyParamValueStr());
                config_et.setSelection(config_et.getText().toString().length());
                break;
            // Password mode attaches no watcher; checking is left to isPasswdValid when confirm is
            // pressed.
            case 3:
                passwd_layout.setVisibility(View.VISIBLE);
                config_layout.setVisibility(View.GONE);
                title_name_tv.setText("修改密码");
                break;
            case 4:
                config_title_et.setText("手机号");
                config_et.setHint("请输入手机号码");
                // Numeric input with no initial text, for entering the phone number of the member
                // to add.
                config_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                title_name_tv.setText("添加成员");
                break;
            case 5:
                config_et.setHint("请输入设备名称");
                config_title_et.setText("设备名称");
                // Treats the first entry of the device list as the device being renamed; the
                // confirm listener sends that same entry's did.
                config_et.setText(((IPDevice) mIntentParam.getDevList().get(0)).getName());
                config_et.setSelection(config_et.getText().toString().length());
                title_name_tv.setText("修改设备名称");
                break;
            case 6:
                config_et.setHint("请输入巡检周期");
                config_title_et.setText("巡检周期");
                config_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                config_et.setText(mIntentParam.getMyParamValueStr());
                config_et.setSelection(config_et.getText().toString().length());
                title_name_tv.setText("巡检周期配置");
                break;
            case 7:
                config_et.setHint("请输入开锁密码");
                config_title_et.setText("开锁密码");
                config_et.setText(mIntentParam.getMyParamValueStr());
                config_et.setSelection(config_et.getText().toString().length());
                title_name_tv.setText("开锁密码配置");
                break;
            case 8:
                config_et.setHint("请输入监测点名称");
                config_title_et.setText("监测点名称");
                // Keys 8 to 11 take the current value from the bean's map under "value"; the
                // confirm listener reads "did" and "sn" from the same map.
                config_et.setText(tmpMap.get("value"));
                config_et.setSelection(config_et.getText().toString().length());
                title_name_tv.setText("修改监测点名称");
                break;
            case 9:
                config_et.setHint("请输入短路电流阈值");
                config_title_et.setText("短路电流阈值");
                config_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                config_et.setText(tmpMap.get("value"));
                config_et.setSelection(config_et.getText().toString().length());
                title_name_tv.setText("修改短路电流阈值");
                break;
            case 10:
                config_et.setHint("请输入接地电流阈值");
                config_title_et.setText("接地电流阈值");
                config_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                config_et.setText(tmpMap.get("value"));
                config_et.setSelection(config_et.getText().toString().length());
                title_name_tv.setText("修改接地电流阈值");
                break;
            case 11:
                config_et.setHint("请输入高温阈值");
                config_title_et.setText("高温阈值");
                config_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                config_et.setText(tmpMap.get("value"));
                config_et.setSelection(config_et.getText().toString().length());
                title_name_tv.setText("修改高温阈值");
                break;
        }
    }

    /*密码有效性检测*/
    private boolean isPasswdValid() {
        // Checks run in order and stop at the first failure, each showing exactly one toast; true
        // comes back only when every check passes.
        String currentPasswdStr = old_password_et.getText().toString();
        String newPasswdStr = new_password_et.getText().toString();
        String rePasswdStr = retype_new_password_et.getText().toString();
        if (StringUtils.isBlank(currentPasswdStr)) {
            CommGuiUtils.showToast(this, getString(R.string.enter_current_pwd), true);
            return false;
        }

        // When one or both new fields are blank, false is returned either way: both blank shows
        // the too-short toast, otherwise checkEmptyPassword judges the filled one.
        if (StringUtils.isBlank(newPasswdStr) || StringUtils.isBlank(rePasswdStr)) {
            if (StringUtils.isBlank(newPasswdStr) && StringUtils.isBlank(rePasswdStr)) {
                CommGuiUtils.showToast(this, getString(R.string.less_than_8_charters), true);
                return false;
            } else {
                // Example: new blank and retype "abc" gives passwd "abc", and checkEmptyPassword
                // shows the under-8 toast.
                String passwd = StringUtils.isBlank(newPasswdStr) ? rePasswdStr : newPasswdStr;
                checkEmptyPassword(passwd);
                return false;
            }
        }

        // All three fields, the current password included, need at least 8 characters, but only
        // the new pair is capped at 20 below. Example: current "abc12345" with a new pair of 21
        // characters passes here and fails at the next check.
        if (currentPasswdStr.length() < 8 || newPasswdStr.length() < 8 || rePasswdStr.length() < 8) {
            CommGuiUtils.showToast(this, getString(R.string.less_than_8_charters), true);
            return false;
        }

        if (newPasswdStr.length() > 20
                || rePasswdStr.length() > 20) {
            CommGuiUtils.showToast(this, getString(R.string.pwd_exc_20), true);
            return false;
        }

        // The allowed character pattern is decided by RegExpUtils.isValidPassword for both new
        // fields.
        if (!RegExpUtils.isValidPassword(newPasswdStr) || !RegExpUtils.isValidPassword(rePasswdStr)) {
            CommGuiUtils.showToast(this, getString(R.string.pwd_unsupport_symbols), true);
            return false;
        }

        // By this point all three fields are non-blank, so this block always runs; inside it the
        // pair must match and the new password must differ from the current one.
        if (StringUtils.isNotBlank(currentPasswdStr) || StringUtils.isNotBlank(newPasswdStr) || StringUtils.isNotBlank(rePasswdStr)) {
            if (!newPasswdStr.equals(rePasswdStr)) {
                CommGuiUtils.showToast(this, getString(R.string.pwd_not_match), true);
                return false;
            }

            if ((StringUtils.isNotBlank(newPasswdStr) && StringUtils.isNotBlank(rePasswdStr))
                    && (!RegExpUtils.isValidPassword(newPasswdStr) || !RegExpUtils.isValidPassword(rePasswdStr))) {
                CommGuiUtils.showToast(this, getString(R.string.pwd_unsupport_symbols), true);
                return false;
            }

            if (!RegExpUtils.isValidPassword(newPasswdStr)) {
                CommGuiUtils.showToast(this, getString(R.string.pwd_unsupport_symbols), true);
                return false;
            }

            if (!RegExpUtils.isValidPassword(rePasswdStr)) {
                CommGuiUtils.showToast(this, getString(R.string.pwd_unsupport_symbols), true);
                return false;
            }

            // Exact, case-sensitive comparison: current and new both "abcd1234" is rejected.
            if (currentPasswdStr.equals(newPasswdStr)) {
                CommGuiUtils.showToast(this, getString(R.string.pwd_new_current_same), true);
                return false;
            }
        }
        return true;
    }

    /*密码为空检测*/
    private void checkEmptyPassword(String passwd) {
        // Called only when exactly one new field is filled. It reports the first length or pattern
        // problem; if passwd passes all of them, the final toast says the entries do not match,
        // because the other field is blank.
        if (passwd.length() < 8) {
            CommGuiUtils.showToast(this, getString(R.string.less_than_8_charters), true);
            return;
        }

        if (passwd.length() > 20) {
            CommGuiUtils.showToast(this, getString(R.string.pwd_exc_20), true);
            return;
        }

        if (!RegExpUtils.isValidPassword(passwd)) {
            CommGuiUtils.showToast(this, getString(R.string.pwd_unsupport_symbols), true);
            return;
        }

        CommGuiUtils.showToast(this, getString(R.string.pwd_not_match), true);
    }

    /**
     * 接收服务器对设备的共享操作请求返回的响应执行相应的操作
     *
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceShareDeviceAck(lbrReceShareDeviceAck e) {
        // Reply to the share request sent for key 4. A null message falls back to a fixed text;
        // success closes the popup with showTime, while failure doubles it to 2000 and passes
        // false for both flags.
        int code = e.getCode();
        String msg = e.getMsg();
        int showTime = 1000;
        if (msg == null)
            msg = "未定义消息";

        if (code == 200) {
            this.myPromptPopWindowView.dissMiss(msg, showTime, true, true);
        } else {
            this.myPromptPopWindowView.dissMiss(msg, showTime * 2, false, false);
        }
    }

    /**
     * 接收服务器对分组重命名请求返回的响应
     * 返回200保存数据、刷新分组并进入分组配置页面
     *
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvRenameGroupAck(lbrReceUidGidGnameStatus e) {
        //如果修改成功则更新数据
        String code = e.getStatus();
        // Only a "200" status is handled. The typed name is stored back into the bean, the popup
        // closes, and DeviceGroupConfigActivity opens with the updated bean under the same extra
        // key.
        int showTime = 1000;
        if (code.equals("200")) {
            this.mIntentParam.setMyParamValueStr(config_et.getText().toString());
            this.myPromptPopWindowView.dissMiss("修改成功", showTime, false, true);

            // Asks UserManager to request the groups again before moving to the group page.
            UserManager.getInstance().sendGetGroupRequest();
            Intent intent = new Intent(this, DeviceGroupConfigActivity.class);
            mIntentParam.setMyParamValueStr(config_et.getText().toString());
            intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
            startActivity(intent);
        }
    }

    /**
     * 当服务器改变账号用户信息后给出响应
     *
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceUserInfoChanged(lbrReceChangeUserInfoAck e) {
        // Type 1 is treated as a password change and type 2 as a name change. Any other type,
        // including the default 0 from Util.StringToIntDefault, keeps this fallback text.
        int showTime = 1000;
        String str = "未知参数类型";
        //如果修改成功并且是修改的姓名，就更新本地用户名
        if (e.getCode().equals("200")) {
            // Example: code "200" and type "2" show the edit-success string and save the returned
            // name as the local user name.
            switch (Util.StringToIntDefault(e.getType(), 0)) {
                case 1:
                    str = getString(R.string.change_password_sucess);
                    break;
                case 2:
                    str = getString(R.string.action_edit_user_sucess);
                    UserManager.getInstance().setUserName(e.getName());
                    break;
                default:
                    break;
            }
            myPromptPopWindowView.dissMiss(str, showTime, true, true);
        } else {
            // The failure call keeps the first flag true but passes false for the last, unlike the
            // success call.
            switch (Util.StringToIntDefault(e.getType(), 0)) {
                case 1:
                    str = getString(R.string.change_password_error);
                    break;
                case 2:
                    str = getString(R.string.action_edit_user_fail);
                    break;
                default:
                    break;
            }
            myPromptPopWindowView.dissMiss(str, showTime, true, false);
        }
    }

    /**
     * 发送修改设备名称的命令后收到的响应
     *
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceModifyDeviceNameAck(lbrRenameDevice e) {
        // Closes the popup as a success on any rename-device event; the event's content is not
        // examined.
        this.myPromptPopWindowView.dissMiss("修改成功", 1000, true, true);
    }

    /**
     * 接收服务器核心板参数设置后返回的响应结果
     *
     * @param e
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse e) {
        // Only code 200 counts as success; the failure text is shown for 2000 instead of 1000.
        int code = e.getCode();
        if (200 == code) {
            myPromptPopWindowView.dissMiss("修改成功", 1000, true, true);
        } else {
            myPromptPopWindowView.dissMiss("修改失败", 2000, false, false);
        }
    }

    /**
     * 接收服务器发送过来的监测点命名请求响应
     *
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceRenameSensor(lbrRenameSensor e) {
        // As with device rename, every event is treated as a success.
        myPromptPopWindowView.dissMiss("修改成功", 1000, true, true);
    }

    /*确定键监听响应事件*/
    private class confirmListener implements View.OnClickListener {
        /**
         * Dispatch is by model first and then by param key, while seTitle uses the key alone, so a
         * page sends something only when its model and key pair matches a case here. Unmatched
         * pairs do nothing.
         */
        @Override
        public void onClick(View v) {
            //设备参数数据包
            HashMap<String, String> tmpMap = new HashMap<String, String>();
            // tmpMap collects name-to-value pairs for sendParamsSetRequest; myMap is the bean's
            // map holding did and sn.
            Map<String, String> myMap = mIntentParam.getMyMap();
            int myParamKey = mIntentParam.getMyParamKey();
            int myModel = mIntentParam.getMyModel();
            switch (myModel) {
                // Model 2 sends the group rename whatever the key is, using the app uid, the
                // bean's group id and the typed text.
                case 2:
                    //修改分组名称
                    lbrSendHandle.getInstance().sendRenameAccountGroupRequest(UserManager.getInstance().getAppUid(),
                            mIntentParam.getMyGroupId(), config_et.getText().toString());
                    // Confirm is disabled before the popup shows so it cannot be pressed again
                    // while waiting; on key 1, typing re-enables it through the watcher.
                    Drawable groupBackground = getResources().getDrawable(R.drawable.my_shape_1_disable);
                    confirm_tv.setBackground(groupBackground);
                    confirm_tv.setClickable(false);
                    myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                    break;
                case 6:
                    switch (myParamKey) {
                        case 5:
                            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()
                                    + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " sendAppChangeUserName ");
                            lbrSendHandle.getInstance().sendRenameDevice(((IPDevice) mIntentParam.getDevList().get(0)).getDid(), config_et.getText().toString());
                            Drawable background = getResources().getDrawable(R.drawable.my_shape_1_disable);
                            confirm_tv.setBackground(background);
                            confirm_tv.setClickable(false);
                            myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            break;
                        case 6:
                            //修改設備參數
                            tmpMap.put(getResources().getString(R.string.motor_param_interval), config_et.getText().toString());
                            lbrSendHandle.getInstance().sendParamsSetRequest(((IPDevice) mIntentParam.getDevList().get(0)).getDid(), "agent", tmpMap);
                            background = getResources().getDrawable(R.drawable.my_shape_1_disable);
                            confirm_tv.setBackground(background);
                            confirm_tv.setClickable(false);
                            myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            break;
                        case 7:
                            //修改設備參數
                            tmpMap.put(getResources().getString(R.string.doorlock_param_password), config_et.getText().toString());
                            lbrSendHandle.getInstance().sendParamsSetRequest(((IPDevice) mIntentParam.getDevList().get(0)).getDid(), "agent", tmpMap);
                            background = getResources().getDrawable(R.drawable.my_shape_1_disable);
                            confirm_tv.setBackground(background);
                            confirm_tv.setClickable(false);
                            myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            break;
                        default:
                            break;
                    }
                    break;
                // Model 3 covers the account pages: keys 2, 3 and 4.
                case 3:
                    switch (myParamKey) {
                        case 2:
                            //修改了昵称
                            String newString = config_et.getText().toString().trim();
                            lbrSendHandle.getInstance().sendAppChangeUserName(newString);
                            Drawable background = getResources().getDrawable(R.drawable.my_shape_1_disable);
                            confirm_tv.setBackground(background);
                            confirm_tv.setClickable(false);
                            myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            break;
                        case 3:
                            //修改了密碼
                            if (isPasswdValid()) {
                                lbrSendHandle.getInstance().sendAppChangeUserPassword(old_password_et.getText().toString(), new_password_et.getText().toString());
                                background = getResources().getDrawable(R.drawable.my_shape_1_disable);
                                confirm_tv.setBackground(background);
                                confirm_tv.setClickable(false);
                                myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            }
                            break;
                        case 4:
                            // Sends the typed phone number; the other arguments are fixed values.
                            lbrSendHandle.getInstance().sendAppShareDevice("share", "", config_et.getText().toString(), String.valueOf(5));
                            Drawable tmpBackground = getResources().getDrawable(R.drawable.my_shape_1_disable);
                            confirm_tv.setBackground(tmpBackground);
                            confirm_tv.setClickable(false);
                            myPromptPopWindowView.showPromptPopupWindow("正在添加", 2000, false, 10000);
                            break;
                    }
                    break;
                // Model 7 covers the monitoring-point pages; unlike the other models, these
                // branches only show the popup and do not disable confirm.
                case 7:
                    switch (myParamKey) {
                        case 8:
                            lbrSendHandle.getInstance().sendRenameSensor(myMap.get("did"), myMap.get("sn"), config_et.getText().toString());
                            myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            break;
                        case 9:
                            // The three thresholds differ only in the CellConst model constant;
                            // the typed value goes as text with the point's did and sn.
                            lbrSendHandle.getInstance().sendAppParamSetRequest(myMap.get("did"), myMap.get("sn"), CellConst.MODEL_SHORT_LIMIT, config_et.getText().toString());
                            myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            break;
                        case 10:
                            lbrSendHandle.getInstance().sendAppParamSetRequest(myMap.get("did"), myMap.get("sn"), CellConst.MODEL_EARTH_LIMIT, config_et.getText().toString());
                            myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            break;

                        case 11:
                            lbrSendHandle.getInstance().sendAppParamSetRequest(myMap.get("did"), myMap.get("sn"), CellConst.MODEL_TEMP_LIMIT, config_et.getText().toString());
                            myPromptPopWindowView.showPromptPopupWindow("正在修改", 2000, false, 10000);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
