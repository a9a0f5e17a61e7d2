/*
 * Shows a two-tab screen of a location fragment and a home tab, and on each newly delivered intent
 * may switch to the first tab based on the intent's extras.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavia.control.R;

import brireNor.bean.NewLocationFragment;
import brireNor.fragment.HomeBackFragment;
import brireNor.listener.AlertGeneralView;

public class LocationTabActivity extends TabBaseActivity
{
	// 文本菜单描述
	private int[] 	texts =  { R.string.devicelocation, R.string.homepage };
	// 文本菜单图标
	private int[] 	imageButton = { R.drawable.tab_locator,R.drawable.tab_home };
	// 目录Fragment集合
	private Class[]	fragmentArray =	{ NewLocationFragment.class, HomeBackFragment.class };
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_tab);
		setTabSource(texts, imageButton, fragmentArray);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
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
		setIntent(intent);
		// Only intents arriving through onNewIntent are inspected here; the intent that launched
		// the activity is not.
		InitArg();
	}
	private void InitArg()
	{
		Intent intent = getIntent();
		Bundle bundle1 = intent.getExtras();
		if (bundle1 != null)
		{
			String fragId = bundle1.getString("fragid");
			String strMessage = bundle1.getString("message");

			if (fragId == null)
			{
				return;
			}

			// 取 ":" 之后的部分作为标识
			String[] vlist = fragId.split(":");
			// Only the segment after the first colon counts: "x:start_media" gives "start_media",
			// while "start_media" alone has no colon, yields null and changes nothing.
			String currentId = vlist.length > 1 ? vlist[1] : null;

			if ("start_media".equals(currentId))
			{
				if(strMessage!=null)
					m_tabHost.setCurrentTab(0);
			}
		}
	}
}
