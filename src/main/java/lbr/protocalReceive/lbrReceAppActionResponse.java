package lbr.protocalReceive;

import util.Util;

/**
 * Reply to a device action, built by hand from the frame; message is the device's own JSON text.
 * It does not extend lbrAckResult, so subscribers of lbrAckResult do not receive it.
 */
public class lbrReceAppActionResponse {
	/**
	 * code and msg stay 0 and null until setCode and setmsg are called; the constructor sets only
	 * action and message.
	 */
	int code;
	String msg;
	String action;
	String message;

	public lbrReceAppActionResponse(String action, String message) {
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
