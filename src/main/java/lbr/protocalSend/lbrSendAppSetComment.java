/*
 * Comment post carrying uid, parentid, type and content, each copied as passed from the
 * constructor.
 */
package lbr.protocalSend;

public class lbrSendAppSetComment {
    String uid;
    String parentid;
    String type;
    String content;

    public lbrSendAppSetComment(String uid1 ,String parentid1 , String type1, String content1)
    {
        this.uid =uid1;
        this.parentid=parentid1;
        this.type=type1;
        this.content=content1;

    }
}
