/*
 * Login request built from sn, password, ip and mac, with the remaining fields fixed by the
 * constructor.
 */
package lbr.protocalSend;

import lbr.JConstants;

public class lbrSendClientLogin {
    String sn;
    String passwd;
    String cid;
    String phonetype;
    String version;
    String ip;
    String mask;
    String mac;
    public lbrSendClientLogin(String sn1, String passwd1, String ip1,String mac1)
    {
        this.sn = sn1;
        this.passwd= passwd1;
        // cid, phonetype and mask are constant literals and version comes from
        // JConstants.APP_VERSION, so callers of this constructor cannot choose them.
        this.cid="1000";
        this.phonetype="1";
        this.version=JConstants.APP_VERSION;
        this.ip=ip1;
        this.mask="255.255.255.0";
        this.mac=mac1;

    }
}
