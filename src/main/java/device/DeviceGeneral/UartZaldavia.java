/*
 * Encodes and decodes frames of a small register protocol, sent as hex strings through
 * lbrSendHandle with the did and cid held by UartComm. Every frame starts with '~' and a zero
 * byte, followed by the command, an item count, the items and a trailing checksum byte. Write
 * requests carry one signed 12-bit value. Read requests carry register addresses and can be resent
 * by a Timer. uartParase decodes read and write acknowledgements into myData, where the pages pick
 * up the values.
 */
package device.DeviceGeneral;

import device.DataCell.UartComm;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import lbr.potocalhandle.lbrSendHandle;

import util.PacketUtils;

public class UartZaldavia extends UartComm implements Serializable {


    public final static char UART_MAGIC						= '~';
    public final static char UART_BRODCAST_ADRESS			= 0;
    public final static char UART_REAL_ADRESS				= 1;
    public final static char UART_UPLIMIT_ADRESS			= 2;
    public final static char UART_DOWNLIMIT_ADRESS			= 3;

    /**
     * Command codes sit in byte 2 of a frame and addresses sit in the payload, so READ sharing the
     * value 3 with the lower-limit address does not clash.
     */
    public final static char UART_READ						= 3;
    public final static char UART_WRITE						= 4;
    public final static char UART_READ_ACK					= 5;
    public final static char UART_WRITE_ACK					= 6;
    public final static char UART_ERROR_MASK				= 0x80;
    public final static int UART_MIN_SIZE                   = 5;
    public final static int UART_MAX_SIZE                   = 64;


    public GeneralDeviceInfo myData = new GeneralDeviceInfo();


    /**
     * The last read request built, as hex. The timer task sends whatever this holds at each run,
     * so a newer read request replaces what an already running timer repeats.
     */
    String uartData = null;

    /** **** uart 通用发送与解析方法  ******/
    public void UartZaldaviaSetDid(String did){
        super.did = did;
    }
    //4:写寄存器，一帧一个
    public void uartSendWrite(byte adress, short data){
        //构建写请求帧数据，数值与 uartParase 读出的一样：高字节 0x10 为负号
        int value = Math.abs(data);
        // Eight bytes, the length Uart1GetFrameLen gives a one-item write: header, count 1,
        // address, two value bytes and checksum. Writing -100 gives the value bytes 0x10 0x64.
        ByteBuf byteBuf = Unpooled.buffer(UART_MIN_SIZE + 3);
        byteBuf.writeByte( UART_MAGIC);
        byteBuf.writeByte( 0x00);
        byteBuf.writeByte(UART_WRITE);
        byteBuf.writeByte( 0x01  );  //PDU长度
        byteBuf.writeByte( adress );
        byteBuf.writeByte( ((value >> 8) & 0x0f) | (data < 0 ? 0x10 : 0) );
        byteBuf.writeByte( value & 0xff );
        byteBuf.writeByte( PacketUtils.getCheckSumByte(byteBuf) );
        lbrSendHandle.getInstance().sendAppUartDataUp(did, cid, PacketUtils.byteBufToHexString(byteBuf));
    }
    public void uartSendWrite(String title, short data){
        int adress = getRegAdressByTitle(title);
        uartSendWrite((byte) adress ,data );
    }
    public void uartSendWrite(short adress, int data){
        uartSendWrite((byte) adress, (short) data);
    }
    public void uartSendWrite(String title, int data){
        uartSendWrite(title, (short) data);
    }
    //3:读实时数据
    public void uartSendRead(byte adress, int time){
        //构建读请求帧数据
        ByteBuf byteBuf = Unpooled.buffer(6);
        byteBuf.writeByte( UART_MAGIC);
        byteBuf.writeByte( 0x00);
        byteBuf.writeByte(UART_READ);
        byteBuf.writeByte( 0x01  );  //PDU长度
        byteBuf.writeByte( adress );
        byteBuf.writeByte( PacketUtils.getCheckSumByte(byteBuf) );
        uartData = PacketUtils.byteBufToHexString(byteBuf);
        // A time of 0 sends once; any other value is a period in milliseconds for repeated
        // sending.
        if(time == 0){
            lbrSendHandle.getInstance().sendAppUartDataUp(did, cid, uartData);
        }else{
            startUartSendTimer(time);
        }
    }
    public void uartSendRead(short adress, int time){
    }
    //3:读实时数据
    public void uartSendMultiRead(byte[] adress , int time){
        //构建读请求帧数据
        byte size = (byte) adress.length;
        // The count byte equals the number of addresses, so reading registers 1, 2 and 3 builds 3
        // + 5 = 8 bytes.
        ByteBuf byteBuf = Unpooled.buffer(size+5);
        byteBuf.writeByte( UART_MAGIC);
        byteBuf.writeByte( 0x00);
        byteBuf.writeByte(UART_READ);
        byteBuf.writeByte( size  );  //PDU长度
        byteBuf.writeBytes( adress );
        byteBuf.writeByte( PacketUtils.getCheckSumByte(byteBuf) );
        uartData = PacketUtils.byteBufToHexString(byteBuf);
        if(time == 0){
            lbrSendHandle.getInstance().sendAppUartDataUp(did, cid, uartData);
        }else{
            startUartSendTimer(time);
        }
    }
    public void uartSendMultiRead(short[] adress , int time){
    }

     // The page's cells are real value, upper limit, lower limit: registers 1, 2, 3 in that order.
     public int getRegAdressByTitle(String s){
        // Matches the second comma field of each entry. The third entry gives address 1 + 2 = 3,
        // and no match or no array gives 0.
        for (int i = 0; cellDataArray != null && i < cellDataArray.length; i++) {
            if (cellDataArray[i].split(",")[1].equals(s)) {
                return UART_REAL_ADRESS + i;
            }
        }
        return 0;
     }

     public void uartParase(String data){//parase自己内部集成
        // The fields are cleared first, so after a reply only the registers it carried are
        // non-null, and after a rejected frame all three are null.
        myData.dataInit();
        byte[] uartData = PacketUtils.hexStringToByte(data);
        if(uartData == null || uartData.length < UART_MIN_SIZE){
            return ;
        }
        // The expected length comes from the command and count bytes. A READ_ACK with 3 items must
        // be 5 + 9 = 14 bytes, and a shorter frame is dropped.
        int frameLen = Uart1GetFrameLen(uartData[2], (char) uartData[3]);
        if(frameLen<=0 || frameLen > uartData.length){
            return ;
        }
        int checkSum =  PacketUtils.getCheckSumByte(uartData,uartData.length-1);
        if(checkSum != (uartData[frameLen-1]&0xff)){
            return ;
        }
        char uartType = (char) (uartData[2] & 0xff);
        if ((UART_READ_ACK == uartType) || (UART_WRITE_ACK == uartType)){
            for (int i = 0; i < uartData[3]; i++)
            {
                // Each item is 3 bytes: address, then a 12-bit big-endian magnitude; for example 0x00
                // 0x64 gives 100.
                int reqData = ((uartData[5 + 3 * i] & 0x0f) << 8) | (uartData[6 + 3 * i] & 0xff);
                // Bit 0x10 of the high byte marks a negative value and is kept out of the
                // magnitude.
                if (0 != (uartData[5 + 3 * i] & 0x10))
                {
                    reqData = -reqData;
                } // 温度可以是负值
                // Item i starts at byte 4 + 3i with its address; addresses other than 1, 2 and 3
                // are ignored.
                switch (uartData[4 + 3 * i])
                {
                    case UART_REAL_ADRESS: {
                        myData.realData = String.valueOf(reqData);
                    }
                    break;
                    case UART_UPLIMIT_ADRESS: {
                        myData.upLimit = String.valueOf(reqData);
                    }
                    break;
                    case UART_DOWNLIMIT_ADRESS: {
                        myData.downLimit = String.valueOf(reqData);
                    }
                    break;
                    default:
                        break;
                }
            }
        }

     }



    private Timer uartRequestTimer = null;

    private transient Timer uartSendTimer = null;
    class uartSendTimerHandle extends TimerTask {

        @Override
        public void run() {
            lbrSendHandle.getInstance().sendAppUartDataUp(did, cid, uartData);
        }
    }
    private int sendPeriod = 0;
    /**
     * The first send happens at once. Each call adds another task to the same Timer, so callers
     * stop the timer first to keep a single period.
     */
    public void startUartSendTimer(int time) {
        if(uartSendTimer==null) {
            uartSendTimer = new Timer();
        }
        uartSendTimer.schedule(new uartSendTimerHandle(), 0, time);
    }
    public void stopUartSendTimer() {
        if(uartSendTimer!=null){
            uartSendTimer.cancel();
            uartSendTimer = null;
        }
    }




    /**
     * Returns the full frame length for a command and item count, or 0 when the command is unknown
     * or the length exceeds 64. Passed a signed byte, an error reply such as 0x83 arrives as -125
     * but still has bit 0x80 set, which gives 5. A count byte above 0x7F becomes a char of at
     * least 65408, which yields 0.
     */
    public int Uart1GetFrameLen(int type, char num)
    {
        int sum = 0 ;
        switch(type)
        {
            case UART_READ:
                sum = UART_MIN_SIZE + num;
                break;
            case UART_WRITE:
            case UART_READ_ACK:
            case UART_WRITE_ACK:
                sum = UART_MIN_SIZE + 3 * num;
                break;
            default:
                if((type & UART_ERROR_MASK) == UART_ERROR_MASK)
                {
                    sum = UART_MIN_SIZE;
                }else{
                    sum = 0;
                }
                break;
        }
        if(sum > UART_MAX_SIZE)
        {
            sum = 0;
        }
        return sum;
    }
}
