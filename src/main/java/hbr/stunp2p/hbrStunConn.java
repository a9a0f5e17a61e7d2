/*
 * Owns one StunClient for a single peer and bridge id, and relays its RTPListener callbacks to a
 * hbrMediaListener tagged as STUN. bind must come before connect and write because it creates the
 * client. disconnect stops and drops the client, and finalize calls disconnect as well.
 * m_isConnected follows the connected and disconnected callbacks, and incoming packets pass
 * through a small reordering step in received before delivery.
 */
package hbr.stunp2p;

import hbr.RTPListener;
import hbr.core.RtpDecoder;
import hbr.core.RtpPacket;
import hbr.hbrMediaListener;

import io.netty.buffer.ByteBuf;

public class hbrStunConn implements RTPListener {

    private String mPeerId;
    private StunClient mClient;
    private String mBridgeId;
    private hbrMediaListener m_mediaConnLi;
    private boolean m_isConnected;

    /**
     * The last delivered RTP sequence number, or -1 when none has arrived since construction or
     * the last connected callback.
     */
    private int lastPacketSeq;

    public hbrStunConn() {
        m_isConnected = false;
        lastPacketSeq = -1;
    }

    @Override
    protected void finalize() throws Throwable {
        try{
            disconnect();
        }finally{
            super.finalize();
        }
    }

    public String getPeerId() {
        return mPeerId;
    }

    public String getBridgeId() {
        return mBridgeId;
    }

    public void bind(String peerId, String bId, hbrMediaListener mediaConnLi) {
        mPeerId = peerId;
        mBridgeId = bId;
        m_mediaConnLi = mediaConnLi;
        
        mClient = new StunClient();
        mClient.startBinding(mPeerId, mBridgeId, this);
    }

    public void connect(String peerGip, int peerGPort, String peerLip, int peerLPort) {
       	try {
        	// Before bind or after disconnect, mClient is null; the resulting exception is caught
        	// here and only printed.
        	mClient.startHolePunching(peerGip, peerGPort, peerLip, peerLPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void disconnect() {
        if (mClient != null) {
            mClient.stop();
            mClient = null;
        }
    }

    public void write(ByteBuf bb) {
    	try {
    		mClient.write(bb);
		} catch (Exception e) {
				e.printStackTrace();
			}
    }

    public boolean isConnected() {
        return m_isConnected;
    }

    //RTPListener
    @Override
    public void stunBinded(String bId, String ip, int port, String local_ip, int local_port) {
    	if (m_mediaConnLi != null) {
    		 m_mediaConnLi.hbrBinded(mPeerId, bId, ip, port, local_ip, local_port, hbrMediaListener.TypeEnum.TYPE_STUN);
    	}
    }

    @Override
    public void connected(String bId) {
        lastPacketSeq = -1;
        m_isConnected = true;
        if (m_mediaConnLi != null) {
    		 m_mediaConnLi.hbrConnected(mPeerId, bId, hbrMediaListener.TypeEnum.TYPE_STUN);
    	}
    }

    @Override
    public  void disconnected(String bId, boolean needRetry) {
        m_isConnected = false;
        if (m_mediaConnLi != null) {
            m_mediaConnLi.hbrDisconnected(mPeerId, bId, needRetry, hbrMediaListener.TypeEnum.TYPE_STUN);
        }
    }
   
    /**
     * Holds at most one packet that arrived early, late or duplicated, until the next packet shows
     * whether it fits.
     */
    private RtpPacket candidateRtp;
    @Override
    public void received(RtpPacket rtpPacket) {
        int seq;

        seq = rtpPacket.getSeq();
        if (lastPacketSeq == -1) {
            lastPacketSeq = seq;
        } else {
            // Forward distance in 16-bit sequence space, so wrapping from 65535 to 0 gives 1.
            int diff = (seq - lastPacketSeq) & 0xFFFF;
            if (diff == 1) {
                lastPacketSeq = seq;
            } else {
                // A gap of 0 or 2, or a packet behind the last one, is parked and replaces any
                // earlier candidate. A forward jump of 3 to 32767 becomes the new position and
                // drops the candidate.
                if (diff <= 2 || diff >= 0x8000) {
                    candidateRtp = rtpPacket;
                    // just save the packet, send to decoder when last packet come
                    return;
                } else {
                   	
                    candidateRtp = null;
                    lastPacketSeq = seq;
                }
            }
        }

        if (m_mediaConnLi != null) {
        	m_mediaConnLi.hbrReceived(rtpPacket, hbrMediaListener.TypeEnum.TYPE_STUN);
        }

        if (candidateRtp != null) {
            // With last at 10, packet 12 is parked; when 11 arrives it is delivered, then 12
            // follows and last becomes 12. An older or duplicate packet never lands exactly 1
            // ahead here, so it is discarded.
            if (((candidateRtp.getSeq() - lastPacketSeq) & 0xFFFF) == 1) {
            	m_mediaConnLi.hbrReceived(candidateRtp, hbrMediaListener.TypeEnum.TYPE_STUN);
                lastPacketSeq = (lastPacketSeq + 1) & 0xFFFF;
            }

            candidateRtp = null;
        }
    }

	@Override
	public void registerReceived(RtpDecoder decoder) {
	}

	@Override
	public void reportP2PStatistic(P2PReport p2pRepot) {
		m_mediaConnLi.hbrReportP2PStatistic(p2pRepot);
	}
}
