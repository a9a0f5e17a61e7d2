package brireNor.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceShareDeviceAck;

import util.CommGuiUtils;
import util.Util;

import brireNor.bean.MyIntentExtraBean;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

/**
 * Member screen opened from the member list: shows the member's number, name and role, and lets
 * the owner or administrator remove the member from the organization.
 */
public class UserMemberActivity extends BaseFragmentActivity {

    private ImageView backIv;
    private TextView title_name_tv;
    private LinearLayout user_member_layout;
    private TextView member_sn_tv,member_name_tv,member_role_tv,member_remove_tv;
    private MyPromptPopWindowView myPromptPopWindowView;
    private MyIntentExtraBean mIntentParam;
    private String memberSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_member);
        user_member_layout=(LinearLayout)findViewById(R.id.user_member_layout);
        // The prompt is anchored to the root layout and is shown and dismissed around the remove
        // request.
        myPromptPopWindowView = new MyPromptPopWindowView(this, this, user_member_layout);

        backIv=(ImageView)findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_name_tv=(TextView)findViewById(R.id.title_name_tv);
        title_name_tv.setText("成员信息");

        member_sn_tv=(TextView)findViewById(R.id.member_sn_tv);
        member_name_tv=(TextView)findViewById(R.id.member_name_tv);
        member_role_tv=(TextView)findViewById(R.id.member_role_tv);
        member_remove_tv=(TextView)findViewById(R.id.member_remove_tv);

        // The member list passes sn, name and role of the tapped member in the bean's map.
        mIntentParam=(MyIntentExtraBean)getIntent().getSerializableExtra("INTENT_EXTRA_PARAM");
        // This screen must be started with this extra. Without it, getMyMap is called on null.
        Map<String, String> myMap=mIntentParam.getMyMap();
        // The sn is kept because the remove request names the member by it.
        memberSn=myMap.get("sn");
        member_sn_tv.setText(memberSn);
        member_name_tv.setText(myMap.get("name"));

        // Same role texts as the member list: 1 owner, 3 administrator, anything else an ordinary
        // user.
        switch (Util.StringToIntDefault(myMap.get("role"),5)){
            case 1:
                member_role_tv.setText("企业所有者");
                break;
            case 3:
                member_role_tv.setText("管理员");
                break;
            default:
                member_role_tv.setText("普通用户");
                break;
        }

        member_remove_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommGuiUtils.createTwoButtonsDialog(UserMemberActivity.this,-1,"移除成员",com.google.zxing.R.string.button_ok, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The prompt opens before the request is sent, so the ack handler always
                        // has a prompt to dismiss.
                        myPromptPopWindowView.showPromptPopupWindow("正在移除", 2000, false,10000);
                        // The counterpart of "add member" (share with an empty did): unshare the
                        // member's account from the current organization.
                        lbrSendHandle.getInstance().sendAppShareDevice("unshare", "", memberSn, String.valueOf(5));
                    }
                },null).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertGeneralView.getInstance().setActivity(this);
    }

    /**
     * On success the prompt closes this screen; the member list reloads in its onResume.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceShareDeviceAck(lbrReceShareDeviceAck e) {
        int code = e.getCode();
        String msg = e.getMsg();
        // The dismiss call always gets some text.
        if (msg == null)
            msg = "未定义消息";

        // Every share ack that arrives while this screen is subscribed ends up here, without
        // checking which member it was for.
        if (code == 200) {
            myPromptPopWindowView.dissMiss(msg, 1000, true, true);
        } else {
            // On failure the shorter-lived flags are not set and the screen stays open for another
            // try.
            myPromptPopWindowView.dissMiss(msg, 2000, false, false);
        }
    }
}
