/*
 * Manages STUN connections for many peers with two concurrent maps: peer id to its hbrStunConn,
 * and bridge id back to peer id. startBinding adds an entry to both maps. startConnect and write
 * look up the connection by peer id. stopConnect and stopAllConnect disconnect connections and
 * remove them from both maps, and lookups by bridge id use only the second map.
 */
package hbr.stunp2p;

import hbr.hbrMediaListener;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class hbrStunConnOperation extends hbrConnOperation {

	private Map<String, hbrStunConn> m_stunConns;
	private Map<String, String> m_sendersByBridgeId;
	
	public hbrStunConnOperation(hbrMediaListener mediaListener, int mgrType) {
		super(mediaListener, mgrType);
		m_stunConns = new ConcurrentHashMap<String, hbrStunConn>();
		m_sendersByBridgeId = new ConcurrentHashMap<String, String>();
	}
	
	@Override
	public boolean hasConnection(String remoteAgent)
	{
		return m_stunConns.containsKey(remoteAgent);
	}
	
	@Override
	public boolean hasBridgeConnection(String remoteBridge)
	{
		// True only while a binding for that bridge id has been started and not yet stopped.
		return (getAgentUidByBridgeId(remoteBridge, true) != null);
	}
	
	@Override
	public boolean isConnected(String remoteAgent)
	{
		hbrStunConn con = m_stunConns.get(remoteAgent);
		if (con != null) {
			return con.isConnected();
		}
		return false;
	}
	
	
	@Override
	public String getBridgeIdByAgentUid(String remoteAgent, boolean isP2P)
	{
		if (m_stunConns.containsKey(remoteAgent)) {
			return m_stunConns.get(remoteAgent).getBridgeId();
		}
		
		return null;
	}
	
	@Override
	public String getAgentUidByBridgeId(String remoteBridge, boolean isP2P)
	{
		if (m_sendersByBridgeId.containsKey(remoteBridge)) {
			return m_sendersByBridgeId.get(remoteBridge);
		}
		
		return null;
	}
	
	@Override
	public void write(String remote, ByteBuf buff)
	{
		try {
			hbrStunConn stunOp = m_stunConns.get(remote);
			if (stunOp != null) {
				stunOp.write(buff);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void startBinding(String remoteAgent, String bridgeId) {
		
		try {
			// A peer that is already present keeps its existing connection and bridge id, and the
			// new bridge id is ignored.
			if (m_stunConns.containsKey(remoteAgent))
				return;
			
			hbrStunConn stunOp = new hbrStunConn();
			// Both maps are filled before bind starts the client, so lookups by peer or bridge id
			// find this connection from the start.
			m_stunConns.put(remoteAgent, stunOp);
			m_sendersByBridgeId.put(bridgeId, remoteAgent);
			stunOp.bind(remoteAgent, bridgeId, m_mediaConnListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void startConnect(String remoteAgent, String bridgeId, String peerGIp, int peerGPort, String peerLIp, int peerLPort) {
		try {
			hbrStunConn stunOp = m_stunConns.get(remoteAgent);
			if (stunOp != null) {
				stunOp.connect(peerGIp, peerGPort, peerLIp, peerLPort);;	
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void stopConnect(String remoteAgent) {
		
		try {
			hbrStunConn stunOp = m_stunConns.get(remoteAgent);
			if (stunOp != null) {
				// The bridge id is read before disconnect and the entries are removed after it, so
				// the disconnected callback runs while both maps still hold this peer.
				String bridgeId = stunOp.getBridgeId();
				stunOp.disconnect();
				m_stunConns.remove(remoteAgent);
				m_sendersByBridgeId.remove(bridgeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void stopAllConnect() {
		
		// Every connection is disconnected, firing its listener callback, before the maps are
		// cleared.
		for (hbrStunConn stunConn :  m_stunConns.values()) {
			stunConn.disconnect();
		}
		m_stunConns.clear();
		m_sendersByBridgeId.clear();
	}
}
