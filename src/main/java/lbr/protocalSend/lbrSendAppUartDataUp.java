/*
 * Uart upstream data that forwards DeviceId, sn and data unchanged to lbrAppUartData.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrAppUartData;

public class lbrSendAppUartDataUp extends lbrAppUartData{
    public  lbrSendAppUartDataUp(String DeviceId,String sn ,String data)
    {
        super(DeviceId,sn,data);
    }
}
