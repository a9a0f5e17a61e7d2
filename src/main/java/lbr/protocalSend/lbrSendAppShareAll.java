/*
 * Share-all request: the constructor's status argument becomes the share field, stored alongside
 * orgid and sn.
 */
package lbr.protocalSend;

public class lbrSendAppShareAll {
    String share;
    String orgid;
    String sn;
    public lbrSendAppShareAll(String status,String orgid1,String sn1)
    {
        this.share = status;
        this.orgid=orgid1;
        this.sn=sn1;

    }
}
