/*
 * Broadcast receiver that records in a static flag whether the screen is on, and reads the network
 * info carried by connectivity-change broadcasts.
 */
package main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 监控屏幕开关和网络状态改变
 */
public class ConnectionReceiver extends BroadcastReceiver {
    /**
     * Static and initially true, so it reads as on until the first SCREEN_OFF broadcast arrives;
     * every instance of this receiver shares it.
     */
    public static boolean isScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Log.d("ConnectionReceiver", "FGBG screen is off now");
            isScreenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Log.d("ConnectionReceiver", "FGBG screen is ON now");
            isScreenOn = true;
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // The network info extra may be absent from the broadcast, hence the null check.
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                networkInfo.isConnected();
            }

        }
    }
}
