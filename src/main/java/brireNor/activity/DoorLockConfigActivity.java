/*
 * Shows a door lock's settings. It has a password row, visible only for roles up to 3, and a row
 * that opens the remote-control tabs for the device. Each onResume requests the password
 * parameter, and the "param_get" response event fills in the displayed value if it is for this
 * device. The password row passes the displayed value to MyParamConfigActivity for editing.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.Organizations;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppActionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import util.Util;

import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;

public class DoorLockConfigActivity extends BaseFragmentActivity {

    /**
     * Shared intent payload. The unlock row replaces it with a new bean, so a later password click
     * starts from that fresh bean.
     */
    private MyIntentExtraBean mIntentParam = new MyIntentExtraBean();
    private IPDevice mDevice;
    private ImageView backIv;
    private TextView title_name_tv;
    private TextView lock_password_tv;
    private LinearLayout lock_password_layout;
    private LinearLayout lock_open_layout;



    @Override
    protected void onResume() {
        super.onResume();

        // The request names one parameter, using the same string resource the response loop
        // matches against.
        ArrayList<String> paramlists = new ArrayList<String>();
        paramlists.add(getResources().getString(R.string.doorlock_param_password));

        //请求各个参数信息
        lbrSendHandle.getInstance().sendAppParamGetRequest(mDevice.getDid(),"agent",paramlists);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock_config);

        backIv = findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = findViewById(R.id.title_name_tv);
        title_name_tv.setText("门锁配置");

        mDevice = (IPDevice) getIntent().getSerializableExtra("IPDEVICE");

        lock_password_tv = findViewById(R.id.lock_password_tv);
        lock_password_layout = findViewById(R.id.lock_password_layout);
        //修改门锁密码
        lock_password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown password text, possibly empty before the response arrives, is passed
                // as the current value, and the device is appended to the bean's device list.
                mIntentParam.setMyModel(6);
                Intent intent = new Intent(DoorLockConfigActivity.this, MyParamConfigActivity.class);
                mIntentParam.setMyParamKey(7);//设置密码参数
                mIntentParam.setMyParamValueStr(lock_password_tv.getText().toString());
                mIntentParam.getDevList().add(mDevice);
                intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
                startActivity(intent);
            }
        });

        //控制开锁布局
        lock_open_layout = findViewById(R.id.lock_open_layout);
        lock_open_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoorLockConfigActivity.this, RemoteCtrlTabActivity.class);
                mIntentParam = new MyIntentExtraBean();
                // The remote-control screen receives only the device did as the value string.
                mIntentParam.setMyParamValueStr(mDevice.getDid());
                intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
                startActivity(intent);
            }
        });

        //根据权限进行配置不同的参数
        int myRule = Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(),5);
        // Roles 1 to 3 see the password row. The default 5, and any higher role, hide it.
        if (myRule <= 3)
        {
            lock_password_layout.setVisibility(View.VISIBLE);
        }else
        {
            lock_password_layout.setVisibility(View.GONE);//和锁相关的信息隐藏
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse receAppActionResponse) {
        // Only "param_get" actions are handled. Messages for another did return early, since
        // responses for other devices can arrive on the same event.
        if(receAppActionResponse.getAction().equals("param_get"))//获取参数
        {
            String message = receAppActionResponse.getMessage();
            JSONObject json = null;
            try {
                json = new JSONObject(message);
                String did = json.getString("did");
                if(!did.equals(mDevice.getDid()))
                    return;

                // "list" is a JSON array held as a string. Gson parses it, and each item needs
                // non-null, non-empty "type" and "value" entries.
                String list = json.getString("list");
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonArray array = parser.parse(list).getAsJsonArray();
                for(int i=0;i<array.size();i++)
                {
                    JsonObject item = array.get(i).getAsJsonObject();
                    JsonElement value = item.get("type");
                    if(value ==null)
                        continue;
                    JsonElement value2 = item.get("value");
                    if(value2 == null)
                        continue;

                    String  paramType =value.getAsString();
                    String  paramVolue =value2.getAsString();
                    if(paramType.length() ==0)
                        continue;
                    if(paramVolue.length()==0)
                        continue;
                    // Only the password type updates the screen. Other types are skipped, and a
                    // later matching entry overwrites an earlier one.
                    if(paramType.equals(getResources().getString(R.string.doorlock_param_password)))
                    {
                        lock_password_tv.setText(paramVolue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
