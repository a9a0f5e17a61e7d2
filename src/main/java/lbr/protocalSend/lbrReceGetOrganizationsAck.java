/*
 * Read-only reply holding a uid and the list of Organization entries that go with it, both exposed
 * through getters.
 */
package lbr.protocalSend;

import dataManager.Organization;

import java.util.ArrayList;

public class lbrReceGetOrganizationsAck {
    String uid;//同步到用户
    ArrayList<Organization> list;//组织

    public String getUid() {
        return uid;
    }

    public ArrayList<Organization> getList() {
        return list;
    }
}
