/*
 * Stand-in for the Android support library v4 class android.support.v4.app.FragmentActivity.
 * A plain framework Activity whose support FragmentManager wraps the activity's own
 * framework FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager mFragments;

	public FragmentManager getSupportFragmentManager() {
		if (mFragments == null) {
			// Support fragments land in the activity's framework FragmentManager here, while in
			// the support library the two managers are separate.
			mFragments = new FragmentManager(getFragmentManager());
		}
		return mFragments;
	}
}
