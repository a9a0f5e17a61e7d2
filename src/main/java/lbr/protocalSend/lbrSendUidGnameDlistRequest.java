/*
 * New-group request like lbrSendUidGnameRequest, but with an extra list field that is stored as
 * one string rather than a collection.
 */
package lbr.protocalSend;

public class lbrSendUidGnameDlistRequest {
    String orgid;//设备所在组织ID
    String uid;//用户
    String groupname;//新建分组名
    String list;
    public lbrSendUidGnameDlistRequest(String orgid1,String uid1,String Gname,String list1)
    {
        this.orgid=orgid1;
        this.uid=uid1;
        this.groupname = Gname;
        this.list=list1;

    }
}
