/*
 * Wizard page where the user confirms the router SSID and enters its key. onActivityCreated
 * pre-fills the SSID from WifiHelper.getCurrentSSID, and onSelected overwrites it with the SSID
 * held by the callback. onNext writes both fields back to the callback before calling onActivate.
 */
package brireNor.cda;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.control.R;

import util.WifiHelper;

public class InputWifiPasswordFragment extends PageFragment {
    private EditText mEtSsid;
    private EditText mEtKey;
    private WifiHelper mWifiHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();
        mWifiHelper = new WifiHelper(activity);

        mEtSsid = (EditText) activity.findViewById(R.id.ap_ssid);
        mEtKey = (EditText) activity.findViewById(R.id.ap_key);
        // When mDeviceType is 4, the title text is swapped for the connect_sensor_wifi string.
        if (mDeviceType == 4) {
            ((TextView) activity.findViewById(R.id.input_ap_key_title)).setText(getString(R.string.connect_sensor_wifi));
        }
        String ssid = mWifiHelper.getCurrentSSID();
        mEtSsid.setText(ssid);
    }

    @Override
    public void onSelected() {
        if (mCallBack != null) {
            mCallBack.setActionButton(R.string.join, 0);
            // The callback's SSID replaces the pre-filled one; SelectWifiFragment sets it to ""
            // for its "other" row, which leaves this field empty.
            mEtSsid.setText(mCallBack.getRouterSsid());
        }
    }

    @Override
    public void onNext() {
        if (mCallBack != null) {
            mCallBack.setRouterSsid(mEtSsid.getText().toString());
            mCallBack.setRouterKey(mEtKey.getText().toString());
            mCallBack.onActivate();
        }
    }

    @Override
    int getResourceId() {
        return R.layout.input_ap_key;
    }
}
