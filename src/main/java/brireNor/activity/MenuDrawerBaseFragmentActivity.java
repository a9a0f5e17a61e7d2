/*
 * Abstract base activity that builds the side drawer menu and hands item clicks and open/close
 * changes to subclasses through onMenuItemClicked and setParentTitle. A subclass calls
 * initMenuDrawer with a root view holding home_layout, left_drawer and drawer_layout before it
 * uses toggleMenuDrawer, closeMenuDrawer or reCreateSideMenuItems. The public-devices entry is
 * added only when the current organization type is "0". Opening through toggleMenuDrawer rebuilds
 * the list first, so it reflects the organization current at that moment.
 */
package brireNor.activity;

import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavia.control.R;

import dataManager.Organizations;

import java.util.ArrayList;
import java.util.List;

import brireNor.adapter.MenuDrawerAdapter;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MenuDrawerItem;

public abstract class MenuDrawerBaseFragmentActivity extends  BaseFragmentActivity{

	/**********************菜单的按键 ****************************/
	public static final int DRAWER_ITEM_DEVICELIST = 0;
	/**
	 * Item ids are fixed constants and are not list positions; the position of later entries
	 * shifts depending on whether the public-devices entry is present.
	 */
	public static final int DRAWER_ITEM_MYPROFILE = 2;
	public static final int DRAWER_ITEM_ADDDEVICE = 3;
	public static final int DRAWER_ITEM_PUBLICDEVICE = 4;
	public static final int DRAWER_ITEM_COMMENT = 5;
	public static final int DRAWER_ITEM_ABOUT = 6;
	public static final int DRAWER_ITEM_UPDATEAPP = 7;
	public static final int DRAWER_ITEM_LOGINOUT = 8;
	/**********************有关菜单的操作 ****************************/
	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	/**
	 * Root view passed to initMenuDrawer; every drawer view is looked up inside it.
	 */
	protected View mparent;
	/**
	 * Main content view that slides along with the drawer; the slide callback skips the shift when
	 * it is null.
	 */
	protected View mMainView;
	/** 侧边菜单的适配器 **/
	protected MenuDrawerAdapter mAdapter;
	
	/**
	 * 初始化侧边菜单。
	 * @param parent
	 */
	protected void initMenuDrawer(View parent) {
		mparent = parent;
		// The adapter is built before the layouts because initDrawerLayouts attaches mAdapter to
		// the list; reversing the order would attach a null adapter.
		mMainView = parent.findViewById(R.id.home_layout);
		// 初始化侧边菜单数据
		initDrawerAdapter();
		// 初始化侧边菜单的布局文件
		initDrawerLayouts();
	}

	/**
	 * 初始化drawer layout
	 */
	private void initDrawerLayouts() {
		mDrawerList = (ListView) mparent.findViewById(R.id.left_drawer);
		// 去掉分割线
		mDrawerList.setDivider(null);
		mDrawerList.setAdapter(mAdapter);
		// 设置侧边菜单listview的listener
		mDrawerList.setOnItemClickListener(mDrawerItemClickListener);

		// 侧边菜单
		mDrawerLayout = (DrawerLayout) mparent.findViewById(R.id.drawer_layout);
		// 设置侧边菜单打开、关闭时的监听
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// 在侧边菜单被打开的过程当中，滑动主页面，是主页面与打开的菜单同步滑动
				if(mMainView == null){
					return;
				}
				// The main view moves by the visible part of the drawer: a 300 px drawer at
				// slideOffset 0.5 shifts it 150 px. setTranslationX exists only from Honeycomb, so
				// on older devices the main view stays still.
				float offset = mDrawerList.getWidth() * slideOffset;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mMainView.setTranslationX(offset);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				setParentTitle(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				setParentTitle(false);
				// Resets the list to its first entry, so the drawer opens at the top next time.
				mDrawerList.smoothScrollToPosition(0);
			}

		});
	}

	private void initDrawerAdapter() {
		List<Object> list = new ArrayList<Object>();
		// Each call builds a new list and a new adapter from scratch, so calling it twice never
		// duplicates entries.
		list.add(new MenuDrawerItem(getString(R.string.set_device),R.drawable.md_devices_icon, DRAWER_ITEM_DEVICELIST, true));
	 	list.add(new MenuDrawerItem(getString(R.string.my_profile), R.drawable.md_myprofile_icon, DRAWER_ITEM_MYPROFILE, true));
		list.add(new MenuDrawerItem(getString(R.string.add_device), R.drawable.plus2, DRAWER_ITEM_ADDDEVICE, true));
		// When the type is not "0", the comment entry sits at position 3 although its id is
		// DRAWER_ITEM_COMMENT (5).
		if(Organizations.getInstance().getCurOrgType().equals("0")){
			list.add(new MenuDrawerItem(getString(R.string.publicdevice), R.drawable.md_publicdevices_icon, DRAWER_ITEM_PUBLICDEVICE, true));
		}
		list.add(new MenuDrawerItem(getString(R.string.user_comment), R.drawable.md_voice_control, DRAWER_ITEM_COMMENT, true));
		list.add(new MenuDrawerItem(getString(R.string.introduction), R.drawable.md_about_icon, DRAWER_ITEM_ABOUT, true));
		list.add(new MenuDrawerItem(getString(R.string.update_app), R.drawable.md_device_update, DRAWER_ITEM_UPDATEAPP, true));
		list.add(new MenuDrawerItem(getString(R.string.loginout), R.drawable.md_history_icon, DRAWER_ITEM_LOGINOUT, true));
		mAdapter = new MenuDrawerAdapter(mparent.getContext(), list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 打开或关闭侧边菜单
	 * @return 返回是否为打开
	 */
	protected boolean toggleMenuDrawer() {
		// Returns true only when this call opened the drawer, and false when it closed it.
		if (!mDrawerLayout.isDrawerOpen(mDrawerList)) {
			// The items are rebuilt before opening, so the public-devices entry tracks any change
			// of organization.
			reCreateSideMenuItems();
			setParentTitle(true);  //打开
			mDrawerLayout.openDrawer(mDrawerList);
			return true;
		} else {
			setParentTitle(false);  //关闭
			mDrawerLayout.closeDrawer(mDrawerList);
		}
		return false;
	}

	/**
	 * 关闭侧边菜单
	 */
	protected void closeMenuDrawer() {
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			setParentTitle(true);
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/**
	 * 菜单项的点击事件
	 */
	protected AdapterView.OnItemClickListener mDrawerItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list holds plain Objects, so null and non-MenuDrawerItem entries are skipped
			// before dispatch.
			final Object selectedObject = mAdapter.getItem(position);
			if (null == selectedObject) {
				return;
			}

			if (selectedObject instanceof MenuDrawerItem) {
				mDrawerLayout.closeDrawer(mDrawerList);
				// The drawer is closed before dispatch. Subclasses get the raw list position,
				// which shifts with the optional public-devices entry, so they should match on the
				// item's id instead.
				onMenuItemClicked(position, (MenuDrawerItem) mAdapter.getItem(position));
			}
		}

	};

	protected abstract void onMenuItemClicked(int pos, MenuDrawerItem item);
	protected abstract void setParentTitle(boolean isOpen);

	/**
	 * Needs initMenuDrawer to have run, since it uses mparent for the adapter context and
	 * mDrawerList to attach the new adapter.
	 */
	public void reCreateSideMenuItems(){
		initDrawerAdapter();
		mDrawerList.setAdapter(mAdapter);
	}
}
