/*
 * Sync request for the devices of a single groupid.
 */
package lbr.protocalSend;

public class lbrSendSyscGroupDeviceList {
    String groupid;
    public lbrSendSyscGroupDeviceList(String groupid1)
    {
        this.groupid = groupid1;
    }
}
