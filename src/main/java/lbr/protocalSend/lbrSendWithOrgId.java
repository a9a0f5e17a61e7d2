/*
 * Request wrapper holding a single orgid string.
 */
package lbr.protocalSend;

public class lbrSendWithOrgId {
    String orgid;
    public lbrSendWithOrgId(String orgid)
    {
        this.orgid = orgid;
    }
}
