/*
 * Element list request that stores its DeviceId argument as cabinetid.
 */
package lbr.protocalSend;

public class lbrSendGetElementList {
    String cabinetid;
    public lbrSendGetElementList(String DeviceId)
    {
        this.cabinetid = DeviceId;
    }
}
