/*
 * Stand-in for the Android support library v4 class android.support.v4.app.FragmentManager.
 * It wraps the framework android.app.FragmentManager of an activity or of a fragment's children;
 * support Fragments live in it through their framework proxies.
 */
package android.support.v4.app;

public class FragmentManager {
	final android.app.FragmentManager mManager;

	FragmentManager(android.app.FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(mManager.beginTransaction());
	}

	public boolean executePendingTransactions() {
		return mManager.executePendingTransactions();
	}

	public Fragment findFragmentById(int id) {
		return Fragment.from(mManager.findFragmentById(id));
	}

	public Fragment findFragmentByTag(String tag) {
		return Fragment.from(mManager.findFragmentByTag(tag));
	}
}
