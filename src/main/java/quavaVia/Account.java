/*
 * Holds an account's serial, nickname and role, all set once by the constructor and never changed;
 * uid is never assigned here, so getUid returns null.
 */
package quavaVia;

public class Account
{
    private String sn;
    private String uid;
    private String nickname;
    private String role;

    public String getSn()
    {
        return sn;
    }

    public String getUid()
    {
        return uid;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getRole()
    {
        return role;
    }

    public Account(String sn,String nickname,String role)
    {
        this.sn = sn;
        this.nickname = nickname;
        this.role = role;
    }
    
    
}
