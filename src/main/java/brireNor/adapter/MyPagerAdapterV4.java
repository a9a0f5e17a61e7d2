/*
 * Serves a ViewPager from a shallow copy of a fragment list. setFragmentList first removes the
 * current fragments from the FragmentManager and applies that at once, then swaps the list.
 * Because getItemPosition reports every page as gone, notifyDataSetChanged makes the pager rebuild
 * all pages from the new list.
 */
package brireNor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 *	@description	一个负责生成多个封装到ArrayList<Fragment>的View的MyPageAdapter
 */
public class MyPagerAdapterV4 extends FragmentPagerAdapter {

    /**
     * Starts empty, so the one-argument constructor gives zero pages until setFragmentList is
     * called.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private FragmentManager mFm;

    public MyPagerAdapterV4(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        mFm = fm;

        mFragmentList.clear();
        //必须是clone， 不然这个mFragmentList 会一直指向那个list
        if (fragmentList != null) {
            mFragmentList = (ArrayList<Fragment>) fragmentList.clone();
        }
    }

    public MyPagerAdapterV4(FragmentManager fm) {
        super(fm);
        mFm = fm;
    }

    /**
     * Order matters. FragmentPagerAdapter finds existing fragments in the manager by tag, so the
     * old ones are removed and executePendingTransactions applies the removal synchronously before
     * the list changes and notifyDataSetChanged runs; otherwise the old fragments could be
     * reattached.
     */
    public void setFragmentList(ArrayList<Fragment> fragmentList){

        if (mFragmentList != null) {
            FragmentTransaction ft = mFm.beginTransaction();
            for( Fragment f: mFragmentList){
                ft.remove(f);
            }
            ft.commit();
            mFm.executePendingTransactions();
        }

        mFragmentList.clear();
        if (fragmentList != null) {
            mFragmentList = (ArrayList<Fragment>) fragmentList.clone();
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (mFragmentList !=null) ? mFragmentList.size(): 0;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    //这个方法是必须的要不notifyDataSetChanged没有用
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on each
        // notifyDataSetChanged, unchanged pages included.
        return POSITION_NONE;
    }
}
