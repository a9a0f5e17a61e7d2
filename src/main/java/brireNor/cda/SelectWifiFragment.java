/*
 * Wizard page that lists nearby Wi-Fi access points for the user to pick. refreshApList resets the
 * list to the single "other" entry, shows a spinner and starts a scan. scanReceiver, registered
 * only between onStart and onStop, turns the scan results into WifiApInfo items and hands them to
 * mListener, which refills the adapter and hides the spinner. Tapping a row stores its SSID and
 * whether it is secured in the callback, then advances to the next page.
 */
package brireNor.cda;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SelectWifiFragment extends PageFragment {
    private static final String TAG = "SelectWifiFragment";
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;
    /**
     * Puts the "other" entry after every access point and treats any other pair as equal;
     * ArrayAdapter.sort uses Collections.sort, which is stable, so access points keep their scan
     * order.
     */
    private static final Comparator<? super WifiApInfo> COMPARE_AP = new Comparator<WifiApInfo>() {
        @Override
        public int compare(WifiApInfo apInfo, WifiApInfo apInfo1) {
            if (apInfo.isOther) {
                return 1;
            } else if (apInfo1.isOther) {
                return -1;
            } else {
                return 0;
            }
        }
    };
    private static final IntentFilter FILTER = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    private WifiManager mWifiManager;

    ListView mListView;
    ProgressBar mProgressBar;
    private ArrayAdapter<WifiApInfo> mAdapter;
    private WifiApInfo mOther;
    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null list is logged as a count of 0.
            List<ScanResult> aps = mWifiManager.getScanResults();
            Log.d(TAG, "scanReceiver received! ap count=" + (aps == null ? 0 : aps.size()));
            // Stays null when the scan returns nothing, so mListener keeps the current list and
            // the spinner stays visible.
            List<WifiApInfo> apInfoList = null;
            if (aps != null && aps.size() > 0) {
                apInfoList = new ArrayList<>();
                for (ScanResult ap : aps) {
                    apInfoList.add(new WifiApInfo(ap.SSID, isSecurity(ap)));
                }
            }
            mListener.onResult(apInfoList);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();

        mProgressBar = (ProgressBar) activity.findViewById(R.id.ap_list_in_progress);
        mListView = (ListView) getActivity().findViewById(R.id.ap_list);
        mAdapter = new ArrayAdapter(activity, R.layout.ap_list_item, R.id.ap_list_ssid);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mCallBack != null) {
                    WifiApInfo apInfo = mAdapter.getItem(position);
                    // The "other" row stores an empty SSID, so the next page's field starts blank
                    // for the user to type.
                    if (apInfo.isOther) {
                        mCallBack.setRouterSsid("");
                    } else {
                        mCallBack.setRouterSsid(apInfo.ssid);
                    }
                    // For the "other" row, isSecurity keeps its field default of true, because the
                    // constructor used for that row never sets it.
                    mCallBack.setRouterSecurity(apInfo.isSecurity);
                    mCallBack.goNextPage();
                }
            }
        });

        if (mDeviceType == 4) {
            ((TextView)activity.findViewById(R.id.select_ap_title)).setText(getString(R.string.connect_sensor_wifi));
        }

        mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mOther = new WifiApInfo(true, getString(R.string.wifi_network_other));
    }

    private void refreshApList() {
        // only while attached to an activity
        if (this.isAdded()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mAdapter.clear();
            // The "other" row is shown alone until scan results come back.
            mAdapter.add(mOther);
            // Results arrive later through the SCAN_RESULTS_AVAILABLE_ACTION broadcast that
            // scanReceiver handles.
            mWifiManager.startScan();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregisterReceiver in onStop; scans that finish while the page is stopped are
        // not received.
        getActivity().registerReceiver(scanReceiver, FILTER);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(scanReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onSelected calls refreshApList too; each call clears the list and starts another scan.
        refreshApList();
    }

    @Override
    public void onSelected() {
        refreshApList();
        if (mCallBack != null) {
            // Passes View.INVISIBLE where the base class passes 0; this page advances from
            // onItemClick instead.
            mCallBack.setActionButton(R.string.next, View.INVISIBLE);
        }
    }

    ScanResultListener mListener = new ScanResultListener() {
        @Override
        public void onResult(List<WifiApInfo> apInfoList) {
            // null means the scan found nothing; see scanReceiver.
            if (apInfoList == null) return;
            Log.i(TAG, "got ap: " + apInfoList.size());
            // Earlier results are replaced; "other" is added first and sorted so it ends up last.
            mAdapter.clear();
            mAdapter.add(mOther);
            mAdapter.addAll(apInfoList);
            mAdapter.sort(COMPARE_AP);
            mProgressBar.setVisibility(View.GONE);
        }
    };

    public interface ScanResultListener {
        void onResult(List<WifiApInfo> apInfoList);
    }

    /**
     * Checks the capabilities string for WEP, then PSK, then EAP, and returns the first match.
     * Example: "[WPA2-PSK-CCMP][ESS]" gives SECURITY_PSK, while "[ESS]" alone gives SECURITY_NONE,
     * which isSecurity reports as false.
     */
    private static int getSecurity(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (result.capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static boolean isSecurity(ScanResult result) {
        return getSecurity(result) != SECURITY_NONE;
    }

    @Override
    int getResourceId() {
        return R.layout.select_ap;
    }

    /**
     * One list row; toString returns ssid, which ArrayAdapter shows in R.id.ap_list_ssid. The two
     * constructors are told apart by parameter order: (String, boolean) for a scanned access point
     * and (boolean, String) for the "other" row.
     */
    private static class WifiApInfo {
        String ssid;
        boolean isSecurity = true;
        boolean isOther = false;

        public WifiApInfo(String ssid, boolean isSecurity) {
            this.ssid = ssid;
            this.isSecurity = isSecurity;
        }

        public WifiApInfo(boolean isOther, String ssid) {
            this.isOther = isOther;
            this.ssid = ssid;
        }

        @Override
        public String toString() {
            return ssid;
        }
    }
}
