/*
 * Request pairing a phone with the vcode to be checked.
 */
package lbr.protocalSend;

public class lbrSendAppVcodeVerify {
   String phone;
    String vcode;
    public lbrSendAppVcodeVerify(String phone,String vcode)
    {
        this.phone = phone;
        this.vcode= vcode;
    }
}
