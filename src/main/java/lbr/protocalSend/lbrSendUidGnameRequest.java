/*
 * Request to create a group called groupname for a uid within an orgid.
 */
package lbr.protocalSend;

public class lbrSendUidGnameRequest {
    String orgid;//设备所在组织ID
    String uid;//用户
    String groupname;//新建分组名
    public lbrSendUidGnameRequest(String orgid1,String uid1,String Gname)
    {
        this.orgid=orgid1;
        this.uid=uid1;
        this.groupname = Gname;

    }
}
