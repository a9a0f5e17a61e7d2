/*
 * Request naming a did and a document type, both copied from the constructor.
 */
package lbr.protocalSend;

public class lbrSendAppDeviceDocumentList {
    String did;
    String type;
    public lbrSendAppDeviceDocumentList(String DeviceId,String type1)
    {
        this.did = DeviceId;
        this.type=type1;
    }
}
