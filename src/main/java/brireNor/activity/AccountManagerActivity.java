/*
 * Shows an organization's member list and lets the user start adding a member. Each time the
 * screen resumes, it sends a user-list request through lbrSendHandle. The answer arrives on the
 * main thread as an lbrReceAppGetUserlistAck event, and its account list is handed to the list
 * adapter. The add-member action opens MyParamConfigActivity with a shared intent bean. Returning
 * from that screen resumes this one, which requests the list again.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.Account;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalSend.lbrReceAppGetUserlistAck;

import brireNor.adapter.AccountManagerUserListViewAdapter;
import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;

public class AccountManagerActivity extends BaseFragmentActivity {

    private ImageView backIv;
    private TextView title_name_tv,title_ad1_tv;
    private ListView user_list_lv;
    private AccountManagerUserListViewAdapter myUserListViewAdapter;
    /**
     * Created once in onCreate with model 3 and passed as the INTENT_EXTRA_PARAM extra; the add
     * button sets its key to 4 before each launch.
     */
    MyIntentExtraBean mIntentParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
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
        title_name_tv.setText("成员管理");
        title_ad1_tv=(TextView)findViewById(R.id.title_ad1_tv);
        title_ad1_tv.setVisibility(View.VISIBLE);
        title_ad1_tv.setText("添加成员");
        title_ad1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AccountManagerActivity.this,MyParamConfigActivity.class);
                mIntentParam.setMyParamKey(4);
                intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                startActivity(intent);
            }
        });

        myUserListViewAdapter=new AccountManagerUserListViewAdapter(AccountManagerActivity.this);
        user_list_lv=(ListView)findViewById(R.id.user_list_lv);
        user_list_lv.setAdapter(myUserListViewAdapter);
    }

    @Override
    protected void onResume() {
        // The request is sent on every resume rather than once in onCreate, so the list is fetched
        // again whenever the user comes back to this screen.
        super.onResume();
        //发送获取用户列表请求
        lbrSendHandle.getInstance().sendAppGetUserlist();
    }

    /**
     * Runs on the main thread because the adapter is updated directly. Each account is logged with
     * its nickname and role, tagged with the class, method and line number read from entry 2 of
     * the current stack trace. The whole list is then given to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppGetUserlistAck(lbrReceAppGetUserlistAck mEvent) {
        ArrayList<Account> list=mEvent.getList();
        for(Account tmpAccount:list){
            Log.d("box",
                    Thread.currentThread().getStackTrace()[2].getClassName()+" " +
                            Thread.currentThread().getStackTrace()[2].getMethodName()+" "+
                            Thread.currentThread().getStackTrace()[2].getLineNumber()
                            +" :" +tmpAccount.getNickname()
                            +" :"+tmpAccount.getRole())
            ;

        }
        myUserListViewAdapter.setmAccounts(list);
    }
}
