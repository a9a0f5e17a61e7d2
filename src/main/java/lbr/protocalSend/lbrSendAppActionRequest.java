/*
 * Action request carrying an action name, a token and a message. The constructor does not set
 * orgid, so it stays null until setOrgid is called.
 */
package lbr.protocalSend;

public class lbrSendAppActionRequest {
    String orgid;//用户组织
    String message;//动作msg消息
    String action;//动作
    String token;//动作返回的数据标识
    public lbrSendAppActionRequest(String Name,String Token,String Msg)
    {

        this.message = Msg;//消息
        this.action=Name;
        this.token= Token;
    }

    public void setOrgid(String orgid1) {
        this.orgid=orgid1;
    }

    /**
     * Returns the action field, which the constructor fills from its Name argument.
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
