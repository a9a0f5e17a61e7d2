package hbr.core;

/**
 * The last accepted RTP packet of a channel; its seq tells whether the next packet follows on.
 */
public class LastRtpPacket {
	int seq;
	int marker;
	/**
	 * A long holds any unsigned 32-bit RTP timestamp without going negative.
	 */
	long timestamp;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
