/*
 * Holds uid, orgid and an is_self string, each copied from the constructor argument of the same
 * name.
 */
package lbr.protocalSend;

public class lbrSendWithUidOrgId {
    String uid;
    String orgid;
    String is_self;
    public lbrSendWithUidOrgId(String uid ,String orgid ,String is_self)
    {
        this.uid = uid;
        this.orgid= orgid;
        this.is_self=is_self;
    }
}
