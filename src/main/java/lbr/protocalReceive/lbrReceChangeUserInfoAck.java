package lbr.protocalReceive;

/**
 * Reply to a user info change; code and type stay strings ("200", type "1" password, "2" name),
 * and name is the new user name.
 */
public class lbrReceChangeUserInfoAck {
	String code;
	String type;
	String name;
	String msg;

	/**
	 * Compare as a string, e.g. "200".equals(getCode()); there is no numeric form.
	 */
	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
