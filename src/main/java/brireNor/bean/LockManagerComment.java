package brireNor.bean;

import java.io.Serializable;

/**
 * One comment on a lock request or repair; title is the commenter's name.
 */
public class LockManagerComment implements Serializable {
    /**
     * When these fields are absent from parsed data they keep their empty defaults, so the getters
     * return "" instead of null.
     */
    private String id = "";
    private String title = "";
    private String content = "";
    private String time = "";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
