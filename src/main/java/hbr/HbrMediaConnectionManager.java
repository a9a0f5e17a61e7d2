/*
 * Lazily created process-wide holder for at most one SR connection (an RtpClient) and one STUN
 * operation. Each is built on first request and reused until its disconnect method clears the
 * field. SR connections go directly to a given host and port. STUN connections start a binding
 * keyed by the info's agent id, with this object passed as the listener. Every hbrMediaListener
 * callback here is empty, and hbrReceived returns true for every packet.
 */
package hbr;

import quavaVia.HbrInfo;
import quavaVia.VideoViewer;

import hbr.core.RtpPacket;
import hbr.stunp2p.P2PReport;
import hbr.stunp2p.hbrStunConnOperation;

//单例类,用于对多个media处理
public class HbrMediaConnectionManager implements hbrMediaListener {

    public static final int CONN_SR = 0;
    public static final int CONN_STUN = 5;

    private static HbrMediaConnectionManager sInstance;

    //SR
    private RtpClient mRtpClient;

    //stun
    private hbrStunConnOperation mStunOperation;




    private HbrMediaConnectionManager() {

    }

    /**
     * Synchronized so that two threads arriving first at the same time cannot each build an
     * instance.
     */
    public static synchronized HbrMediaConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new HbrMediaConnectionManager();
        }
        return sInstance;
    }

    /**
     * A later call reuses the existing client and ignores the new ip, port, info and viewer.
     * start() then reconnects only if that client's status is DISCONNECTED.
     */
    public void creatSrConnection(String ip, int port, HbrInfo hbrInfo, VideoViewer mImageView) {
        if (mRtpClient == null) {
            mRtpClient = new RtpClient(ip, port, hbrInfo, mImageView);
        }
        mRtpClient.start();
    }

    public void creatStunConnection(HbrInfo hbrInfo,VideoViewer mImageView){

        if (mStunOperation == null){
            mStunOperation = new hbrStunConnOperation(this,CONN_STUN);
        }
        String agentId = hbrInfo.getAgentId();
        // The agent id is passed as both arguments of the binding.
        mStunOperation.startBinding(agentId,agentId);

    }


    /**
     * The id is not used. The field is cleared so the next creatSrConnection builds a new client.
     */
    public void disConnectSrConnection(String id) {
        if (mRtpClient != null) {
            mRtpClient.stop();
        }
        mRtpClient = null;
    }
    public void disConnectStunConnection() {
        if (mStunOperation != null) {
            mStunOperation.stopAllConnect();
        }
        mStunOperation = null;
    }

    /**
     * Only the SR connection is closed here; the STUN operation stays in place.
     */
    public void disConnectAllConnection(String id) {

        disConnectSrConnection(id);

    }

    /**
     * This reflects only the SR client and is false when none exists; STUN state is not consulted.
     */
    public boolean isConnected() {
        boolean connected = false;

        if (mRtpClient != null) {
            connected = mRtpClient.isConnected();
        }
        return connected;
    }



    @Override
    public void hbrBinded(String id, String type, String localIp, int localPort, String remoteIp, int remotePort, TypeEnum typeEnum) {

    }

    @Override
    public void hbrConnected(String id, String type,TypeEnum typeEnum) {

    }

    @Override
    public void hbrDisconnected(String id, String type, boolean isuserdisconnect,TypeEnum typeEnum) {

    }

    @Override
    public void hbrErr(String id, String type,TypeEnum typeEnum) {

    }

    @Override
    public boolean hbrReceived(RtpPacket dat,TypeEnum typeEnum) {
        return true;
    }


    @Override
    public void hbrReportP2PStatistic(P2PReport report){

    }



}
