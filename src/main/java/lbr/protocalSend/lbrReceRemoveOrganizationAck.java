/*
 * Result of removing an organization: it keeps the fields of lbrAckResult and adds an orgid with a
 * getter.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrAckResult;

public class lbrReceRemoveOrganizationAck extends lbrAckResult {
    String orgid;
    public lbrReceRemoveOrganizationAck()
    {
        super();
    }

    public String getOrgid() {
        return orgid;
    }
}
