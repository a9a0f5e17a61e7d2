/*
 * Public record of index, framenum, starttime, endtime and eventflag strings, assigned in the
 * constructor's parameter order without any checks.
 */
package lbr.protocalCommom;

public class lbrReplayFile {
	public String index;
	public String framenum;
	public String starttime;
	public String endtime;
	public String eventflag;
	
	public lbrReplayFile(String index, String framenum,
			String starttime, String endtime, String eventflag) {
		this.index = index;
		this.framenum = framenum;
		this.starttime = starttime;
		this.endtime = endtime;
		this.eventflag = eventflag;
	}
}
