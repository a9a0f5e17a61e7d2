/*
 * Rename-position request that forwards did, positionid and name unchanged to lbrRenamePosition.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrRenamePosition;

public class lbrSendRenamePosition extends lbrRenamePosition {
    public lbrSendRenamePosition(String did1,String positionid1,String name1)
    {
        super(did1,positionid1,name1);
    }
}
