/*
 * Request for the child nodes under parentid, also carrying the logged-in uid and a type string.
 */
package lbr.protocalSend;

public class lbrSendAppGetChildNodes {
    String uid;//登录UID
    String parentid;//父节点
    String type;
    public lbrSendAppGetChildNodes(String uidd ,String parent , String type1)
    {
        this.uid = uidd;
        this.parentid=parent;
        this.type=type1;

    }
}
