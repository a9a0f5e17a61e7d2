/*
 * Read-only reply pairing a uid and a did with a status string, each exposed through a getter.
 */
package lbr.protocalSend;

public class lbrReceDevGroupUidDidStatus {
    String uid;
    String did;
    String status;

    public String getUid() {
        return uid;
    }

    public String getDid() {
        return did;
    }

    public String getStatus() {
        return status;
    }
}
