/*
 * Read-only holder for a user list reply: an orgid and a list of Account entries, both exposed
 * through getters.
 */
package lbr.protocalSend;

import quavaVia.Account;

import java.util.ArrayList;

public class lbrReceAppGetUserlistAck {
    String orgid;//同步到组织ID
    ArrayList<Account> list;//用户

    public String getOrgid() {
        return orgid;
    }

    public ArrayList<Account> getList() {
        return list;
    }
}
