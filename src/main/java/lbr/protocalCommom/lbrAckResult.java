package lbr.protocalCommom;

import lbr.CodeConstants;

/**
 * Common reply of the cloud: a numeric code (200 means success) and its message text, which may
 * be null.
 */
public class lbrAckResult {
	int code;
	String msg;

	public lbrAckResult() {

	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		// Any other code, including 0 when the reply has none, is a failure.
		return code == CodeConstants.CODE_OK;
	}
}
