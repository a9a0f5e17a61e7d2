/*
 * ViewPager adapter that serves PageFragments from a single list: getItem and getFragment index
 * the same list, and setFragmentList swaps the list and notifies the pager.
 */
package brireNor.cda;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCdaPagerAdapter extends FragmentStatePagerAdapter {
    private List<PageFragment> mFragmentList;

    public MyCdaPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentList = new ArrayList<>();
    }

    public MyCdaPagerAdapter(FragmentManager fm, List<PageFragment> fragmentList) {
        super(fm);
        // The caller's list is kept as is, so later edits to it change what the pager sees.
        mFragmentList = fragmentList;
    }

    public void setFragmentList(List<PageFragment> fragmentList) {
        mFragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegates to the default, which reports POSITION_UNCHANGED, so positions already
        // instantiated keep their fragments after setFragmentList.
        return super.getItemPosition(object);
    }

    public PageFragment getFragment(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        if (mFragmentList != null) {
            return mFragmentList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

}
