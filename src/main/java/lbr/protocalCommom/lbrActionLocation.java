package lbr.protocalCommom;

/**
 * Location action; the field names are the keys sent to the device, all as strings.
 */
public class lbrActionLocation extends lbrAction {
	String pointx;
	String pointy;
	String sn;
	String name;
	String type;
	String vendor;
	String list;

	public void setPointx(String pointx) {
		this.pointx = pointx;
	}

	public void setPointy(String pointy) {
		this.pointy = pointy;
	}

	/**
	 * Accepts "did" and the seven location keys; other keys are ignored without error.
	 */
	public void setKeyValue(String key, String value) {
		// A null key makes the switch throw NullPointerException; matching is case-sensitive.
		switch (key) {
			case "did":
				// did is the field inherited from lbrAction.
				did = value;
				break;
			case "pointx":
				pointx = value;
				break;
			case "pointy":
				pointy = value;
				break;
			case "sn":
				sn = value;
				break;
			case "name":
				name = value;
				break;
			case "type":
				type = value;
				break;
			case "vendor":
				vendor = value;
				break;
			case "list":
				list = value;
				break;
			default:
				break;
		}
	}
}
