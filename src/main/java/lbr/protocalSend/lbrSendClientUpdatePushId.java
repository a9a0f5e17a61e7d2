/*
 * Push registration update carrying phonetype, push and reg_id. Only reg_id can be read and
 * replaced afterwards, through its getter and setter.
 */
package lbr.protocalSend;

public class lbrSendClientUpdatePushId {
    String phonetype;
    String push;
    String reg_id;
    public lbrSendClientUpdatePushId(String phonetype1,String push1,String reg_id1)
    {
        this.phonetype = phonetype1;
        this.push= push1;
        this.reg_id=reg_id1;

    }

    public String getreg_id() {
        return reg_id;
    }

    public void setReg_id(String reg_id) {
        this.reg_id = reg_id;
    }
}
