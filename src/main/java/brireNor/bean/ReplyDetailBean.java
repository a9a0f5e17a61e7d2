/*
 * Holds one reply's author nickname and text. toString joins them as "nickname:content", printing
 * "null" for a missing field.
 */
package brireNor.bean;

/**
 * One reply under a comment.
 */
public class ReplyDetailBean {
    private String nickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return nickname + ":" + content;
    }
}
