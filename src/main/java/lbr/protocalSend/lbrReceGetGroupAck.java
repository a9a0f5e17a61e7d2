/*
 * Read-only reply for a batch of device groups, with uid, orgid, is_self and is_last strings and a
 * list of DeviceGroup entries.
 */
package lbr.protocalSend;

import java.util.ArrayList;

import brireNor.bean.DeviceGroup;

public class lbrReceGetGroupAck {
    /**
     * The string fields start as empty strings, so a getter returns "" rather than null when no
     * value was set. The list field has no initializer and stays null until it is filled.
     */
    String uid = "";// 所在UID
    String orgid = "";// 所在用户组织
    String is_self= "";// 绑定表
    String is_last= "";// 是否最后一个
    ArrayList<DeviceGroup> list;// 分组信息

    public String getUid() {
        return uid;
    }

    public String getIs_last() {
        return is_last;
    }

    public String getIs_self() {
        return is_self;
    }

    public ArrayList<DeviceGroup> getList() {
        return list;
    }


}
