/*
 * Register request that only forwards phone and vcode to lbrPhoneInfo.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrPhoneInfo;

public class lbrSendAppResgister extends lbrPhoneInfo {
    public lbrSendAppResgister(String phone,String vcode1)
    {
        super(phone,vcode1);
    }

}
