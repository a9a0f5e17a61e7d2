/*
 * Holds the lastversion and maxversion strings, each returned by its getter.
 */
package lbr.protocalReceive;

public class lbrReceGetVersionAck {
	String lastversion;
	String maxversion;

	public String getLastversion() {
		return lastversion;
	}

	public String getMaxversion() {
		return maxversion;
	}

}
