/*
 * When its view is created, finishes the host activity and starts HomeWaterFallGridActivity, then
 * still inflates and returns its own layout; finish() only schedules closing, so getActivity()
 * stays usable for the Intent.
 */
package brireNor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavia.control.R;

import brireNor.activity.HomeWaterFallGridActivity;

public class HomeBackFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        getActivity().finish();
        Intent home_intent = new Intent(getActivity(), HomeWaterFallGridActivity.class);
        startActivity(home_intent);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_back, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }
}
