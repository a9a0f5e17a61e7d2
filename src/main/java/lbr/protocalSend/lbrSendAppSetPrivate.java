/*
 * Holds ssid, key and sn, and optionally server and port, all as public strings.
 */
package lbr.protocalSend;

public class lbrSendAppSetPrivate {

    public String ssid;
    public String key;
    public String sn;
    public String server;
    public String port;
    public lbrSendAppSetPrivate(String ssid1,String key1,String sn1,String server1,String port1)
    {
        this.ssid=ssid1;
        this.key=key1;
        this.sn=sn1;
        this.server=server1;
        this.port=port1;
    }
    /**
     * This shorter constructor leaves server and port null, so any code that reads them must
     * handle null.
     */
    public lbrSendAppSetPrivate(String ssid1,String key1,String sn1)
    {
        this.ssid=ssid1;
        this.key=key1;
        this.sn=sn1;
    }
}
