/*
 * Request wrapper holding a single uid string.
 */
package lbr.protocalSend;

public class lbrSendWithUid {
    String uid;
    public lbrSendWithUid(String uidd)
    {
        this.uid = uidd;
    }
}
