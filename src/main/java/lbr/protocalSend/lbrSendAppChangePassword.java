/*
 * Request holding a phone and the new password, both copied from the constructor arguments.
 */
package lbr.protocalSend;

public class lbrSendAppChangePassword {
   String phone;//用户手机号码
   String newpassword;//新密码
    public lbrSendAppChangePassword(String phone ,String newpassword)
    {
        this.phone = phone;
        this.newpassword= newpassword;
    }
}
