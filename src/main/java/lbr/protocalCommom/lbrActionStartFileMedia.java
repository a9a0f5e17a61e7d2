package lbr.protocalCommom;

/**
 * Start playback of a recorded file; public fields are set directly, index and starttime name the
 * file.
 */
public class lbrActionStartFileMedia extends lbrAction {
	/**
	 * All four fields are null until the caller sets them.
	 */
	public String ip;
	public String port;
	public String index;
	public String starttime;
}
