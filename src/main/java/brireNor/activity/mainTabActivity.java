/*
 * Main tab screen with four tabs, each built from the entries at the same index in the text, icon
 * and fragment arrays. It also starts the push service. When a new intent's fragid ends in
 * start_media, it switches to the first tab, and when a start_media notice arrives, it opens
 * topScreenNotification.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.zaldavia.control.R;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.protocalReceive.lbrReceNoticeToApp;

import brireNor.fragment.DeviceListTabFragment;
import brireNor.fragment.EventTabFragment;
import brireNor.fragment.RealDataTabFragment;
import brireNor.fragment.VideoTabFragment;
import brireNor.listener.AlertGeneralView;

public class mainTabActivity extends TabBaseActivity {


    //定义标签文字和图片资源
    private int[] texts = {
            R.string.insta_video,
            R.string.realdata,
            R.string.eventrecord,
            R.string.set_device
    };

    /**
     * Index-aligned with texts and fragmentArray, so the three arrays must keep the same length
     * and order.
     */
    private int[] imageButtons = {
            R.drawable.tab_video,
            R.drawable.tab_activity_tracker,
            R.drawable.tab_event,
            R.drawable.tab_device
    };

    //Fragment数组界面
    private Class fragmentArray[] = {
            VideoTabFragment.class,
            RealDataTabFragment.class,
            EventTabFragment.class,
            DeviceListTabFragment.class};

    @Override
    public void onCreate(Bundle bundle) {
        // The theme and layout are set, and the tab sources handed over, before the base onCreate
        // runs.
        setTheme(R.style.AppThemeActionBar);
        setContentView(R.layout.activity_tab);
        setTabSource(texts, imageButtons, fragmentArray);
        super.onCreate(bundle);
        //增加百度云推送
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this activity with the AlertGeneralView singleton each time the screen becomes
        // visible.
        AlertGeneralView.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that InitArg reads the new extras instead of the
        // launch ones.
        setIntent(intent);
        InitArg();
    }

    private void InitArg() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        String idValue = extras.getString("fragid");
        String valuevalue = extras.getString("message");
        if (idValue == null) {
            return;
        }

        String jdid;
        // For example, fragid "push:start_media" splits so that params[1] is "start_media"; a
        // value without a colon gives one part and returns.
        String params[] = idValue.split(":");
        if (params.length > 1) {
            jdid = params[1];
        } else {
            jdid = null;
        }
        if (jdid == null) {
            return;
        }

        if (jdid.equals("start_media")) {
            // A non-null message extra is also required before switching to tab 0.
            if (valuevalue != null) {
                m_tabHost.setCurrentTab(0);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceNoticeToApp(lbrReceNoticeToApp inMess) {
        // The base handling runs first; start_media notices then also open topScreenNotification.
        super.eventReceNoticeToApp(inMess);

        String jaction = inMess.getAction();
        if (jaction.equals("start_media")) {
            startActivity(new Intent(this, topScreenNotification.class));
        }
    }
}
