/*
 * Open-lock action that adds open_code, sn and time strings to the inherited did; this class gives
 * them setters but no getters.
 */
package lbr.protocalCommom;

public class lbrActionOpenLock extends lbrAction {
    String open_code;
    String sn;
    String time;

    public void setOpenCode(String open_code) {
        this.open_code = open_code;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
