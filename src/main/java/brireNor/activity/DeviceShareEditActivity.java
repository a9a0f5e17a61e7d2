/*
 * Lets the user share the current device with another account at a chosen permission level.
 * onCreate shows only the levels the logged-in role may grant and wires the account field, radio
 * group and user-picker popup, which together decide when the confirm button is enabled. onResume
 * asks the server for the user list, and the reply fills the popup. Confirm sends a share request
 * tagged "share" and shows a waiting prompt. The matching acknowledgement events, delivered on the
 * main thread, close that prompt with the server's message.
 */
package brireNor.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.Account;
import quavaVia.DeviceUser;
import quavaVia.IPDevice;

import dataManager.Organizations;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceShareAllAck;
import lbr.protocalReceive.lbrReceShareDeviceAck;
import lbr.protocalSend.lbrReceAppGetUserlistAck;

import util.Util;

import brireNor.adapter.DeviceShareUserListAdapter;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class DeviceShareEditActivity extends BaseFragmentActivity {


    /**
     * Device being shared, read from the "IPDEVICE" intent extra. Its did is sent with the request
     * and its rule limits what an agent may grant.
     */
    private IPDevice mDevice;
    private ImageView backIv;
    private TextView title_name_tv;
    private ImageView user_more_iv;
    private TextView user_choose_tv;
    private RadioButton rule_user;
    private RadioButton rule_customer;
    private TextView confirm_tv;
    private EditText account_et;
    private TextWatcher myTextWatcher;
    private RadioGroup permission_rg;
    private View.OnClickListener myConfirmListener;
    /**
     * Permission level sent with the share request: 4 for rule_user, 5 for rule_customer, and -1
     * while neither radio is selected.
     */
    private int shareRuleInt = -1;

    private MyPromptPopWindowView myPromptPopWindowView;
    private LinearLayout dev_share_edit_layout;

    private View userlist_view;
    private PopupWindow mPopWindow;
    private ListView user_list_lv;
    private DeviceShareUserListAdapter myUserListAdapter;
    /**
     * Users returned by the last user-list reply; replaced, not merged, on each reply.
     */
    ArrayList<Account> myUsers =new ArrayList<Account>() ;
    /**
     * Users already holding the device; any entry whose sn matches a listed user keeps that user
     * out of the popup.
     */
    ArrayList<DeviceUser> myDeviceUsers = new ArrayList<DeviceUser>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_share_edit);
        dev_share_edit_layout = (LinearLayout) findViewById(R.id.dev_share_edit_layout);
        // The prompt is attached to the root layout, so it is created right after setContentView.
        myPromptPopWindowView = new MyPromptPopWindowView(this,this,dev_share_edit_layout);
        mDevice = (IPDevice) getIntent().getSerializableExtra("IPDEVICE");
        backIv = findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = findViewById(R.id.title_name_tv);
        title_name_tv.setText("分享设备");

        user_more_iv = findViewById(R.id.user_more_iv);
        user_choose_tv = findViewById(R.id.user_choose_tv);

        rule_user = findViewById(R.id.rule_user);
        rule_customer = findViewById(R.id.rule_customer);

        confirm_tv = findViewById(R.id.confirm_tv);
        account_et = findViewById(R.id.account_et);

        shareRuleInt = -1; //默认分享规则号为-1
        confirm_tv.setClickable(false);
        // Confirm starts disabled and grey until an account is typed and a level is chosen.
        confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
        //开始时候，根据登录用户和设备的权限，显示分享哪些权限给其他用户
        int myRule = Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(),5);
        switch (myRule) {
            case 1: //登录用户为管理员,显示设置为程序用户和家庭用户
                rule_user.setVisibility(View.VISIBLE);
                rule_customer.setVisibility(View.VISIBLE);

                break;
            case 3: //登录用户为代理商，显示设置为家庭用户,如果设备权限高于家庭用户，则也显示为程序用户
                rule_customer.setVisibility(View.VISIBLE);

                // For an agent, a device rule of 5 or more, or one that gives the default 5, greys
                // out rule_user and makes it unclickable. A lower rule such as 3 shows it instead.
                if (  Util.StringToIntDefault(mDevice.getRule(),5) >=5)
                {
                    rule_user.setClickable(false);
                    rule_user.setTextColor(getResources().getColor(R.color.my_text_value_colo1r2));
                }else
                   rule_user.setVisibility(View.VISIBLE);
                break;
            case 5: //登录用户为家庭用户，只能分享为家庭用户
                rule_user.setClickable(false);
                rule_user.setTextColor(getResources().getColor(R.color.my_text_value_colo1r2));
                rule_customer.setVisibility(View.VISIBLE);
                break;
        }

        myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables confirm only when the text is non-empty and one radio is checked. This
                // is the same test the radio listener applies from the other side, so editing in
                // either order gives the same state.
                if (charSequence.length() > 0)
                {
                    if (rule_customer.isChecked()==true ||
                            rule_user.isChecked()==true) {
                        confirm_tv.setClickable(true);
                        confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1));
                    }
                    else
                    {
                        confirm_tv.setClickable(false);
                        confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                    }
                }
                else
                {
                    confirm_tv.setClickable(false);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                }

            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        account_et.addTextChangedListener(myTextWatcher);
        permission_rg = findViewById(R.id.permission_rg);

        myConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmListenerProc(view);
            }
        };
        // setOnClickListener makes a View clickable again, so the following setClickable(false) is
        // needed to keep confirm disabled at start.
        confirm_tv.setOnClickListener(myConfirmListener);
        confirm_tv.setClickable(false);

        permission_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int j) {
                // First sets the button from the text length, then the switch overrides it. Any
                // checked id other than the two radios, such as -1 when the group is cleared,
                // resets the level to -1 and disables confirm. Example: text "abc" and rule_user
                // checked give an enabled button and shareRuleInt 4.
                if (account_et.getText().length() > 0) {
                    confirm_tv.setClickable(true);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1));
                } else {
                    confirm_tv.setClickable(false);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                }

                switch (j) {
                    default:
                        shareRuleInt = -1;
                        confirm_tv.setClickable(false);
                        confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                        break;
                    case R.id.rule_user:
                        shareRuleInt = 4;
                        break;
                    case R.id.rule_customer:
                        shareRuleInt = 5;
                        break;
                }
            }
        });

        //弹出窗口的初始化函数
        userlist_view = View.inflate(LayoutInflater.from(this).getContext(), R.layout.userlist_view, null);
        user_list_lv = userlist_view.findViewById(R.id.user_list_lv);
        myUserListAdapter = new DeviceShareUserListAdapter(DeviceShareEditActivity.this);
        user_list_lv.setAdapter(myUserListAdapter);
        user_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row's tag is cast to Account, so each adapter row must carry one.
                // Its sn fills the field, which fires the TextWatcher, and the cursor moves to the
                // end.
                Account mAccount = (Account) view.getTag();
                account_et.setText(mAccount.getSn());
                account_et.setSelection(account_et.getText().toString().length());
                mPopWindow.dismiss();
            }
        });
        // Must run before the picker listeners below can fire, because showPopupWindow and the
        // item listener use mPopWindow.
        initPopWindow();
        //更多图标的监听
        user_more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示窗口
                showPopupWindow();
            }
        });
        //选择文字的监听
        user_choose_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示窗口
                showPopupWindow();
            }
        });
    }

    private void confirmListenerProc(View view)
    {
        // Sends the field text as typed, and the level as a decimal string, for example "5". The
        // "share" action is the tag eventReceShareAllAck checks before it reacts.
        String myDid = mDevice.getDid();
        String sharedUser = account_et.getText().toString();
        lbrSendHandle.getInstance().sendAppShareDevice("share",myDid,sharedUser,String.valueOf(shareRuleInt));
        myPromptPopWindowView.showPromptPopupWindow("正在分享",2000,false,10000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取用户列表
        myUsers.clear();
        myDeviceUsers.clear();
        lbrSendHandle.getInstance().sendAppGetUserlist();
    }

    public void onStart() {
        super.onStart();
        // Registers this screen with AlertGeneralView each time it becomes visible.
        AlertGeneralView.getInstance().setActivity(this);
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    private void initPopWindow() {
        // Focusable lets the popup take key and touch input. The dismiss listener undoes both
        // changes made by showPopupWindow: the icon and the dimmed window.
        mPopWindow = new PopupWindow(userlist_view);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                user_more_iv.setImageDrawable(getResources().getDrawable(R.drawable.unflod_gray1));
                darkenBackground(1.0f);
            }
        });
        mPopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
    }
    private void showPopupWindow() {
        // The isShowing guard stops a second tap from dimming again or re-anchoring an open popup.
        // The last argument of showAsDropDown is a gravity value.
        if (!mPopWindow.isShowing()) {
            //设置显示的icon
            user_more_iv.setImageDrawable(getResources().getDrawable(R.drawable.fold_gray1));
            //设置背景透明度
            darkenBackground(JConstants.promptBgTrans);
            mPopWindow.showAsDropDown(user_more_iv, 0, 0, 5);
        }
    }
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the alpha of the whole activity window. 1.0f restores it fully opaque on dismiss,
        // while JConstants.promptBgTrans is used while the list is open.
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppGetUserlistAck(lbrReceAppGetUserlistAck myreceAppGetUserlistAck) {
        myUsers = myreceAppGetUserlistAck.getList();
        //排除设备已经分享的用户字段
        ArrayList<Account> mNewUsers =(ArrayList<Account>) myUsers.clone();
        for(Account item:myUsers)
        {
            for(DeviceUser userItem: myDeviceUsers)
            {
                // The break stops at the first match, so one user is removed at most once.
                // remove(item) drops the first element equal to item.
                if(item.getSn().equals(userItem.getSn()))
                {
                    mNewUsers.remove(item);
                    break;
                }
            }
        }
       //如果列表用户列表为0,则隐藏列表，否则显示列表；
        if(mNewUsers.size()==0)
        {
            user_more_iv.setVisibility(View.GONE);
            user_choose_tv.setVisibility(View.GONE);
        }
        else
        {
            user_more_iv.setVisibility(View.VISIBLE);
            user_choose_tv.setVisibility(View.VISIBLE);
        }
        myUserListAdapter.setMyUserList(mNewUsers);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceShareDeviceAck( lbrReceShareDeviceAck myReceShareDeviceAck) {

        // Code 200 counts as success. Any other code closes the prompt with the message, passing
        // different duration and flag arguments.
        int code = myReceShareDeviceAck.getCode();
        String msg = myReceShareDeviceAck.getMsg();
        if (msg == null)
            msg = "未定义消息";

        if(code == 200) {
            myPromptPopWindowView.dissMiss(msg,1000,true,true);
        }
        else
        {
            myPromptPopWindowView.dissMiss(msg,2000,false,false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceShareAllAck(lbrReceShareAllAck myReceShareAllAck) {

        int code = myReceShareAllAck.getCode();
        String msg = myReceShareAllAck.getMsg();
        if (msg == null)
            msg = "为定义消息";

        // Only acknowledgements whose share field is "share", matching confirmListenerProc's
        // request, close this screen's prompt.
        if(!myReceShareAllAck.share.equals("share"))
            return;//不是自己的activity 回调函数

        if(code == 200) {
            myPromptPopWindowView.dissMiss(msg,1000,true,true);
        }
        else
        {
            myPromptPopWindowView.dissMiss(msg,2000,false,false);
        }
    }

}
