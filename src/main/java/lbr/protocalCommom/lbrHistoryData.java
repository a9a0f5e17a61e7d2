package lbr.protocalCommom;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One history sample: time as "yyyy-MM-dd HH:mm:ss" text and the value as text, which may hold
 * several comma-separated readings.
 */
public class lbrHistoryData {
	public String time;
	public String data;

	public lbrHistoryData() {

	}

	/**
	 * Time in epoch milliseconds; a missing or unparseable time gives 0.
	 */
	public long getTime() {
		if (time == null)
			return 0;
		// A new formatter per call, because SimpleDateFormat is not thread-safe to share.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Read in the phone's default time zone, so the same text gives different milliseconds
			// in different zones. parse reads only a leading match, so text after the seconds is
			// ignored.
			return format.parse(time.trim()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The value as a float; missing or non-numeric data, including multi-reading text such as
	 * "1.5,2", gives 0 without a log, since such records are common.
	 */
	public float getData() {
		if (data == null)
			return 0;
		try {
			// parseFloat also accepts forms such as "1e3" and "NaN".
			return Float.parseFloat(data.trim());
		} catch (NumberFormatException e) {
		}
		return 0;
	}
}
