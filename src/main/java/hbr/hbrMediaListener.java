/*
 * Callbacks for one media connection, each tagged with a TypeEnum for SR, P2P or STUN. They cover
 * binding with local and remote endpoints, connect, disconnect with a flag for user-initiated
 * ones, errors, packet receipt returning a boolean, and P2P quality reports.
 */
package hbr;

import hbr.core.RtpPacket;
import hbr.stunp2p.P2PReport;

public interface hbrMediaListener {

    enum TypeEnum{
        TYPE_SR,
        TYPE_P2P,
        TYPE_STUN,
    }

    public void hbrBinded(String id, String type,String localIp, int localPort,String remoteIps, int remotePort,TypeEnum typeEnum);

    public void hbrConnected(String id, String type,TypeEnum typeEnum);

    public void hbrDisconnected(String id, String type,boolean isuserdisconnect,TypeEnum typeEnum);

    public void hbrErr(String id, String type,TypeEnum typeEnum);

    public boolean hbrReceived(RtpPacket dat,TypeEnum typeEnum);
    //实时质量报告
    public void hbrReportP2PStatistic(P2PReport report);


}
