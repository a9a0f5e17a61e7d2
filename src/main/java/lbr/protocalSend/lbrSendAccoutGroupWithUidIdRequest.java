/*
 * Request naming an account uid and a groupid, both taken from the constructor.
 */
package lbr.protocalSend;

public class lbrSendAccoutGroupWithUidIdRequest {
    String uid;//组内帐号UID
    String groupid;//组号
    public lbrSendAccoutGroupWithUidIdRequest(String uidd,String groupidd)
    {
        this.uid=uidd;
        this.groupid=groupidd;
    }
}
