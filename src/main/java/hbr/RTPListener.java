/*
 * Callbacks for RTP transport events: received packets, a register reply decoder, per-user connect
 * and disconnect, P2P quality reports and a finished STUN binding.
 */
package hbr;

import hbr.core.RtpDecoder;
import hbr.core.RtpPacket;
import hbr.stunp2p.P2PReport;

public interface RTPListener {
    void received(RtpPacket packet);
    void registerReceived(RtpDecoder decoder);
    void disconnected(String userId, boolean isDeviceClosed);
    void connected(String userId);
    void reportP2PStatistic(P2PReport report);
    void stunBinded(String id, String type, int localPort, String remoteIps, int remotePort);
}
