/*
 * Request holding a single orgid passed in at construction.
 */
package lbr.protocalSend;

public class lbrSendAppWithOrgId {
    String orgid;
    public lbrSendAppWithOrgId(String orgid)
    {
        this.orgid = orgid;
    }
}
