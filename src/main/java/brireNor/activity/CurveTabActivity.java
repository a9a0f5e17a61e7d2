/*
 * Hosts a two-tab screen, with the history-data fragment first and the home fragment second, built
 * by TabBaseActivity from the arrays set in onCreate. When the activity is brought back with a new
 * intent, InitArg reads the fragid and message extras and may switch to the history tab. Its
 * static fields are shared by every instance.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavia.control.R;

import java.util.Calendar;

import brireNor.fragment.HomeBackFragment;
import brireNor.fragment.NewHistoryDataFragment;
import brireNor.listener.AlertGeneralView;

public class CurveTabActivity extends TabBaseActivity {

    public static String did = "";
    public static int currentPage;
    public static Calendar cal = Calendar.getInstance();
    public static int timeSpanIndex = 0;
    public static boolean flag = false;
    public CurveTabActivity(){
        // Each construction resets the shared static calendar to the current time.
        cal.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * Parallel with imageButtons and fragmentArray: index 0 is the history tab and index 1 is the
     * home tab.
     */
    private int[] texts = {R.string.historydata, R.string.homepage};

    private int[] imageButtons = {R.drawable.tab_activity_tracker, R.drawable.tab_home};

    private Class[] fragmentArray = {NewHistoryDataFragment.class, HomeBackFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme, layout and tab sources are all set before super.onCreate runs.
        setTheme(R.style.MyThemeNoActionBar);
        setContentView(R.layout.activity_tab);
        setTabSource(texts, imageButtons, fragmentArray);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertGeneralView.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        InitArg();
    }

    private void InitArg() {
    	// 1. 获取应用程序参数
        Bundle bundle = getIntent().getExtras();
        String fragid = null;
        String message = null;
        String tmp = null;
        if (bundle != null) {
        	fragid = bundle.getString("fragid");
        	message = bundle.getString("message");
        }

        if (fragid == null) {
            return;
        }
        // For example, fragid "x:start_media" splits into "x" and "start_media", and with a
        // non-null message it selects tab 0. A fragid without ':' gives null, and the current tab
        // stays.
        String[] parts = fragid.split(":");
        tmp = parts.length > 1 ? parts[1] : null;
        if ("start_media".equals(tmp)) {
            if (message != null) {
                m_tabHost.setCurrentTab(0);
            }
        }
    }
    
}
