/*
 * Transfers a device to another organization. The user types an organization id or picks one from
 * a drop-down list of organizations that leaves out the current one. The confirm button works only
 * while the id field has text. After a confirmation dialog it sends a "changeowner" share request
 * with the device id and the typed id, and shows a progress prompt. When the matching ack arrives
 * as an EventBus event, the prompt closes, and on success the group list is requested again.
 */
package brireNor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.Organization;
import dataManager.Organizations;
import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceShareDeviceAck;

import util.CommGuiUtils;

import brireNor.adapter.OrganizationInfoListAdapter;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class DeviceGiveActivity extends BaseFragmentActivity{

    private ImageView backIv;
    private MyPromptPopWindowView myPromptPopWindowView;
    private TextView title_name_tv;
    private IPDevice mDevice;
    private LinearLayout dev_give_layout;
    private ListView org_list_lv;
    private ImageView org_more_iv;
    private EditText org_id_et;
    private TextView org_choose_tv;
    private TextView confirm_tv;
    private OrganizationInfoListAdapter myOrganizationInfoAdapter;

    private View orglist_view;
    private PopupWindow mPopWindow;
    private Handler mHandler;
    private TextWatcher myTextWatcher;

    /**
     * Every resume posts a message with a 100 ms delay. The handler toggles the soft keyboard, so
     * it flips the keyboard's current state rather than forcing it open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_give);

        // The handler is created in onCreate on the main thread, so its messages run on the main
        // looper. onCreate always runs before onResume, so mHandler exists by the time onResume
        // posts to it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //显示或者隐藏输入法
                InputMethodManager imm = (InputMethodManager) org_id_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };

        dev_give_layout = (LinearLayout)findViewById(R.id.dev_give_layout);
        myPromptPopWindowView = new MyPromptPopWindowView(this, this, dev_give_layout);
        // Here the extra carries a serialized IPDevice rather than an id. Only its did is used, in
        // the transfer request.
        mDevice = (IPDevice)getIntent().getSerializableExtra("IPDEVICE");

        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        title_name_tv.setText("转移设备");
        org_more_iv = (ImageView)findViewById(R.id.org_more_iv);
        org_choose_tv = (TextView)findViewById(R.id.org_choose_tv);
        confirm_tv = (TextView)findViewById(R.id.confirm_tv);
        org_id_et = (EditText)findViewById(R.id.org_id_et);
        // The confirm button starts out disabled, with the grey drawable here and clickable set to
        // false below. The text watcher then switches the drawable and the clickable state
        // together.
        confirm_tv.setBackground(this.getResources().getDrawable(R.drawable.my_shape_1_disable));
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs a second confirmation. Only the positive button sends the
                // "changeowner" request with the device id and the current text of the id field,
                // then shows a prompt that eventReceShareDeviceAck closes later.
                CommGuiUtils.createTwoButtonsDialog(DeviceGiveActivity.this, -1,
                        "转移后,设备所有的分享者都将被解除分享", com.google.zxing.R.string.button_ok, R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                //发送转移设备请求
                                lbrSendHandle.getInstance().sendAppShareDevice("changeowner", mDevice.getDid(), org_id_et.getText().toString());
                                myPromptPopWindowView.showPromptPopupWindow("正在转移", 2000, false,10000);
                            }
                        },
                        null).show();
            }
        });
        confirm_tv.setClickable(false);
        myTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled for any non-empty text; the text is not checked against
                // known organizations. Picking a list entry also sets the text, so it enables the
                // button too.
                if(s.length()>0){
                    confirm_tv.setClickable(true);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1));
                }else{
                    confirm_tv.setClickable(false);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        org_id_et.addTextChangedListener(myTextWatcher);
        // The adapter receives the organization list once, when the screen is created, and the
        // list is not rebuilt while the screen stays open.
        myOrganizationInfoAdapter = new OrganizationInfoListAdapter(this,6);
        myOrganizationInfoAdapter.setmOrganizationList(getOrgList());
        orglist_view = View.inflate(LayoutInflater.from(this).getContext(), R.layout.userlist_view, null);
        org_list_lv = (ListView) orglist_view.findViewById(R.id.user_list_lv);
        org_list_lv.setAdapter(myOrganizationInfoAdapter);
        org_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's Organization is read from the row view's tag, so the adapter
                // must tag every row. Moving the selection to the text length puts the cursor
                // after the inserted id.
                Organization org = (Organization) view.getTag();
                org_id_et.setText(org.getOrgid());
                org_id_et.setSelection(org_id_et.getText().toString().length());
                mPopWindow.dismiss();
            }
        });
        initPopWindow();
        org_more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        org_choose_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
    }

    /**
     * Returns the organization list with the current organization removed. The loop breaks right
     * after remove, because going on with a for-each after removing an element throws
     * ConcurrentModificationException. Only the first match is removed, and if nothing matches the
     * list is returned whole.
     */
    private ArrayList<Organization> getOrgList() {
        ArrayList<Organization> temFriendList = Organizations.getInstance().getOrgListClone();
        for(Organization org : temFriendList) {
            if(Organizations.getInstance().getCurOrgId().equals(org.getOrgid())) {
                temFriendList.remove(org);
                break;
            }
        }
        return temFriendList;
    }

    /**
     * The popup is created once and reused. Its dismiss listener restores the arrow icon and full
     * window alpha however the popup was closed, whether by picking a row or by any other
     * dismissal. Being focusable, it takes input focus while it is shown.
     */
    private void initPopWindow() {
        mPopWindow = new PopupWindow(orglist_view);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                org_more_iv.setImageDrawable(getResources().getDrawable(
                        R.drawable.unflod_gray1));
                darkenBackground(1f);
            }
        });
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
    }

    private void showPopupWindow() {
        // The isShowing check stops a second tap from showing the popup again and dimming the
        // window twice.
        if (!mPopWindow.isShowing()) {
            org_more_iv.setImageDrawable(getResources().getDrawable(
                    R.drawable.fold_gray1));
            darkenBackground(JConstants.promptBgTrans);
            mPopWindow.showAsDropDown(org_more_iv, 0, 0, 5);
        }
    }

    /**
     * Dims by lowering the alpha of the whole window; passing 1f restores full opacity.
     * FLAG_DIM_BEHIND is added on every call and never cleared here, so only the alpha changes
     * between states.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceShareDeviceAck(lbrReceShareDeviceAck ack) {
        // An ack with code 200 makes UserManager request the group list again, then closes the
        // prompt after 1000 ms. Any other code closes it after 2000 ms with both flags false. A
        // null message is replaced by fallback text first.
        int code = ack.getCode();
        String message = ack.getMsg();
        if(message == null) {
            message = "未定义消息";
        }
        if (code == 200) {
            UserManager.getInstance().sendGetGroupRequest();
            myPromptPopWindowView.dissMiss(message, 1000, true, true);
        }
        else {
            myPromptPopWindowView.dissMiss(message, 2000, false, false);
        }
    }
}
