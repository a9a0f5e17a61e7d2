/*
 * Stand-in for the Android support library v4 class android.support.v4.app.FragmentTransaction.
 * It records its operations on a framework android.app.FragmentTransaction, passing each support
 * Fragment's framework proxy.
 */
package android.support.v4.app;

/**
 * Only these operations are offered; the library class also has commitNow, setCustomAnimations,
 * setTransition and more.
 */
public class FragmentTransaction {
	private final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		mTransaction = transaction;
	}

	public FragmentTransaction add(Fragment fragment, String tag) {
		mTransaction.add(fragment.mProxy, tag);
		return this;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		mTransaction.add(containerViewId, fragment.mProxy);
		return this;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		mTransaction.add(containerViewId, fragment.mProxy, tag);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		mTransaction.replace(containerViewId, fragment.mProxy);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		mTransaction.replace(containerViewId, fragment.mProxy, tag);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		mTransaction.remove(fragment.mProxy);
		return this;
	}

	public FragmentTransaction hide(Fragment fragment) {
		mTransaction.hide(fragment.mProxy);
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		mTransaction.show(fragment.mProxy);
		return this;
	}

	public FragmentTransaction detach(Fragment fragment) {
		mTransaction.detach(fragment.mProxy);
		return this;
	}

	public FragmentTransaction attach(Fragment fragment) {
		mTransaction.attach(fragment.mProxy);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		mTransaction.addToBackStack(name);
		return this;
	}

	public boolean isEmpty() {
		return mTransaction.isEmpty();
	}

	public int commit() {
		return mTransaction.commit();
	}

	public int commitAllowingStateLoss() {
		return mTransaction.commitAllowingStateLoss();
	}

	public void commitNowAllowingStateLoss() {
		mTransaction.commitNowAllowingStateLoss();
	}
}
