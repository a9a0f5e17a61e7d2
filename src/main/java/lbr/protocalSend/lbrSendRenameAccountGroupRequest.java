/*
 * Request to rename a groupid of an account uid in an orgid to groupname, with all values copied
 * from the constructor.
 */
package lbr.protocalSend;

public class lbrSendRenameAccountGroupRequest {
    String orgid;//部门ID
    String uid;//账号UID
    String groupid;
    String groupname;
    public lbrSendRenameAccountGroupRequest(String orgid1,String uid1,String groupid1,String groupname1)
    {
        this.orgid=orgid1;
        this.uid=uid1;
        this.groupid=groupid1;
        this.groupname=groupname1;

    }
}
