/*
 * Request for the users of one did within an orgid.
 */
package lbr.protocalSend;

public class lbrSendAppGetDeviceUserlist {
    String orgid;//组织
    String did;//设备ID
    public lbrSendAppGetDeviceUserlist(String orgidd,String did1)
    {
        this.orgid = orgidd;
        this.did=did1;

    }
}
