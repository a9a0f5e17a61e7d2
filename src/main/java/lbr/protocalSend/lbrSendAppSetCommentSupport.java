/*
 * Request holding just one id string, set at construction.
 */
package lbr.protocalSend;

public class lbrSendAppSetCommentSupport {
    String id;

    public lbrSendAppSetCommentSupport(String id1)
    {
        this.id=id1;
    }
}
