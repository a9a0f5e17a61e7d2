/*
 * Resend-sms request that forwards phone and vcode to lbrPhoneInfo.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrPhoneInfo;

public class lbrSendReSendSms extends lbrPhoneInfo {
    public lbrSendReSendSms(String phone,String vcode)
    {
        super(phone,vcode);
    }
}
