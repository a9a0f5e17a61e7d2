/*
 * Holds one login identity: a phone number kept in the field sn, and its password. The constructor
 * takes them in that order, and both can be changed afterwards.
 */
package dataManager;

/**
 * 用户信息 包括电话号码和密码
 */
public class ClientInfo
{
    private String sn;
    private String passwd;

    public ClientInfo(String id,String pwd)
    {
        sn = id;
        passwd = pwd;

    }
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.sn = phoneNumber;
    }
    public String getPhoneNumber()
    {
        return this.sn;
    }
    public String getPassword()
    {
        return this.passwd;
    }

}
