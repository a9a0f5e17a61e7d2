/*
 * Device share request with two constructors. One fills sn and rule, the other fills neworgid.
 */
package lbr.protocalSend;

public class lbrSendAppShareDevice {
    String orgid;//设备所在组织ID
    String did;//设备ID
    String share;//共享状态
    String neworgid;
    String sn;//帐号
    String rule;
    public lbrSendAppShareDevice(String orgid1,String Did,String sn1 ,String Value,String rule1)
    {
        this.orgid=orgid1;
        this.did=Did;
        this.sn=sn1;
        this.share = Value;
        this.rule=rule1;

    }
    /**
     * With this constructor sn and rule stay null. The first constructor leaves neworgid null, so
     * getNeworgid returns null for objects built that way.
     */
    public lbrSendAppShareDevice(String orgid1,String Did ,String Value,String neworg)
    {
        this.orgid=orgid1;
        this.did=Did;
        this.share = Value;
        this.neworgid=neworg;

    }

    public String getNeworgid() {
        return neworgid;
    }
}
