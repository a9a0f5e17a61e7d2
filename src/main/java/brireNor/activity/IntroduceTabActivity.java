/*
 * Shows a two-tab screen whose labels, icons and fragment classes come from three arrays given to
 * setTabSource, and lets an IntroducePageFragment held in the static fg field intercept key
 * presses before the default handling.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.zaldavia.control.R;

import brireNor.fragment.HomeBackFragment;
import brireNor.fragment.IntroducePageFragment;
import brireNor.fragment.IntroduceTabFragment;
import brireNor.listener.AlertGeneralView;

public class IntroduceTabActivity extends TabBaseActivity
{
	// 文本菜单描述
	private int[] texts =  { R.string.introduction, R.string.homepage };
	// 文本菜单图标
	private int[] imageButton = { R.drawable.tab_myprofile, R.drawable.tab_home };
	// 目录Fragment集合
	private Class[] fragmentArray =	{ IntroduceTabFragment.class, HomeBackFragment.class };
	public  static Fragment fg;
	@SuppressWarnings("ResourceType")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any saved state is discarded and super.onCreate is given null, so nothing saved is
		// passed up to the base class when the activity is recreated.
		if (savedInstanceState != null)
		{
			savedInstanceState.clear();
			savedInstanceState = null;
		}

		setContentView(R.layout.activity_tab);
		setTabSource(texts, imageButton, fragmentArray);
		super.onCreate(null);
		AlertGeneralView.getInstance().setActivity(this);

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Re-registering on every start points the shared AlertGeneralView back at this activity
		// after another one, such as LocationTabActivity, has registered itself.
		AlertGeneralView.getInstance().setActivity(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (fg != null && (fg instanceof IntroducePageFragment))
		{
			// Returning true here marks the key as consumed, so the base activity never sees it;
			// otherwise the event falls through to super.
			if (((IntroducePageFragment) fg).onKeyDown(keyCode, event))
			{
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
