/*
 * Pairs an id with an action, both private and fixed at construction.
 */
package lbr.protocalCommom;

public class lbrGetNotion {
	private String id;
	private String action;

	public lbrGetNotion(String id, String action) {
		this.id = id;
		this.action = action;
	}
}
