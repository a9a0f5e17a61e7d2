/*
 * Stand-in for the Android support library v4 class android.support.v4.app.Fragment.
 * It runs on the framework's own fragment machinery: each Fragment owns a framework
 * android.app.Fragment (Fragment.Proxy) that the framework FragmentManager adds, shows and drives,
 * and the proxy hands every lifecycle call on to this Fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runs each support fragment on the framework's fragment machinery. The constructor pairs it with
 * a Proxy, an android.app.Fragment whose arguments carry this class name and the caller's
 * arguments, and most getters and actions forward to that proxy. The framework FragmentManager
 * drives the proxy, which calls the matching lifecycle method here. After a state restore, the
 * proxy's onAttach first rebuilds the fragment from those arguments, then forwards.
 */
public class Fragment {
	static final String KEY_CLASS = "android.support.v4.app.Fragment:class";
	static final String KEY_ARGS = "android.support.v4.app.Fragment:args";

	Proxy mProxy;
	private Bundle mArguments;
	private FragmentManager mFragmentManager;
	private FragmentManager mChildFragmentManager;

	public Fragment() {
		mProxy = new Proxy();
		mProxy.mFragment = this;
		// The proxy carries the class name and arguments, so the framework can rebuild this
		// fragment when it restores its state.
		Bundle state = new Bundle();
		state.putString(KEY_CLASS, getClass().getName());
		mProxy.setArguments(state);
	}

	public static Fragment instantiate(Context context, String fname, Bundle args) {
		try {
			Class<?> clazz = context.getClassLoader().loadClass(fname);
			Fragment f = (Fragment) clazz.getConstructor().newInstance();
			if (args != null) {
				args.setClassLoader(clazz.getClassLoader());
				f.setArguments(args);
			}
			return f;
		} catch (Exception e) {
			// Failures come out as a plain RuntimeException in this stub, where the support
			// library throws its Fragment.InstantiationException.
			throw new RuntimeException("Unable to instantiate fragment " + fname, e);
		}
	}

	static Fragment from(android.app.Fragment f) {
		return (f instanceof Proxy) ? ((Proxy) f).mFragment : null;
	}

	/**
	 * This stub makes no state check: the support library throws IllegalStateException when
	 * arguments are set on a fragment that is already active and whose state has been saved.
	 */
	public void setArguments(Bundle args) {
		mArguments = args;
		mProxy.getArguments().putBundle(KEY_ARGS, args);
	}

	public final Bundle getArguments() {
		return mArguments;
	}

	public final FragmentActivity getActivity() {
		return (FragmentActivity) mProxy.getActivity();
	}

	public Context getContext() {
		return mProxy.getContext();
	}

	public final Resources getResources() {
		return mProxy.getResources();
	}

	public final CharSequence getText(int resId) {
		return mProxy.getText(resId);
	}

	public final String getString(int resId) {
		return mProxy.getString(resId);
	}

	public final String getString(int resId, Object... formatArgs) {
		return mProxy.getString(resId, formatArgs);
	}

	public View getView() {
		return mProxy.getView();
	}

	public final int getId() {
		return mProxy.getId();
	}

	public final String getTag() {
		return mProxy.getTag();
	}

	public final FragmentManager getFragmentManager() {
		android.app.FragmentManager fm = mProxy.getFragmentManager();
		if (fm == null) {
			return null;
		}
		if (mFragmentManager == null || mFragmentManager.mManager != fm) {
			mFragmentManager = new FragmentManager(fm);
		}
		return mFragmentManager;
	}

	public final FragmentManager getChildFragmentManager() {
		android.app.FragmentManager fm = mProxy.getChildFragmentManager();
		if (mChildFragmentManager == null || mChildFragmentManager.mManager != fm) {
			mChildFragmentManager = new FragmentManager(fm);
		}
		return mChildFragmentManager;
	}

	public final Fragment getParentFragment() {
		return from(mProxy.getParentFragment());
	}

	public final LayoutInflater getLayoutInflater() {
		return mProxy.onGetLayoutInflater(null);
	}

	public final boolean isAdded() {
		return mProxy.isAdded();
	}

	public final boolean isDetached() {
		return mProxy.isDetached();
	}

	public final boolean isRemoving() {
		return mProxy.isRemoving();
	}

	public final boolean isResumed() {
		return mProxy.isResumed();
	}

	public final boolean isVisible() {
		return mProxy.isVisible();
	}

	public final boolean isHidden() {
		return mProxy.isHidden();
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		mProxy.superSetUserVisibleHint(isVisibleToUser);
	}

	public boolean getUserVisibleHint() {
		return mProxy.getUserVisibleHint();
	}

	public void setMenuVisibility(boolean menuVisible) {
		mProxy.setMenuVisibility(menuVisible);
	}

	public void setHasOptionsMenu(boolean hasMenu) {
		mProxy.setHasOptionsMenu(hasMenu);
	}

	public void setRetainInstance(boolean retain) {
		mProxy.setRetainInstance(retain);
	}

	public void startActivity(Intent intent) {
		mProxy.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mProxy.startActivityForResult(intent, requestCode);
	}

	public final void requestPermissions(String[] permissions, int requestCode) {
		mProxy.requestPermissions(permissions, requestCode);
	}

	// Lifecycle, called through the proxy by the framework FragmentManager.

	public void onAttach(Context context) {
		Activity activity = mProxy.getActivity();
		if (activity != null) {
			onAttach(activity);
		}
	}

	public void onAttach(Activity activity) {
	}

	/**
	 * The lifecycle methods here do nothing and record no call, so a subclass override that skips
	 * super goes unnoticed, unlike the support library, which throws SuperNotCalledException.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onLowMemory() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + "}";
	}

	/**
	 * The framework fragment that stands for a Fragment inside the framework FragmentManager.
	 */
	public static class Proxy extends android.app.Fragment {
		Fragment mFragment;

		public Proxy() {
		}

		void superSetUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			if (mFragment != null) {
				mFragment.setUserVisibleHint(isVisibleToUser);
			} else {
				super.setUserVisibleHint(isVisibleToUser);
			}
		}

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			if (mFragment == null) {
				// Rebuilt by the framework from saved state: make the fragment it stood for again.
				Bundle state = getArguments();
				mFragment = Fragment.instantiate(context, state.getString(KEY_CLASS), state.getBundle(KEY_ARGS));
				mFragment.mProxy = this;
				mFragment.mArguments = state.getBundle(KEY_ARGS);
			}
			mFragment.onAttach(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mFragment.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return mFragment.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			mFragment.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			mFragment.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			mFragment.onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			mFragment.onResume();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			mFragment.onSaveInstanceState(outState);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			mFragment.onConfigurationChanged(newConfig);
		}

		@Override
		public void onPause() {
			super.onPause();
			mFragment.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			mFragment.onStop();
		}

		@Override
		public void onLowMemory() {
			super.onLowMemory();
			mFragment.onLowMemory();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			mFragment.onDestroyView();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mFragment.onDestroy();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			mFragment.onDetach();
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			mFragment.onHiddenChanged(hidden);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			mFragment.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			mFragment.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return mFragment.onOptionsItemSelected(item);
		}
	}
}
