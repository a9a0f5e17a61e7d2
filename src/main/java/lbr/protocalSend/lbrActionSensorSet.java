/*
 * Holds the four string values of a sensor set action; the constructor copies each argument
 * unchanged into its public field.
 */
package lbr.protocalSend;

public class lbrActionSensorSet{
    public String did;//设备ID
    public String sn;//传感器ID
    public String idx;//传感器索引
    public String data;//传感器数据
    public lbrActionSensorSet(String did,String sn ,String idx,String dataa)
    {
        this.did=did;
        this.sn=sn;
        this.idx=idx;
        this.data=dataa;
    }
}
