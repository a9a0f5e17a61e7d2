/*
 * Public record of type, nodeid, name and lineState strings, assigned in the constructor's
 * parameter order.
 */
package lbr.protocalCommom;

public class lbrGroupNode {
	public String type;
	public String nodeid;
	public String name;
	public String lineState;
	
	public lbrGroupNode(String type, String nodeid, String name, String lineState) {
		this.type = type;
		this.nodeid = nodeid;
		this.name = name;
		this.lineState = lineState;
	}
}
