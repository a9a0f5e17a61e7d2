/*
 * Base page for the setup wizard. A page's layout comes from the "layoutId" argument set by
 * create, or, when that is absent or 0, from getResourceId, which subclasses override. The
 * attached activity serves as FragmentCallback, and the default onSelected and onNext use it to
 * set the action button and to advance.
 */
package brireNor.cda;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavia.control.R;

public class PageFragment extends Fragment {
    protected int mDeviceType = 0;
    protected boolean mIsSelected = false;
    protected FragmentCallback mCallBack;

    public static PageFragment create(int id) {
        PageFragment fragment = new PageFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    public PageFragment addArguments(Bundle args) {
        Bundle originalArgs = getArguments();
        if (originalArgs == null) {
            setArguments(args);
        } else {
            // Existing arguments are merged, and keys in args overwrite ones of the same name.
            originalArgs.putAll(args);
        }
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentCallback; otherwise this cast throws
        // ClassCastException.
        mCallBack = (FragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            layoutId = bundle.getInt("layoutId");
        }
        // Bundle.getInt yields 0 for a missing key, so a page built with new and no arguments
        // falls back to getResourceId.
        return (ViewGroup) inflater.inflate(layoutId == 0 ? getResourceId() : layoutId, container, false);
    }

    public void onSelected() {
        mIsSelected = true;
        if (mCallBack != null) {
            mCallBack.setActionButton(R.string.next, 0);
        }
    }

    public void onDeselected() {
        mIsSelected = false;
    }

    public void onNext() {
        if (mCallBack != null) {
            mCallBack.goNextPage();
        }
    }

    int getResourceId() {
        return 0;
    }
}
