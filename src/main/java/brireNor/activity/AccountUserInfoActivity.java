/*
 * Shows the signed-in user's account details and routes taps to editing screens. onCreate binds
 * the views and fills in the phone number once. onResume re-reads the user name, the current
 * organization name and the role from the UserManager and Organizations singletons, so changes
 * made on other screens show on return. Every tappable row shares one listener that dispatches by
 * view id in clickListenerProc. It opens the organization list, the name or password editor in
 * MyParamConfigActivity, or the member manager.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.Organizations;
import dataManager.UserManager;

import util.Util;

import brireNor.bean.MyIntentExtraBean;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;

public class AccountUserInfoActivity extends BaseFragmentActivity {

    private ImageView backIv;
    private TextView title_name_tv;

    private LinearLayout org_layout,account_name_layout,modify_pass_layout,user_layout;
    private TextView account_sn_tv,account_type_tv,account_name_tv,modify_pass_tv;
    private TextView user_org_name_tv;

    private View.OnClickListener myListener;
    /**
     * Model is set to 3 once. Clicks on the name and password rows set the key and value before
     * launching, and the same object is reused for every click.
     */
    private MyIntentExtraBean mIntentParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        mIntentParam=new MyIntentExtraBean();
        mIntentParam.setMyModel(3);

        backIv=(ImageView)findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_name_tv=(TextView)findViewById(R.id.title_name_tv);
        title_name_tv.setText("用户管理");

        myListener=new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                clickListenerProc(view);

            }
        };

        org_layout=(LinearLayout) findViewById(R.id.org_layout);
        org_layout.setOnClickListener(myListener);
        account_name_layout=(LinearLayout) findViewById(R.id.account_name_layout);
        account_name_layout.setOnClickListener(myListener);
        modify_pass_layout=(LinearLayout)findViewById(R.id.modify_pass_layout);
        modify_pass_layout.setOnClickListener(myListener);

        account_sn_tv=(TextView)findViewById(R.id.account_sn_tv);
        account_type_tv=(TextView)findViewById(R.id.account_type_tv);
        account_name_tv=(TextView)findViewById(R.id.account_name_tv);
        modify_pass_tv=(TextView)findViewById(R.id.modify_pass_tv);

        user_layout=(LinearLayout) findViewById(R.id.user_layout);
        user_layout.setOnClickListener(myListener);
        user_org_name_tv=(TextView)findViewById(R.id.user_org_name_tv);

        // Filled only once here, unlike the name and organization fields, which are refreshed in
        // onResume.
        account_sn_tv.setText(UserManager.getInstance().getClientInfo().getPhoneNumber());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Called on every start so the shared AlertGeneralView singleton is attached to this
        // screen while it is the one being shown.
        AlertGeneralView.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        account_name_tv.setText(UserManager.getInstance().getUserName());
        user_org_name_tv.setText(Organizations.getInstance().getCurOrgName());

        // Preset so that a role number matching no case below, such as 2 or 4, keeps the
        // ordinary-user label.
        account_type_tv.setText("普通用户");
        // The role string is parsed by Util.StringToIntDefault with 5 as the second argument. For
        // example, role "3" selects the enterprise-administrator label, and role "1" with
        // organization type "1" gives the enterprise-owner label.
        switch (Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(),
                5)
                ){
            case 5:
                account_type_tv.setText("普通用户");
                break;
            // Only this case changes user_layout. The member-manager row is shown for an
            // enterprise owner (type "1") and hidden for any other type; all other roles leave its
            // visibility as it was.
            case 1:

                //企业所有者
                if(Organizations.getInstance().getCurOrgType().equals("1")) {
                    account_type_tv.setText("企业所有者");
                    user_layout.setVisibility(View.VISIBLE);
                }else{
                    account_type_tv.setText("个人所有者");
                    user_layout.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                account_type_tv.setText("企业管理员");
                break;
            case 0:
                account_type_tv.setText("平台管理员");
                break;

        }
    }

    private void clickListenerProc(View view){
        Intent intent=null;
        switch (view.getId()){
            case R.id.org_layout:
                intent=new Intent(AccountUserInfoActivity.this,OrganizationsActivity.class);
                // mIntentParam is reused across clicks, so this extra carries whatever key and
                // value the last name or password click set, if any.
                intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                startActivity(intent);
                break;
            case R.id.account_name_layout:
                intent=new Intent(AccountUserInfoActivity.this,MyParamConfigActivity.class);
                // Key 2 goes with the current name text so the editor opens prefilled; the
                // password row below uses key 3 with modify_pass_tv's text.
                mIntentParam.setMyParamKey(2);
                mIntentParam.setMyParamValueStr((String) account_name_tv.getText());
                intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                startActivity(intent);
                break;
            case R.id.modify_pass_layout:

                intent=new Intent(AccountUserInfoActivity.this,MyParamConfigActivity.class);
                mIntentParam.setMyParamKey(3);
                mIntentParam.setMyParamValueStr((String) modify_pass_tv.getText());
                intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                startActivity(intent);
                break;
            case R.id.user_layout:
                // Launched without the intent bean; AccountManagerActivity fetches its member list
                // itself when it resumes.
                intent=new Intent(AccountUserInfoActivity.this,AccountManagerActivity.class);
                startActivity(intent);
                break;
        }
    }
}
