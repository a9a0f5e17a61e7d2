/*
 * Device list sync request scoped by orgid and uid, plus a type string, all taken from the
 * constructor.
 */
package lbr.protocalSend;

public class lbrSendSyscDeviceList {
    String orgid;
    String uid;
    String type;
    public lbrSendSyscDeviceList(String orgid1 ,String uidd , String type1)
    {
        this.orgid = orgid1;
        this.uid = uidd;
        this.type=type1;
    }
}
