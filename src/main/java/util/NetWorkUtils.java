package util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's MAC and IP, sent with the login.
 */
public class NetWorkUtils {
    /**
     * Stays null until initMac runs, and also when no connection info is available.
     */
    private static String myMac = null;

    /**
     * Reads the Wi-Fi MAC once and keeps it for getMyMac.
     */
    public static void initMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            myMac = info.getMacAddress();
        }
    }

    /**
     * Null until initMac has run.
     */
    public static String getMyMac() {
        return myMac;
    }

    /**
     * The Wi-Fi address on Wi-Fi, otherwise the first IPv4 address that is not loopback; null when
     * there is none.
     */
    public static String getIp(Context context) {
        // When Util reports type 0, the Wi-Fi address is tried first.
        if (Util.getNetworkType(context) == 0) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // An address of 0 means none is assigned, so the interface scan below is used instead.
            if (info != null && info.getIpAddress() != 0) {
                return Util.intToInetString(info.getIpAddress());
            }
        }
        try {
            // The first match in enumeration order wins. Any exception, including one on a null
            // enumeration, ends in null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
