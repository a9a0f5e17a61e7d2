/*
 * Read-only reply combining uid, did, groupid and a status string. Each value has its own getter
 * and there are no setters.
 */
package lbr.protocalSend;

public class lbrReceUidDidGidStatus {
    String uid;
    String did;
    String groupid;
    String status;

    public String getUid() {
        return uid;
    }

    public String getDid() {
        return did;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getStatus() {
        return status;
    }
}
