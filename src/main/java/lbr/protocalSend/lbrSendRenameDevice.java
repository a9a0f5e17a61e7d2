/*
 * Rename-device request that forwards did and name to lbrRenameDevice.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrRenameDevice;

public class lbrSendRenameDevice extends lbrRenameDevice {
    public lbrSendRenameDevice(String did1,String name1)
    {
        super(did1,name1);
    }
}
