/*
 * History request holding one private did that is set at construction.
 */
package lbr.protocalSend;

public class lbrSendAppHistory {
    private String did;
    public lbrSendAppHistory(String DeviceId)
    {
        this.did=DeviceId;
    }
}
