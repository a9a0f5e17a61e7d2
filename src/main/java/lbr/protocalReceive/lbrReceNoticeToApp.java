/*
 * Stores the action, token and message passed to the constructor and returns each one unchanged.
 * The class has no setters, so nothing in it changes these values afterwards.
 */
package lbr.protocalReceive;

public class lbrReceNoticeToApp {
    String action;
    String token;
    String message;

    public lbrReceNoticeToApp(String action, String token, String message) {
        this.action = action;
        this.token = token;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
