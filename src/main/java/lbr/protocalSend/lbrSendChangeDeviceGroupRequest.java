/*
 * Request that moves one did into a new groupid for an account uid within an orgid.
 */
package lbr.protocalSend;

public class lbrSendChangeDeviceGroupRequest {
    String orgid;
    String uid;//账号UID
    String did;//设备ID
    String groupid;//新的组号
    public lbrSendChangeDeviceGroupRequest(String orgid1,String uid1,String did1,String groupid1)
    {
        this.orgid=orgid1;
        this.uid=uid1;
        this.did=did1;
        this.groupid=groupid1;

    }
}
