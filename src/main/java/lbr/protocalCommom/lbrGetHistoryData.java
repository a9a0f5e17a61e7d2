/*
 * Plain record of public did, type, sn, idx, endtime, timelength and total strings. Every argument
 * is a String, so arguments passed in the wrong order still compile.
 */
package lbr.protocalCommom;

public class lbrGetHistoryData {
	public String did;
    public String type;
    public String sn;
    public String idx;
    public String endtime;
    public String timelength;
    public String total;
    
	public lbrGetHistoryData(String did, String type, String sn, String idx,
		String endtime, String timelength, String total) {
		this.did = did;
		this.type = type;
		this.sn = sn;
		this.idx = idx;
		this.endtime = endtime;
		this.timelength = timelength;
		this.total = total;
	}

}
