/*
 * Plain record of seven public strings describing a device file, from time through description,
 * all set by the constructor in its parameter order.
 */
package lbr.protocalCommom;

public class lbrDeviceFile {
	public String time;
	public String name;
	public String path;
	public String type;
	public String isexsit;
	public String isshared;
	public String description;
	
	public lbrDeviceFile(String time, String name, String path, String type,
			String isexsit, String isshared, String description) {
		this.time = time;
		this.name = name;
		this.path = path;
		this.type = type;
		this.isexsit = isexsit;
		this.isshared = isshared;
		this.description = description;
	}

}
