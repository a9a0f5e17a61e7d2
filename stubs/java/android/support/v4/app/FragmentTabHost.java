/*
 * Stand-in for the Android support library v4 class android.support.v4.app.FragmentTabHost:
 * a TabHost whose tabs are Fragments. The TabHost's own content area gets empty views; the tab's
 * Fragment is shown in the container given to setup, detached when another tab is chosen and
 * attached again when its tab comes back.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private TabHost.OnTabChangeListener mOnTabChangeListener;
	private TabInfo mLastTab;

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			tag = _tag;
			clss = _class;
			args = _args;
		}
	}

	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public FragmentTabHost(Context context) {
		super(context, null);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		ensureHierarchy(context, containerId);
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		super.setOnTabChangedListener(this);
	}

	/**
	 * A layout without the TabWidget (android.R.id.tabs) and content frame (android.R.id.tabcontent)
	 * that TabHost needs gets them here, with the fragment container below.
	 */
	private void ensureHierarchy(Context context, int containerId) {
		if (findViewById(android.R.id.tabs) == null) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			TabWidget tw = new TabWidget(context);
			tw.setId(android.R.id.tabs);
			tw.setOrientation(TabWidget.HORIZONTAL);
			ll.addView(tw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0));

			FrameLayout fl = new FrameLayout(context);
			fl.setId(android.R.id.tabcontent);
			ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));

			// The library always adds this frame when it builds the hierarchy and gives it the
			// container id; here it is added only when no view has that id yet.
			if (findViewById(containerId) == null) {
				fl = new FrameLayout(context);
				fl.setId(containerId);
				ll.addView(fl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
		addTab(tabSpec);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	@Override
	public void onTabChanged(String tabId) {
		switchTo(tabId);
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	private void switchTo(String tabId) {
		TabInfo newTab = null;
		for (int i = 0; i < mTabs.size(); i++) {
			final TabInfo tab = mTabs.get(i);
			if (tab.tag.equals(tabId)) {
				newTab = tab;
				break;
			}
		}
		// This switches fragments once setup has run; the library does so only while the host is
		// attached to a window, and on attaching it detaches the fragments of tabs other than the
		// current one.
		if (mLastTab == newTab || mFragmentManager == null) {
			return;
		}
		final FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.detach(mLastTab.fragment);
		}
		if (newTab != null) {
			if (newTab.fragment == null) {
				newTab.fragment = mFragmentManager.findFragmentByTag(newTab.tag);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
		}
		mLastTab = newTab;
		ft.commit();
	}
}
