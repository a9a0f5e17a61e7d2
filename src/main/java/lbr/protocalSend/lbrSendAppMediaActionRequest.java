/*
 * Media action request with an action, a token and a message. Unlike lbrSendAppActionRequest, it
 * has no orgid field.
 */
package lbr.protocalSend;

public class lbrSendAppMediaActionRequest {
    String message;//动作msg消息
    String action;//动作
    String token;//动作返回的数据标识
    public lbrSendAppMediaActionRequest(String action1, String Token, String Msg)
    {

        this.message = Msg;//消息
        this.action=action1;
        this.token= Token;
    }

    /**
     * Returns the action field through the name getName.
     */
    public String getName() {
        return action;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
