package lbr.protocalReceive;

import util.Util;

/**
 * Reply to a media action; message is JSON text carrying the relay ip and port. Kept apart from
 * lbrReceAppActionResponse so action subscribers do not receive media replies.
 */
public class lbrReceAppMediaActionResponse {
	/**
	 * code and msg stay 0 and null until setCode and setmsg are called; the constructor sets only
	 * action and message.
	 */
	int code;
	String msg;
	String action;
	String message;

	public lbrReceAppMediaActionResponse(String action, String message) {
		this.action = action;
		this.message = message;
	}

	/**
	 * The code arrives as text; text that is not a number gives 0.
	 */
	public void setCode(String code) {
		this.code = Util.StringToIntDefault(code, 0);
	}

	public int getCode() {
		return code;
	}

	public void setmsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public String getAction() {
		return action;
	}

	public String getMessage() {
		return message;
	}
}
