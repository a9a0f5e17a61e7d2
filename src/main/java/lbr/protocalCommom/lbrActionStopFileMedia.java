package lbr.protocalCommom;

/**
 * Stop playback of the recorded file with this index.
 */
public class lbrActionStopFileMedia extends lbrAction {
	/**
	 * The same index as was sent in lbrActionStartFileMedia for this file.
	 */
	public String index;
}
