/*
 * Read-only reply pairing a uid and a groupid with a status string; all three fields are read
 * through getters.
 */
package lbr.protocalSend;

public class lbrReceDevGroupUidGidStatus {
    String uid;
    String groupid;
    String status;

    public String getUid() {
        return uid;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getStatus() {
        return status;
    }
}
