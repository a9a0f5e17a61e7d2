/*
 * Holds orgid, uid and did. The constructor takes them as uid, did, then orgid, which differs from
 * the field order.
 */
package lbr.protocalSend;

public class lbrSendWithUidAndDid {
    String orgid;
    String uid;
    String did;
    public lbrSendWithUidAndDid(String uidd,String did1,String orgid1)
    {
        this.orgid=orgid1;
        this.uid = uidd;
        this.did=did1;
    }
}
