/*
 * Request wrapper holding a single did string.
 */
package lbr.protocalSend;

public class lbrSendWithDid {
    String did;
    public lbrSendWithDid(String did)
    {
        this.did = did;
    }
}
