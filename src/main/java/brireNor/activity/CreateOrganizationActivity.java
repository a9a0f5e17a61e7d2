/*
 * Collects the details of a new organization and submits them. The confirm button is enabled only
 * while the name field has text, tracked by a TextWatcher that switches its clickability and
 * background. A click shows a prompt popup and sends the five field values, with the user's phone
 * number, through lbrSendHandle. The result arrives as an lbrAckResult event. The handler
 * refreshes the organization list and closes the popup with success or failure arguments depending
 * on the code.
 */
package brireNor.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAckResult;

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class CreateOrganizationActivity extends BaseFragmentActivity {
    private TextView title_name_tv,confirm_tv;
    private ImageView backIv;

    private EditText org_name_et;
    private EditText org_natrue_et;
    private EditText org_industry_et;
    private EditText org_city_et;
    private EditText org_addr_et;

    private LinearLayout create_org_layout;
    private MyPromptPopWindowView myPromptPopWindowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_organization);

        create_org_layout=(LinearLayout)findViewById(R.id.create_org_layout);
        // Anchored to create_org_layout. The confirm click shows it and the ack handler dismisses
        // it, both through this one instance.
        myPromptPopWindowView=new MyPromptPopWindowView(CreateOrganizationActivity.this, CreateOrganizationActivity.this,create_org_layout);

        backIv=(ImageView)findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_name_tv=(TextView)findViewById(R.id.title_name_tv);
        title_name_tv.setText("创建企业");
        confirm_tv=(TextView)findViewById(R.id.confirm_tv);
        confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPromptPopWindowView.showPromptPopupWindow("创建",2000,false,10000);
                //发送创建企业请求
                lbrSendHandle.getInstance().createOrganizationRequest(
                        UserManager.getInstance().getClientInfo().getPhoneNumber(),
                        org_name_et.getText().toString(),
                        org_natrue_et.getText().toString(),
                        org_industry_et.getText().toString(),
                        org_city_et.getText().toString(),
                        org_addr_et.getText().toString()
                        );
            }
        });
        // Starts disabled because the name field is empty at creation; set after the listener,
        // which makes the view clickable again.
        confirm_tv.setClickable(false);

        // Assigned after the confirm listener is built. This works because the listener reads
        // these fields only when clicked, which cannot happen before onCreate returns.
        org_industry_et=(EditText)findViewById(R.id.org_industry_et);
        org_city_et=(EditText)findViewById(R.id.org_city_et);
        org_addr_et=(EditText)findViewById(R.id.org_addr_et);

        org_name_et=(EditText)findViewById(R.id.org_name_et);
        org_natrue_et=(EditText)findViewById(R.id.org_natrue_et);
        org_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                //动态改变确定按键的背景
                if(org_name_et.getText().length()<=0){
                    confirm_tv.setClickable(false);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                }else{
                    confirm_tv.setClickable(true);
                    confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1));

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * EventBus picks subscribers by parameter type, so this runs on the main thread for every
     * lbrAckResult posted while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvCreateOrganizationAck(lbrAckResult ackEvent) {
        //从服务器获取用户的企业列表
        lbrSendHandle.getInstance().getOrganizationsRequest(UserManager.getInstance().getAppUid());

        String msg=null;
        // The organization-list request above goes out before the code is checked, so it is sent
        // on success and failure alike.
        int code=ackEvent.getCode();
        msg=ackEvent.getMsg();
        // A null message is replaced so the popup always receives text.
        if(msg==null)
            msg="为定义消息";
        switch (code) {
            // Only code 200 takes the success branch. Any other code, such as 400, uses 2000 and
            // false flags instead.
            case 200:
                //成功
                myPromptPopWindowView.dissMiss(msg,1000,true,true);
                break;
            default:
                myPromptPopWindowView.dissMiss(msg,2000,false,false);
                break;
        }
    }
}
