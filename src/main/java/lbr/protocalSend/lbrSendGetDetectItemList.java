/*
 * Request for the detect items of one sensor sn on a did.
 */
package lbr.protocalSend;

public class lbrSendGetDetectItemList {
    String did;//设备ID
    String sn;//传感器ID
    public lbrSendGetDetectItemList(String DeviceId,String sn1)
    {
        this.did = DeviceId;
        this.sn=sn1;
    }
}
