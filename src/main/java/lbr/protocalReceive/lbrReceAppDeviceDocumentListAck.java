/*
 * Holds did, an is_last flag and a list of lbrDeviceFile. islast() is true only when is_last
 * equals "1"; null or any other value gives false.
 */
package lbr.protocalReceive;

import java.util.ArrayList;

import lbr.protocalCommom.lbrDeviceFile;

public class lbrReceAppDeviceDocumentListAck {
    String did;
    String is_last;
    ArrayList<lbrDeviceFile> list;

    public boolean islast() {
        return "1".equals(is_last);
    }

    public String getDid() {
        return did;
    }

    public ArrayList getList() {
        return list;
    }
}
