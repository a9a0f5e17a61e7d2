/*
 * Carries a parsed area-list reply: the uid, orgid, is_self and is_last strings and the list of
 * LockManagerArea nodes. setList keeps the caller's list reference, and getList returns that same
 * object.
 */
package brireNor.bean;

import java.util.ArrayList;

public class LockManagerAreaParser {
    String uid;
    String orgid;
    String is_self;
    String is_last;
    ArrayList<LockManagerArea> list;


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getIs_self() {
        return is_self;
    }

    public void setIs_last(String is_last) {
        this.is_last = is_last;
    }

    public void setList(ArrayList<LockManagerArea> list) {
        this.list = list;
    }

    public String getUid() {
        return uid;
    }

    public String getOrgid() {
        return orgid;
    }

    public String getIs_last() {
        return is_last;
    }

    public ArrayList<LockManagerArea> getList() {
        return list;
    }
}
