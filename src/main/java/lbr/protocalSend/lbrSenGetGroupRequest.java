/*
 * Request that holds only the uid whose groups are being requested.
 */
package lbr.protocalSend;

public class lbrSenGetGroupRequest {
    String uid;
    public lbrSenGetGroupRequest(String uidd)
    {
        this.uid=uidd;
    }
}
