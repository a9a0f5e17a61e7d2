/*
 * Shows the user's organizations in one of two modes, chosen by the intent's param bean. Mode 3
 * lets the user delete or leave an organization. Mode 5 makes the tapped organization the current
 * one, saves its id and closes. onCreate fills both adapters from the Organizations singleton, and
 * getIntentParam attaches whichever one the mode needs. Every onResume asks the server for the
 * list again. The get-organizations ack refills the adapters; the remove ack requests the list
 * again and closes the "processing" prompt. Both @Subscribe handlers run on the main thread.
 */
package brireNor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.DeviceManager;
import dataManager.Organization;
import dataManager.Organizations;
import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalSend.lbrReceGetOrganizationsAck;
import lbr.protocalSend.lbrReceRemoveOrganizationAck;

import util.CommGuiUtils;
import util.Util;

import brireNor.adapter.OrganizationInfoListAdapter;
import brireNor.adapter.OrganizationListAdapter;
import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class OrganizationsActivity extends BaseFragmentActivity {

    private ImageView backIv;
    private TextView title_name_tv, title_ad1_tv;
    private LinearLayout	organizations_layout;
    private ListView organization_list_lv;
    private OrganizationInfoListAdapter myOrganizationInfoAdapter;
    private OrganizationListAdapter myOrganizationAdapter;
    /**
     * Starts at 0 and is replaced in getIntentParam; any value other than 3 or 5 attaches no
     * adapter and makes item clicks do nothing.
     */
    private int myModel=0;//3：我的企业，5：选择企业

    private MyIntentExtraBean mIntentParam;

    /**
     * Kept as a field, not a local, because the dialog callbacks read it later; the remove request
     * uses whichever item was clicked last.
     */
    Organization orgTag;//被点击的企业，由适配器通过 setTag 设置在 item 上

    private MyPromptPopWindowView myPromptPopWindowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizations);
        title_ad1_tv=(TextView)findViewById(R.id.title_ad1_tv);
        organizations_layout=(LinearLayout)findViewById(R.id.organizations_layout);
        backIv = (ImageView) findViewById(R.id.back);
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        organization_list_lv=(ListView)findViewById(R.id.organization_list_lv);
        // Anchored to organizations_layout; shown just before a remove request and closed by
        // dissMiss in eventRcvRemoveOrganizationsAck.
        myPromptPopWindowView=new MyPromptPopWindowView(this, this, organizations_layout);
        // 退出
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_ad1_tv.setText("创建企业");
        title_ad1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OrganizationsActivity.this,CreateOrganizationActivity.class);
                // Passes the same param bean on to the create screen unchanged.
                intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
                startActivity(intent);
            }
        });
        // Both adapters are built and filled even though only one is attached, so getIntentParam
        // can pick either by mode.
        myOrganizationInfoAdapter =new OrganizationInfoListAdapter(this,4);
        myOrganizationInfoAdapter.setmOrganizationList(Organizations.getInstance().getOrgListClone());
        myOrganizationAdapter =new OrganizationListAdapter(this);
        myOrganizationAdapter.setmOrganizationList(Organizations.getInstance().getOrgListClone());
        // Must run after the views and adapters above exist, because it sets the title text and
        // attaches an adapter to the list.
        getIntentParam();

        // list 事件响应
        organization_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Both adapters are expected to tag each row with its Organization; cases 3 and 5
                // dereference this value.
                orgTag = (Organization) view.getTag();
                switch (myModel) {
                    case 3:
                        // Type is parsed with default 0, so a type of "0" or unparsable text shows
                        // no dialog. Role is parsed with default 5: role "0" or "1" gives the
                        // delete dialog, while "2" or unparsable text gives the quit dialog. Both
                        // dialogs send the same removeOrganizationRequest.
                        if(Util.StringToIntDefault(orgTag.getType(),0)!=0){
                            if(Util.StringToIntDefault(orgTag.getRole(),5)<=1){
                                CommGuiUtils.createTwoButtonsDialog(OrganizationsActivity.this,-1,"删除企业",com.google.zxing.R.string.button_ok, R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The prompt is shown before the request so the remove ack
                                        // handler has a prompt to dismiss.
                                        myPromptPopWindowView.showPromptPopupWindow("正在处理", 2000, false,10000);
                                        lbrSendHandle.getInstance().removeOrganizationRequest(orgTag.getOrgid());
                                    }
                                },null).show();
                            }else{
                                CommGuiUtils.createTwoButtonsDialog(OrganizationsActivity.this,-1,"退出企业",com.google.zxing.R.string.button_ok, R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        myPromptPopWindowView.showPromptPopupWindow("正在处理", 2000, false,10000);
                                        lbrSendHandle.getInstance().removeOrganizationRequest(orgTag.getOrgid());
                                    }
                                },null).show();
                            }
                        }
                        break;
                    case 5:
                        // The current organization changes only when none is set or the id
                        // differs, and each change first clears the device manager's position-list
                        // flag; tapping the current organization leaves both untouched.
                        if (Organizations.getInstance().getCurOrgId()==null){//尚未选择当前企业
                            DeviceManager.getInstance().setHavePositionList(false);
                            Organizations.getInstance().setCurOrgById(orgTag.getOrgid());
                        }else{
                            if(!Organizations.getInstance().getCurOrgId().equals(orgTag.getOrgid())){
                                DeviceManager.getInstance().setHavePositionList(false);
                                Organizations.getInstance().setCurOrgById(orgTag.getOrgid());
                            }
                        }
                        // One preference file per phone number, e.g. phone 13800000000 gives
                        // "organization13800000000". The id is written on every pick, even when
                        // unchanged, and commit() writes synchronously before finish().
                        String orgKey = "organization" + UserManager.getInstance().getClientInfo().getPhoneNumber();
                        SharedPreferences orgSp = getSharedPreferences(orgKey, MODE_PRIVATE);
                        SharedPreferences.Editor orgEditor = orgSp.edit();
                        orgEditor.putString("organizationId", orgTag.getOrgid());
                        orgEditor.commit();
                        finish();
                        break;
                    default:
                        break;
                }

            }

        });
    }

    private void getIntentParam() {
        mIntentParam = (MyIntentExtraBean)getIntent().getSerializableExtra("INTENT_EXTRA_PARAM");
        MyIntentExtraBean myIntentExtra = mIntentParam;
        // myModel decides the screen mode from here on, both for the adapter below and for the
        // click handling.
        myModel=myIntentExtra.getMyModel();
        switch (myModel) {
            case 3://我的企业
                // Only mode 3 makes the "创建企业" button visible; mode 5 leaves its layout visibility
                // as it is.
                title_ad1_tv.setVisibility(View.VISIBLE);
                title_name_tv.setText("我的企业");
                organization_list_lv.setAdapter(myOrganizationInfoAdapter);
                break;
            case 5:
                title_name_tv.setText("选择企业");
                organization_list_lv.setAdapter(myOrganizationAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads after returning from
        // CreateOrganizationActivity.
        lbrSendHandle.getInstance().getOrganizationsRequest(UserManager.getInstance().getAppUid());
    }

    /*******************************服务器Ack*****************************/
    // 获取企业列表返回
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvGetOrganizationsAck(lbrReceGetOrganizationsAck Event) {
        // Both adapters are refilled from the singleton, whichever one is attached.
        myOrganizationInfoAdapter.setmOrganizationList(Organizations
                .getInstance().getOrgListClone());
        myOrganizationAdapter.setmOrganizationList(Organizations
                .getInstance().getOrgListClone());
    }

    /**
     * 以下：移除企业返回
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvRemoveOrganizationsAck(lbrReceRemoveOrganizationAck Event) {
        // Re-requests the list whatever the result code, so the screen shows the server's state
        // after a delete or quit.
        lbrSendHandle.getInstance().getOrganizationsRequest(
                UserManager.getInstance().getAppUid());
        int code= Event.getCode();
        String msg=Event.getMsg();
        // Fallback text used when the ack carries no message.
        if(msg==null){
            msg="为定义消息";
        }
        // Code 200 dismisses the prompt after 1000 with the final flag true; any other code uses
        // 2000 and false.
        if (code== 200) {
            myPromptPopWindowView.dissMiss(msg, 1000, false, true);
        }else {
            myPromptPopWindowView.dissMiss(msg, 2000, false, false);
        }
    }
}
