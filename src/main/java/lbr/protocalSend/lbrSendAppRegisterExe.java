/*
 * Registration request that passes phone and vcode to lbrPhoneInfo and adds a password and a name
 * of its own.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrPhoneInfo;

public class lbrSendAppRegisterExe extends lbrPhoneInfo {
    private String passwd;
    private String name;
    public lbrSendAppRegisterExe(String phone,String vcode1,String passwd1,String name1)
    {
        super(phone,vcode1);
        this.passwd=passwd1;
        this.name=name1;
    }
}
