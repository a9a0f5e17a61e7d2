/*
 * Sensor list request holding only the did passed in.
 */
package lbr.protocalSend;

public class lbrSendGetSensorList {
    String did;
    public lbrSendGetSensorList(String DeviceId)
    {
        this.did = DeviceId;
    }
}
