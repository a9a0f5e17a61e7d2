package lbr.protocalCommom;

/**
 * Reset action; type "1" restores factory settings, "0" restarts the device.
 */
public class lbrActionReset extends lbrAction {
	String type;

	/**
	 * The type is sent as given; nothing limits it to "1" or "0".
	 */
	public void setType(String type) {
		this.type = type;
	}
}
