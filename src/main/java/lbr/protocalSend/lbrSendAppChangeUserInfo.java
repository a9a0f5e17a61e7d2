/*
 * Change-user-info request with two constructors, picked by what is being changed: one sets name,
 * the other sets the old and new passwords.
 */
package lbr.protocalSend;

public class lbrSendAppChangeUserInfo {
    String uid;//用户UID
    String name;//新的昵称
    String type;//类型
    String oldpassword;//原密码
    String newpassword;//新密码
    public lbrSendAppChangeUserInfo(String uid ,String type ,String name)
    {
        this.uid=uid;
        this.type=type;
        this.name=name;
    }
    /**
     * With this constructor name stays null. With the name constructor both password fields stay
     * null.
     */
    public lbrSendAppChangeUserInfo(String uid ,String type ,String oldpassword,String newpassword)
    {
        this.uid=uid;
        this.type=type;
        this.oldpassword=oldpassword;
        this.newpassword=newpassword;
    }
}
