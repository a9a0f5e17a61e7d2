/*
 * Comment list request described by a starttime, a recordnum and a direction, all kept as the
 * strings that were passed in.
 */
package lbr.protocalSend;

public class lbrSendAppGetCommentlist {
    String starttime;
    String recordnum;
    String direction;

    public lbrSendAppGetCommentlist(String starttime1 ,String recordnum1 , String direction1)
    {
        this.starttime=starttime1;
        this.recordnum=recordnum1;
        this.direction=direction1;

    }
}
