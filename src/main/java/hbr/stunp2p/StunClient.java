/*
 * Wraps one STUN hole-punching socket for a single bridge id and turns the wrapper's callbacks
 * into RTPListener events. Callers run startBinding first, which creates the wrapper and its
 * socket, then startHolePunching with the peer's public and local endpoints; write sends data and
 * stop closes the socket. The callbacks share mP2PStatistic and mP2Preport: binding fills the
 * client half of the statistic and creates the report, and punching completes the report with the
 * time elapsed since startBinding and hands it to the listener.
 */
package hbr.stunp2p;

import android.util.Log;

import com.ralvovo.natives.p2pv2.StunHolePunchingListener;
import com.ralvovo.natives.p2pv2.StunHolePunchingWrapper;

import hbr.RTPListener;
import hbr.core.RtpPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class StunClient implements  StunHolePunchingListener {
    private final static String TAG = StunClient.class.getSimpleName();
    /**
     * Shared by all instances; each new wrapper takes the current value and advances it by one, so
     * successive clients get '1', '2' and so on.
     */
    private static byte sTAG = '1';

    private StunHolePunchingWrapper mWrapper;
    private String mBridgeId;
    private String mPeerId;
    private RTPListener mListener;
    private  P2PReport mP2Preport;

    /**
     * Agent fields are filled in startHolePunching and client fields in bindingResultCB; all are
     * read when the punching result is reported.
     */
    private P2PStatistic mP2PStatistic = new P2PStatistic();
    private long mStartTime;

    public StunClient() {
    }

    public void startBinding(String peerId, String bridgeId, RTPListener listener) {
        printDebug("startBinding() bId=" + bridgeId);

        // The wrapper is created once per client, so a second startBinding reuses it with the new
        // bridge id.
        if (mWrapper == null) {
            mWrapper = new StunHolePunchingWrapper(sTAG++);
            mWrapper.setListener(this);
        }

        mBridgeId = bridgeId;
        mPeerId = peerId;
        mListener = listener;
        mStartTime = System.currentTimeMillis();

        mWrapper.create_p2p_sock(mBridgeId);
    }

    public void startHolePunching(String peerGip, int peerGPort, String peerLip, int peerLPort) {
        if(mWrapper == null) {
            return;
        }

        printDebug("startHolePunching() peerIp=" + peerGip+":"+ peerGPort+"; "+peerLip+":"+peerLPort);

        //Agent info
        mP2PStatistic.setAgentGlobalIp(peerGip);
        mP2PStatistic.setAgentGlobalPort(peerGPort);
        mP2PStatistic.setAgentLocalIp(peerLip);
        mP2PStatistic.setAgentLocalPort(peerLPort);

        mWrapper.start_p2p_hole_punching(mBridgeId, peerGip, peerGPort, peerLip , peerLPort);
    }

    public void stop()
    {
        if(mWrapper == null) {
            return;
        }

        printDebug("stop() " + mBridgeId);
        mWrapper.close_p2p_sock(mBridgeId);
        // With the wrapper cleared, write, startHolePunching and a second stop return early.
        mWrapper = null;
        if (mListener != null) {
            mListener.disconnected(mBridgeId, false);
        }
    }

    public void write(ByteBuf bb) {
        if(mWrapper == null) {
            return;
        }

        // Sends the whole backing array, ignoring the buffer's reader and writer indices, so the
        // array must hold exactly one packet.
        byte rtpPacket[] = bb.array();
        mWrapper.send_p2p_data(mBridgeId, rtpPacket, rtpPacket.length);
    }

    @Override
    public void bindingResultCB(String ip, String local_ip, int status) {
        try{
            printDebug("bindingResultCB() myIp=" + ip+"; "+local_ip + " status=" + status);

            String my_ip = "";
            int  my_port = 0;
            String my_local_ip = "";
            int  my_local_port = 0;

            // Status 0 means success. Each address arrives as host:port, so host:5000 gives host
            // and port 5000. A value without a colon leaves the empty string and 0. A non-numeric
            // port throws, and the catch below skips the listener calls.
            if(status == 0) {
                String[] data = ip.split(":");
                if (data.length >= 2) {
                    my_ip = data[0];
                    my_port = Integer.parseInt(data[1]);
                }

                 String[] data1 = local_ip.split(":");
                if (data1.length >= 2) {
                    my_local_ip = data1[0];
                    my_local_port = Integer.parseInt(data1[1]);
                }

                if (mListener != null) {
                    mListener.stunBinded(mBridgeId, my_ip, my_port,my_local_ip,my_local_port);
                }
            } else {
                // binding failed
                if (mListener != null) {
                    mListener.disconnected(mBridgeId, true);
                }
            }

            // The client statistic is filled even after a failed binding, and then it holds the
            // empty defaults.
            if (mListener != null) {
                mP2Preport = new P2PReport();

                //Client Info
                mP2PStatistic.setClientGlobalIp(my_ip);
                mP2PStatistic.setClientGlobalPort(my_port);
                mP2PStatistic.setClientLocalIp(my_local_ip);
                mP2PStatistic.setClientLocalPort(my_local_port);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void punchingResultCB(int status) {

        printDebug("punchingResultCB() bId=" + mBridgeId + " st=" + status);

        long endTime = System.currentTimeMillis();
        // Measured from startBinding: a start at 1000 ms and a result at 4500 ms reports 3500 ms.
        long timeSpent = endTime - mStartTime;

        printDebug( "agent gip="  + mP2PStatistic.getAgentGlobalIp()  + " agent gport=" + mP2PStatistic.getAgentGlobalPort() + " agent lip=" + mP2PStatistic.getAgentLocalIp() + " agent lport=" + mP2PStatistic.getAgentLocalPort() +
                    "client gip=" + mP2PStatistic.getClientGlobalIp() + " client gport=" + mP2PStatistic.getClientGlobalPort() + " client lip=" + mP2PStatistic.getClientLocalIp() + " client lport=" + mP2PStatistic.getClientLocalPort() + " time spent=" + timeSpent);

        mP2Preport.setPeerId(mPeerId);
        mP2Preport.setSessionId(mBridgeId);
        mP2Preport.setProtocol("UDP");
        mP2Preport.setMethod("STUN");
        mP2Preport.setSuccess((status == 0) ? true : false);
        mP2Preport.setStat(mP2PStatistic);
        mP2Preport.setTimeSpent(timeSpent);

        if (mListener != null) {

            // connected is sent only on success, but the report goes to the listener either way.
            if(status == 0)
                mListener.connected(mBridgeId);
            mListener.reportP2PStatistic(mP2Preport);
        }
    }

    @Override
    public void socketTimeoutCB() {
        if (mListener != null) {
            mListener.disconnected(mBridgeId, true);
        }
    }

    @Override
    public void receiveDataCB(byte[] data, int len) {
        // Wraps the received bytes without copying them; packets that RtpPacket.parse returns as
        // null are dropped.
        ByteBuf bb = Unpooled.wrappedBuffer(data, 0, len);
        RtpPacket rtpPacket = RtpPacket.parse(bb);
        if(rtpPacket != null) {
            if (mListener != null) {
                mListener.received(rtpPacket);
            }
        }
    }

    private void printDebug(String log) {
        Log.d(TAG, log);
    }
}
