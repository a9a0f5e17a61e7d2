/*
 * File index request for a did over the span from starttime to endtime, with all values stored as
 * strings.
 */
package lbr.protocalSend;

public class lbrSendAppGetFileIndex {
    String did;
    String starttime;
    String endtime;
    public lbrSendAppGetFileIndex(String DeviceId,String sn,String starttime1,String endtime1)
    {
        this.did = DeviceId;
        this.starttime=starttime1;
        this.endtime=endtime1;
    }
}
