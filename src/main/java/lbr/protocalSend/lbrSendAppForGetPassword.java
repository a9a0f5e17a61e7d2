/*
 * Forgot-password request that only passes phone and vcode up to lbrPhoneInfo.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrPhoneInfo;

public class lbrSendAppForGetPassword extends lbrPhoneInfo {
    public lbrSendAppForGetPassword(String phone,String vcode)
    {
        super(phone,vcode);
    }
}
