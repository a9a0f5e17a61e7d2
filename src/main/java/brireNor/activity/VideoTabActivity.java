package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavia.control.R;

import brireNor.fragment.HomeBackFragment;
import brireNor.fragment.MyFragment;
import brireNor.fragment.NewVideoFragment;
import brireNor.listener.AlertGeneralView;

/**
 * Two tabs, video and home. The three arrays are index-aligned, one entry per tab.
 */
public class VideoTabActivity extends TabBaseActivity
{
	private int[] texts = {R.string.insta_video, R.string.homepage};
	private int[] imageButtons = {R.drawable.tab_video, R.drawable.tab_home};
	private Class[] fragmentArray = {NewVideoFragment.class, HomeBackFragment.class};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before the layout is inflated.
		setTheme(R.style.MyThemeNoActionBar);
		setContentView(R.layout.activity_tab);

		// The device list passes the did of the tapped device under "IPDEVICE"; MyFragment
		// selects its group and page when the video tab is built.
		String did = getIntent().getStringExtra("IPDEVICE");
		if (did != null)
		{
			MyFragment.setMyDid(did);
		}

		// The tab sources must be set before super.onCreate, which builds the tabs from them.
		setTabSource(texts, imageButtons, fragmentArray);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Each time this screen becomes visible it is handed to AlertGeneralView.
		AlertGeneralView.getInstance().setActivity(this);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Without setIntent, getIntent in InitArg would still return the intent that first started
		// the activity.
		this.setIntent(intent);
		// Only new intents are inspected. InitArg is private and called only here, so the
		// launching intent's "fragid" is never read.
		InitArg();
	}

	/**
	 * The "fragid" extra has the form "prefix:name". Only "start_media", together with a non-null
	 * "message", switches to tab 0. Anything else is ignored.
	 */
	private void InitArg()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;

		String fragStr = bundle.getString("fragid");
		String message = bundle.getString("message");
		String fragIndex;
		if (fragStr == null)
		{
			return ;
		}
		// For example "x:start_media" gives "start_media". Without a colon, fragIndex is null and
		// nothing changes. Parts after the second are ignored.
		String[] splitFrag = fragStr.split(":");
		if (splitFrag.length>1)
			fragIndex = splitFrag[1];
		else{
			fragIndex = null;
		}
		if ("start_media".equals(fragIndex) && message != null)
		{
			m_tabHost.setCurrentTab(0);
		}
	}
}
