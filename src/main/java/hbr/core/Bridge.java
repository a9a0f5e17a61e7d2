/*
 * Holds a connection id and a bridge id together with an active flag.
 */
package hbr.core;

public class Bridge {
	/**
	 * 连接id
	 */
	long uid;
	/**
	 * 桥梁id
	 */
	long bridgeId;
	/**
	 * 桥梁当前状态
	 */
	boolean active = false;
	
	public Bridge(long uid,long bridgeId){
		this.uid= uid;
		this.bridgeId = bridgeId;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public long getBridgeId() {
		return bridgeId;
	}
	public void setBridgeId(long bridgeId) {
		this.bridgeId = bridgeId;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Compares only the two ids and ignores active; a null argument throws NullPointerException.
	 */
	public boolean isSame(Bridge another){
		return  this.uid == another.uid && this.bridgeId == another.bridgeId;
	}
}
