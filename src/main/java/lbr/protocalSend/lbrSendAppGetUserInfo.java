/*
 * Request carrying only the uid whose user info is wanted.
 */
package lbr.protocalSend;

public class lbrSendAppGetUserInfo {
    String uid;//用户UID
    public lbrSendAppGetUserInfo(String uidd)
    {
        this.uid=uidd;
    }
}
