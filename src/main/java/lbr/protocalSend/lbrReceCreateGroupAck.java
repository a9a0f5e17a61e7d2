/*
 * Read-only reply for group creation, carrying uid, groupid, groupindex, groupname and status.
 * There are no setters, so code outside the package can only read these values.
 */
package lbr.protocalSend;

public class lbrReceCreateGroupAck {
    String uid;
    String groupid;
    String groupindex;
    String groupname;
    String status;//结果

    public String getUid() {
        return uid;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupindex() {
        return groupindex;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getStatus() {
        return status;
    }
}
