/*
 * Pairs a cid with a phone string, both final once the constructor sets them.
 */
package lbr.protocalCommom;

public class lbrPhoneInfo{
	private final String cid;
	private final String phone;

	public lbrPhoneInfo(String cid, String phone){
		this.cid = cid;
		this.phone = phone;
	}
}
