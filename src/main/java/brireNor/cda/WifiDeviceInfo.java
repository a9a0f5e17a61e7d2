/*
 * Serializable record of public fields for one device's setup: server address and ports, router
 * credentials and the device's own access point. toString prints only a subset, for example
 * "uid=7,sn=A1,server=h:443:6166,router=net:pw,dev=ap".
 */
package brireNor.cda;

import java.io.Serializable;
import java.util.Locale;

public class WifiDeviceInfo implements Serializable {

    public long uid;
    public String sn;
    public String serverHost;
    public int serverTcpPort = 443;
    public int serverUdpPort = 6166;
    public String routerSsid;
    public boolean routerIsSecurity;
    public String routerKey;
    public String devcieType;
    public String ip;
    public String devSsid;
    public String devKey;
    public String timeZone;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "uid=%d,sn=%s,server=%s:%d:%d,router=%s:%s,dev=%s", uid, sn, serverHost, serverTcpPort, serverUdpPort, routerSsid, routerKey, devSsid);
    }
}
