/*
 * Pairs a did with an upgrade type, both copied straight from the constructor arguments.
 */
package lbr.protocalSend;

public class lbrActionUpgrad {
    public String did;//设备ID
    public String upgradetype;//升级类型
    public lbrActionUpgrad(String did,String upgrad) {
        this.did=did;
        this.upgradetype=upgrad;
    }
}
