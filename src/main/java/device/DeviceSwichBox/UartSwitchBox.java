/*
 * Switch-box device on a UART link, built on UartComm, whose did and cid fields identify it in
 * upstream sends. startUartSendTimer starts a java.util.Timer task that pushes uartData through
 * the lbrSendHandle singleton. The task runs at once and then every sendPeriod milliseconds until
 * stopUartSendTimer cancels the timer. The constants describe the frame layout and address and
 * command codes.
 */
package device.DeviceSwichBox;

import device.DataCell.UartComm;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import lbr.potocalhandle.lbrSendHandle;

public class UartSwitchBox extends UartComm implements Serializable {
    public static final int UART_MIN_SIZE = 5;//串口数据最小长度
    public static final int UART_MAX_SIZE = 64;//串口数据最大长度
    public static final char UART_BRODCAST_ADRESS = (char) 0x00;//UART广播地址
    public static final char UART_REAL_ADRESS = (char) 0x01;//UART真实地址
    public static final char UART_READ = (char) 0x03;//UART读
    public static final char UART_WRITE = (char) 0x04;//UART写
    public static final char UART_READ_ACK = (char) 0x05;//UART读应答
    public static final char UART_WRITE_ACK = (char) 0x06;//UART写应答
    public static final char UART_DOWNLIMIT_ADRESS = (char) 0x03;//主动上传下限地址
    public static final char UART_UPLIMIT_ADRESS = (char) 0x02;//主动上传上限地址
    public static final char UART_ERROR_MASK = (char) 0x80;

    public static final char UART_MAGIC = (char) 0x7e;

    public SwitchBoxDeviceInfo myData = new SwitchBoxDeviceInfo();
    String uartData = null;
    private Timer uartRequestTimer = null;
    private Timer uartSendTimer = null;
    private int sendPeriod = 0;

    //串口周期发送数据处理
    class uartSendTimerHandle extends TimerTask {
        @Override
        public void run() {
            // Reads did, cid and uartData at each tick, so values set after the timer starts are
            // picked up on the next send.
            lbrSendHandle.getInstance().sendAppUartDataUp(did, cid,uartData);
        }
    }


    public void UartZaldaviaSetDid(String did) {
        this.did = did;
    }

    @Override
    public void startUartSendTimer(int sendPeriod) {
        if (uartSendTimer == null) {
            uartSendTimer = new Timer();
        }
        // Delay 0 sends at once. Timer rejects a period of zero or less with
        // IllegalArgumentException. A second call without stopping adds another task to the same
        // timer, so data then goes out twice per period.
        uartSendTimer.schedule(new uartSendTimerHandle(), 0, sendPeriod);
    }

    @Override
    public void stopUartSendTimer() {
        if (uartSendTimer != null) {
            // A cancelled Timer cannot accept new tasks, so the field is cleared to make the next
            // start create a fresh one.
            uartSendTimer.cancel();
            uartSendTimer = null;
        }
    }

    @Override
    public void uartSendWrite(String did, int writeAdress) {

    }

    @Override
    public void uartSendRead(byte position, int sendPeriod) {

    }

    @Override
    public void uartSendWrite(String did, short position) {

    }

    @Override
    public void uartSendWrite(short did, int position) {

    }

    @Override
    public void uartSendWrite(byte did, short position) {


    }

    @Override
    public void uartSendRead(short position, int sendPeriod) {

    }

    @Override
    public void uartSendMultiRead(byte[] position, int sendPeriod) {

    }

    @Override
    public void uartSendMultiRead(short[] position, int sendPeriod) {

    }

    @Override
    public void uartParase(String data) {

    }

    public int Uart1GetFrameLen(int pos, char rdata) {
        return 0;

    }

    @Override
    public int getRegAdressByTitle(String title) {
        return 0;
    }
}
