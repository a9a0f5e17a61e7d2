/*
 * Wraps a single id string, fixed at construction and read through getId.
 */
package lbr.protocalCommom;

public class lbrAppDelHistory {
	String id;
	
	public lbrAppDelHistory(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
