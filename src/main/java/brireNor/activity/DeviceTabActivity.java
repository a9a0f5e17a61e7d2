/*
 * Hosts the device screen as a tab bar with two tabs, the device list and a home tab. It handles a
 * reopening intent that can bring the first tab forward. A "start_media" notice received on the
 * main thread opens topScreenNotification. The three arrays are parallel by index: entry i gives
 * tab i its label, icon and fragment class.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavia.control.R;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.protocalReceive.lbrReceNoticeToApp;

import brireNor.fragment.HomeBackFragment;
import brireNor.fragment.NewDeviceListFragment;
import brireNor.listener.AlertGeneralView;

public class DeviceTabActivity extends TabBaseActivity {
    //定义数组来存放按钮文字和图片
    private int texts[] = { R.string.set_device,R.string.homepage};

    private int imageButton[] = { R.drawable.tab_device, R.drawable.tab_home
    };
    //Tab选项卡的Fragment
    //定义数组来存放Fragment界面
    private Class fragmentArray[] = { NewDeviceListFragment.class, HomeBackFragment.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and tab source are set before super.onCreate is called.
        setContentView(R.layout.activity_tab);
        setTabSource(texts,imageButton,fragmentArray);
        super.onCreate(savedInstanceState);
        AlertGeneralView.getInstance().setActivity(this);
    }
    public void onStart() {
        super.onStart();
        AlertGeneralView.getInstance().setActivity(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    //重写onNewIntent(Intent intent)方法
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which InitArg reads right after.
        setIntent(intent);
        InitArg();
    }

    private void InitArg() {
        Bundle bundle = getIntent().getExtras();  //得到bundle
        if(bundle == null )
            return;
        String fromClient = bundle.getString("fragid");
        if(fromClient == null)
            return;

        // Example: "x:start_media" splits into "x" and "start_media". That selects tab 0 only if a
        // "message" extra is also present. A value without ':' gives one element and does nothing.
        String[] ID_ACTION = fromClient.split(":");

        //传过来的信息
        String message = bundle.getString("message");
        if(ID_ACTION.length>1 && ID_ACTION[1].compareTo("start_media")==0 && message!= null)
        {
            m_tabHost.setCurrentTab(0);//切换到第一个页面
        }
    }
    //alertGeneralView的监听事件；控制页面跳转
    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceNoticeToApp(lbrReceNoticeToApp myNoticeToApp) {
        // The base handling runs first, then this screen adds the topScreenNotification launch for
        // "start_media".
        super.eventReceNoticeToApp(myNoticeToApp);

        if(myNoticeToApp.getAction().equals("start_media")) {
            startActivity(new Intent(this, topScreenNotification.class));
        }

    }

}
