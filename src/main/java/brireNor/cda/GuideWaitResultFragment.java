/*
 * Final wizard page that shows the wait layout and finishes the activity on Next.
 */
package brireNor.cda;

import com.zaldavia.control.R;

public class GuideWaitResultFragment extends PageFragment {
    @Override
    public void onNext() {
        getActivity().finish();
    }

    @Override
    int getResourceId() {
        return R.layout.fragment_cda_guide_wait;
    }
}
