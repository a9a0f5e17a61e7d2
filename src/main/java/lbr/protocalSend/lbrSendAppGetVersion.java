/*
 * Version request holding a single private type string that is set at construction.
 */
package lbr.protocalSend;

public class lbrSendAppGetVersion {
    private String type;
    public lbrSendAppGetVersion(String Type)
    {
        this.type=Type;

    }
}
