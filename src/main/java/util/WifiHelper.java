/*
 * Joins a Wi-Fi network and reports the outcome asynchronously; the network is either a new one
 * built from an SSID and password or the one that was active before the last join. The private
 * connect enables the network, starts an optional Timer and registers mStateReceiver. The receiver
 * waits for a connected broadcast whose SSID equals mTargetSsid, then cancels the timer,
 * unregisters itself, posts a log Message to the optional Handler and calls onConnected. The timer
 * task instead unregisters and calls onTimeout. mTargetSsid, mTimer, mIsRegistered and
 * mStateListener are shared by these paths, and finish() stops any wait in progress.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiHelper {
    public static final String TAG = WifiHelper.class.getSimpleName();
    Context mContext;
    private WifiManager mWifiManager;

    private String mTargetSsid;
    private String mSavedSsid;
    public WifiHelper(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public WifiHelper(Context context,Handler handler) {
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The Handler is optional; without one, sendLog does nothing.
        mHandler = handler;
    }

    public void DisableWIFI()
    {
        mWifiManager.setWifiEnabled(false);
    }

    public void EnableWIFI()
    {
        mWifiManager.setWifiEnabled(true);
    }

    public String getCurrentSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            // Strips the quotes WifiInfo puts around the name, so the result can be compared with
            // mSavedSsid and with unquoted configuration SSIDs.
            return unquoteSsid(info.getSSID());
        }
        return null;
    }

    public String getCurrentBSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            return info.getBSSID();
        }
        return null;
    }

    public boolean isCurrentSSIDHidden() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            return info.getHiddenSSID();
        }
        return false;
    }

    // Save actual SSID
    public void saveCurrentAP() {
        // Overwrites any earlier saved SSID; it may become null when there is no connection info.
        mSavedSsid = getCurrentSSID();
    }

    public boolean switchBack(WifiStateListener listener, long timeout) {
        // Returns false without connecting when nothing was saved, the saved SSID is already
        // current, there are no configured networks, or none matches; mSavedSsid itself is left
        // unchanged.
        if (mSavedSsid == null) {
            Log.i(TAG, "No AP saved");
            return false;
        }
        if (mSavedSsid.equals(getCurrentSSID())) {
            Log.i(TAG, "Same AP no need to switch");
            return false;
        }

        // Find SSID from configuration
        int networkID = -1;
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs == null) {
            Log.i(TAG, "No saved configuration found");
            return false;
        }
        for (WifiConfiguration config : configs) {
            // Stored SSIDs carry quotes, so they are unquoted before the comparison with the plain
            // saved SSID.
            String actualSSID = unquoteSsid(config.SSID);
            if (mSavedSsid.equals(actualSSID)) {
                networkID = config.networkId;
                break;
            }
        }
        if (networkID == -1) {
            Log.i(TAG, "SSID not found: " + mSavedSsid);
            return false;
        }

        Log.i(TAG, "Switch back to " + mSavedSsid);
        mTargetSsid = mSavedSsid;
        return connect(networkID, listener, timeout);
    }

    public boolean connect(String ssid, String pass, WifiStateListener listener, long connectingTimeout) {
        if (ssid == null) {
            Log.i(TAG, "SSID is null");
            return false;
        }
        // The network active before this call is saved here, and switchBack later returns to it:
        // while on "Home", connect("Dev", ...) saves "Home".
        saveCurrentAP();
        Log.i(TAG, "Try connect to " + ssid);
        // createConfiguration also removes any saved configuration with the same SSID, so
        // addNetwork gets a fresh entry.
        WifiConfiguration config = createConfiguration(ssid, pass);

        // addNetwork returns -1 on failure; mTargetSsid changes only once the network has been
        // added.
        final int wcgID = mWifiManager.addNetwork(config);
        if (wcgID == -1) {
            Log.i(TAG, "Add network failed: " + ssid);
            return false;
        }
        mTargetSsid = ssid;
        return connect(wcgID, listener, connectingTimeout);
    }

    // Enable the network and wait for the connection broadcast
    private boolean connect(int networkID, WifiStateListener listener, long connectingTimeout) {
        // The receiver is off while the network is enabled and saved, and comes back only after
        // both succeed; if either fails, the method returns with no receiver and no new timer.
        unregisterReciver();
        // Passing true also disables the other configured networks, steering the device to this
        // one.
        if (!mWifiManager.enableNetwork(networkID, true)) {
            Log.i(TAG, "Enable network failed");
            return false;
        }
        if (!mWifiManager.saveConfiguration()) {
            Log.i(TAG, "Save network failed");
            return false;
        }
        // A Timer from an earlier attempt is cancelled before a new one is started.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A timeout of 0 or less starts no timer, so the wait ends only on a matching connection
        // or finish().
        if (connectingTimeout > 0) {
            mTimer = new Timer();
            mTimer.schedule(new ConnectTimeoutTask(), connectingTimeout);
        }
        registerReciver();
        setStateListener(listener);

        // A failed reconnect is only logged; the method still returns true, and the outcome
        // arrives through the receiver or the timeout.
        if (!mWifiManager.reconnect()) {
            Log.i(TAG, "Reconnect failed");
        }
        return true;
    }

    public void finish() {
        // Stops any wait started by connect or switchBack: the listener is cleared, the receiver
        // removed and the timer cancelled.
        setStateListener(null);
        unregisterReciver();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    public DhcpInfo getDhcpInfo(){
        return mWifiManager.getDhcpInfo();
    }
    public boolean isConnected(){
        if (mContext != null){
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Checks only the Wi-Fi network type; a null info or a missing context gives false.
            return info != null && info.isConnected();
        }
        return false;
    }
    public WifiConfiguration getConfiguration(String ssid) {
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            // Configured SSIDs are stored in quotes, so the lookup wraps ssid the same way; the
            // first match wins.
            if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    public void printConfiguration() {
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            Log.i(TAG, existingConfig.toString());
        }
    }

    public WifiConfiguration createConfiguration(String ssid, String pass) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // A null password, or one shorter than 8 characters, makes an open network with key
        // management NONE: "1234567" is open, while "12345678" becomes a quoted pre-shared key.
        if (pass == null || pass.length() < 8) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pass + "\"";
        }
        // Creating a configuration has a side effect: a saved network with the same SSID is
        // removed from WifiManager right away.
        WifiConfiguration old = getConfiguration(ssid);
        if (old != null) {
            Log.i(TAG, "Remove old configuration " + ssid);
            mWifiManager.removeNetwork(old.networkId);
        }
        return config;
    }

    public interface WifiStateListener {
        public void onConnected(String ssid);
        public void onTimeout();
    }

    /**
     * Set by connect and cleared by finish; read by both the receiver and the timer task.
     */
    private WifiStateListener mStateListener;
    public void setStateListener(WifiStateListener listener) {
        mStateListener = listener;
    }

    private Timer mTimer;
    private class ConnectTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread rather than the main thread, so onTimeout is called
            // there; mTimer stays set until the next connect or finish cancels it.
            unregisterReciver();
            if (mStateListener != null)
                mStateListener.onTimeout();
        }
    }

    /**
     * Keeps register and unregister paired, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private Boolean mIsRegistered = false;
    public void registerReciver()
    {
        if (!mIsRegistered)
        {
            IntentFilter intent = new IntentFilter();
            intent.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mContext.registerReceiver(mStateReceiver, intent);
            mIsRegistered = true;
        }
    }

    public void unregisterReciver()
    {
        if (mIsRegistered)
        {
            mContext.unregisterReceiver(mStateReceiver);
            mIsRegistered = false;
        }
    }

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only connected states that carry both a BSSID and a WifiInfo extra are
                // considered; other broadcasts are ignored and the wait goes on.
                if (networkInfo != null && networkInfo.isConnected()) {
                    String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
                    WifiInfo wifiInfo = (WifiInfo)intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    if (bssid != null && wifiInfo != null)
                    {
                        String msg = "Wifi changed: " + networkInfo.toString() + "\n--"
                                + wifiInfo.toString() + "\n--" + bssid;
                        Log.i(TAG, msg);
                        // A connection to any other SSID is skipped and the timer keeps running,
                        // so the wait continues for the target.
                        if (!mTargetSsid.equals(unquoteSsid(wifiInfo.getSSID()))) {
                            Log.i(TAG, "Not target SSID connected " + mTargetSsid + "<->" + wifiInfo.getSSID());
                            return;
                        }

                        // Target reached, stop the timeout
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        // Unregistering after the first match makes onConnected fire once per
                        // connect.
                        unregisterReciver();
                        sendLog(msg);
                        if (mStateListener != null) {
                            // Passes the SSID as WifiInfo reports it, which may still carry
                            // quotes, unlike getCurrentSSID.
                            mStateListener.onConnected(wifiInfo.getSSID());
                        }
                    }
                }
            }
        }
    };

    private String unquoteSsid(String ssid) {
        if (ssid == null) return null;
        // Strips one pair of surrounding quotes, so a quoted "Home" becomes Home; an SSID without
        // quotes is returned as is.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
    private Handler mHandler;
    public void setHandler(Handler handler){
        mHandler = handler;
    }
    private void sendLog(String log){
        if (mHandler == null)
            return;
        // The Message has what set to 1 and obj holding the log text.
        Message message = mHandler.obtainMessage(1,log);
        mHandler.sendMessage(message);
    }

}
