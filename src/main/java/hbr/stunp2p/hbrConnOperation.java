/*
 * Base for per-transport connection managers. Subclasses must implement the lookups between peer
 * ids and bridge ids and the stop methods. Binding, the connect variants and write default to
 * doing nothing, so each subclass overrides only what its transport uses. The listener and manager
 * type passed to the constructor are kept for subclasses.
 */
package hbr.stunp2p;

import hbr.hbrMediaListener;

import io.netty.buffer.ByteBuf;

public abstract class hbrConnOperation {
	
	protected hbrMediaListener m_mediaConnListener;
	protected int m_mgrType;
	
	public hbrConnOperation(hbrMediaListener mediaConnListener, int mgrType) {
		m_mediaConnListener = mediaConnListener;
		m_mgrType = mgrType;
	}
	
	public abstract boolean hasConnection(String peerId);
	public abstract boolean hasBridgeConnection(String bridgeId);
	public abstract boolean isConnected(String peerId);
	public abstract String getBridgeIdByAgentUid(String peerId, boolean isStun);
	public abstract String getAgentUidByBridgeId(String bridgeId, boolean isStun);
	
	public void startBinding(String peerId, String bridgeId){};
    public void startConnect(String peerId, String bridgeId, String peerGlobalIp, int peerGlobalPort, String peerLocalIp, int peerLocalPort){};
    public void startConnect(String peerId, int connType, String bridgeId, String peerAddress, boolean peerIsLan, ByteBuf punchingInfo) {};
    public void startConnect(String peerId, int connType, String bridgeId, String peerAddress, String peerLocalAddress, ByteBuf punchingInfo){};
    public void write(String remBridgeId, ByteBuf buff) {};
    public abstract void stopConnect(String remoteAgent);
    public abstract void stopAllConnect();
    
}
