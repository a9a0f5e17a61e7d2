/*
 * Device-status action that adds a netstat string to the inherited did. setKeyValue fills either
 * field by name, and clone returns a shallow field-by-field copy.
 */
package lbr.protocalCommom;

public class lbrActionDeviceStatus extends lbrAction implements Cloneable{
	String netstat;

	public void setNetstat(String netstat) {
		this.netstat = netstat;
	}

	public String getNetstat() {
		return netstat;
	}
	
	/**
	 * Unknown keys are dropped without error, so a misspelled key leaves both fields unchanged.
	 */
	public void setKeyValue(String key, String value) {
		switch (key) {
			case "did":
				did = value;
				break;
			case "netstat":
				netstat = value;
				break;
			default:
				break;
		}
	}
	
	@Override
    public Object clone() {
		Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // This catch cannot be reached, because the class implements Cloneable and so
            // super.clone does not throw here.
            throw new AssertionError(e);
        }

        return o;
    }
}
