/*
 * Request to remove one did from the given orgid.
 */
package lbr.protocalSend;

public class lbrSendRemoveDevice {
    String orgid;
    String did;//设备ID

    public lbrSendRemoveDevice(String orgid1,String did1)
    {
        this.orgid=orgid1;
        this.did=did1;

    }
}
