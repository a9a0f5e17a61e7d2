/*
 * Read-only reply for one batch of area nodes: the uid, an is_last flag kept as a string, and a
 * list of LockManagerArea children.
 */
package lbr.protocalSend;

import java.util.ArrayList;

import brireNor.bean.LockManagerArea;

public class lbrReceGetAreaAck {
    String uid;//同步到领导
    String orgid;
    String is_last;//是否最后一个
    ArrayList<LockManagerArea> list;//子节点

    public String getUid() {
        return uid;
    }

    public String getIs_last() {
        return is_last;
    }

    public ArrayList<LockManagerArea> getList() {
        return list;
    }
}
