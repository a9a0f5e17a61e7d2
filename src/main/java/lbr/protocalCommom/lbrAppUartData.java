/*
 * Holds did, cid and uartdata strings set by the constructor; there are no setters, so changing a
 * value needs a new object.
 */
package lbr.protocalCommom;

public class lbrAppUartData {
	String did;
	String cid;
	String uartdata;
	
	public lbrAppUartData(String did, String cid, String uartdata) {
		this.did = did;
		this.cid = cid;
		this.uartdata = uartdata;
	}

	public String getDid() {
		return did;
	}

	public String getCid() {
		return cid;
	}

	public String getUartData() {
		return uartdata;
	}
}
