package brireNor.bean;

import java.util.List;

/**
 * One user comment with its replies; creattime is "yyyy-MM-dd HH:mm:ss" text and replylist may be
 * null when there are no replies.
 */
public class CommentDetailBean {
    private String id;
    private String uid;
    private String nickname;
    private String content;
    private String creattime;
    /**
     * The like count is kept as text and changed in place through setSupportcount.
     */
    private String supportcount;
    private List<ReplyDetailBean> replylist;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    /**
     * The getter name differs from the field. Gson maps by field name, so the JSON key stays
     * "creattime".
     */
    public String getCreateTime() {
        return creattime;
    }

    public String getSupportcount() {
        return supportcount;
    }

    public void setSupportcount(String supportcount) {
        this.supportcount = supportcount;
    }

    public List<ReplyDetailBean> getReplylist() {
        return replylist;
    }

    /**
     * A reply added later is attached through this list.
     */
    public void setReplylist(List<ReplyDetailBean> replylist) {
        this.replylist = replylist;
    }
}
