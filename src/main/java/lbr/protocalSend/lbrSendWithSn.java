/*
 * Request wrapper holding a single sn string.
 */
package lbr.protocalSend;

public class lbrSendWithSn {
    String sn;
    public lbrSendWithSn(String sn1)
    {
        this.sn = sn1;
    }
}
