/*
 * Read-only reply combining uid, groupid, groupname and a status string. The class offers only
 * getters, so callers outside the package cannot change these values.
 */
package lbr.protocalSend;

public class lbrReceUidGidGnameStatus {
    String uid;
    String groupid;
    String groupname;
    String status;

    public String getUid() {
        return uid;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getStatus() {
        return status;
    }
}
