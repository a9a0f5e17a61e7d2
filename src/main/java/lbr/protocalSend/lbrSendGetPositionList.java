/*
 * Position list request holding only the did passed in.
 */
package lbr.protocalSend;

public class lbrSendGetPositionList {
        String did;
    public lbrSendGetPositionList(String DeviceId)
    {
        this.did = DeviceId;
    }
}
