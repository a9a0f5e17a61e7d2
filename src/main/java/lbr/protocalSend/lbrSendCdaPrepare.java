/*
 * Request pairing an orgid with an sn, both copied from the constructor.
 */
package lbr.protocalSend;

public class lbrSendCdaPrepare {
    String orgid;
    String sn;
    public lbrSendCdaPrepare(String orgid1, String sn1)
    {
        this.orgid = orgid1;
        this.sn = sn1;

    }
}
