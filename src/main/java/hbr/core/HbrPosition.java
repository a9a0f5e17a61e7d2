/*
 * Mutable value holding a signed 16-bit x and y, a flag and a did, which default to zeros and
 * false. HbrFrame.pack fills it from the marker packet's SSRC, padding bit and did.
 */
package hbr.core;

public class HbrPosition {
	short pointx;
	short pointy;
	boolean isLocation;
	long did;
	
	public HbrPosition() {
		pointx = 0;
		pointy = 0;
		isLocation = false;
		did = 0;
	}
	
	public HbrPosition(short px,short py,boolean flag,long did) {
		pointx = px;
		pointy = py;
		isLocation = flag;
		this.did = did;
	}
	
	public short getX(){
		return pointx;
	}
	public short getY() {
		return pointy;
	}
	public boolean getFlag() {
		return isLocation;
	}
	public long getDid() {
		return did;
	}
	public void setX(short code) {
		pointx = code;
	}
	public void setY(short code) {
		pointy = code;
	}
	public void setFlag(boolean code) {
		isLocation = code;
	}
	public void setDid(long code) {
		did = code;
	}
}
