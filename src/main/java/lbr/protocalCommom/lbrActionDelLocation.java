/*
 * Extends the base action with an sn string that only a setter exposes.
 */
package lbr.protocalCommom;

public class lbrActionDelLocation extends lbrAction{
	String sn;

	public void setSn(String sn) {
		this.sn = sn;
	}
}
