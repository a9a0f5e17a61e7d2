/*
 * Read-only reply for the devices of one group: the groupid, an is_last string marking whether
 * this is the final batch, and the IPDevice list.
 */
package lbr.protocalSend;

import quavaVia.IPDevice;

import java.util.ArrayList;

public class lbrReceGetGroupDevAck {
    String groupid;//同步到分组
    String is_last;//是否最后一个
    ArrayList<IPDevice> list;//分组设备

    public String getGroupid() {
        return groupid;
    }

    public String getIs_last() {
        return is_last;
    }

    public ArrayList<IPDevice> getList() {
        return list;
    }
}
