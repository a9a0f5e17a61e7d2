/*
 * Builds, sends and decodes the framed register protocol a hardware device speaks over its UART
 * link, passing frames as hex strings through lbrSendHandle. Each frame is a magic byte, address,
 * pid, command, register count, the register entries and a two-byte checksum, sized by
 * Uart1GetFrameLen. Read requests are stored in uartData and either sent once or resent on a
 * timer; uartParase decodes replies into myData, which the page reads. Writes can look up a
 * register by row title in the cell array the page sets.
 */
package device.DeviceHwGprs;

import device.DataCell.UartComm;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import lbr.potocalhandle.lbrSendHandle;

import util.PacketUtils;
import util.Util;

public class UartHw extends UartComm implements Serializable { 
	
	public static final byte UART_BRODCAST_ADRESS = 0x00;

	public static final byte UART_MAGIC = 0x7E;
	/**
	 * Five header bytes plus two checksum bytes, the size of a frame with no register entries.
	 */
	public static final int UART_MIN_SIZE = 7;
	/**
	 * Frames computed longer than this get length 0 and are rejected.
	 */
	public static final int UART_MAX_SIZE = 64;	
	
	public static final byte UART_ERROR_MASK = (byte)0x80;
	
	public static final byte UART_READ = 0x03;
	public static final byte UART_WRITE = 0x04;
	public static final byte UART_READ_ACK = 0x05;
	public static final byte UART_WRITE_ACK = 0x06;

//------------------------------------------------------------------------------	
	public HwDeviceInfo myData = new HwDeviceInfo();

	private Timer uartRequestTimer = null;
	private transient Timer uartSendTimer = null;
	/**
	 * Volatile because the timer thread resends whatever frame the last read call stored here.
	 */
	private volatile String uartData = null;
	private int sendPeriod = 0;
	public UartHw() {
		super();
	}
	
	class uartSendTimerHandle extends TimerTask {
		public uartSendTimerHandle() {
		}
		@Override
		public void run() {
			lbrSendHandle.getInstance().sendAppUartDataUp(did, cid, uartData);
		}
	}	
		
	/**
	 * Returns the frame size for a command and register count, or 0 for an unknown command or a
	 * size above 64. A read carries 2 bytes per register, so seven registers give 7 + 14 = 21;
	 * replies and writes carry 6 bytes each, so at most 9 entries fit (7 + 54 = 61, while 10 gives
	 * 67). Any command with the top bit set is a 7-byte error reply.
	 */
	public int Uart1GetFrameLen(int cmd, char regNum) {
		int ret = 0;
		int frameLen = 0;
		if (cmd == UART_READ){
			frameLen = UART_MIN_SIZE + (regNum << 1);
		} else if (cmd == UART_READ_ACK) {
			frameLen = UART_MIN_SIZE + regNum * 6;
		} else if (cmd == UART_WRITE_ACK) {
			frameLen = UART_MIN_SIZE + regNum * 6;
		}else if (cmd == UART_WRITE) {
			frameLen = UART_MIN_SIZE + regNum * 6;
		}else if((cmd & UART_ERROR_MASK) == UART_ERROR_MASK) {
			frameLen = UART_MIN_SIZE; // 7字节
		}
		if (frameLen > UART_MAX_SIZE)
			frameLen = 0;
		ret = frameLen;
		return ret;
	}

	
	@Override
	public void uartSendRead(short adress,int period) {		
		int bufLen = Uart1GetFrameLen(UART_READ, (char)1);
		ByteBuf packet=Unpooled.buffer(bufLen);
		packet.writeByte(UART_MAGIC);
		packet.writeByte(UART_BRODCAST_ADRESS);  //address
		packet.writeByte(0x00);    //pid
		packet.writeByte(UART_READ); //cmd
		packet.writeByte(1);          //len
		packet.writeByte((byte)((adress >> 8)&0xff));
		packet.writeByte((byte)((adress)&0xff));			
		// The checksum covers every byte written so far and is appended high byte first.
		short crc16 =	PacketUtils.getCheckSumShort(packet); //crc
		packet.writeByte((byte)((crc16 >> 8) &0xff));
		packet.writeByte((byte)(crc16&0xff));
		uartData = PacketUtils.byteBufToHexString(packet);
		// A period of 0 sends the frame once; otherwise the timer resends the stored frame every
		// period milliseconds, starting at once.
		if (period == 0) {
			lbrSendHandle.getInstance().sendAppUartDataUp(did, cid, uartData);
		} else {
			startUartSendTimer(period);
		}

	}

	@Override
	public void uartSendRead(byte adress, int period) {
		
	}

	@Override
	public void uartSendMultiRead(short[] adress, int period) {			
		int bufLen = Uart1GetFrameLen(UART_READ, (char)adress.length);
		ByteBuf packet=Unpooled.buffer(bufLen);
		packet.writeByte(UART_MAGIC);
		packet.writeByte(UART_BRODCAST_ADRESS);  //address
		packet.writeByte(0x00);    //pid
		packet.writeByte(UART_READ); //cmd
		packet.writeByte((char)adress.length);          //len
		for (int i = 0; i < adress.length;i++) {
			packet.writeByte((byte)((adress[i] >> 8)&0xff));
			packet.writeByte((byte)((adress[i])&0xff));			
		}
		short crc16 =	PacketUtils.getCheckSumShort(packet); //crc
		packet.writeByte((byte)((crc16 >> 8) &0xff));
		packet.writeByte((byte)(crc16&0xff));
		uartData = PacketUtils.byteBufToHexString(packet);
		if (period == 0) {
			lbrSendHandle.getInstance().sendAppUartDataUp(did, cid, uartData);
		} else {
			startUartSendTimer(period);
		}
	}

	@Override
	public void uartSendMultiRead(byte[] adress, int period) {
		
	}


    @Override
    public int getRegAdressByTitle(String title) {
    	int addressReg = 0;
    	// Rows need at least five comma-separated fields, with the title second and the register
    	// fifth; the first matching title wins, and 0 is returned when none match.
    	for (int i = 0; i < cellDataArray.length; i++) {
			String[] cellSrc = cellDataArray[i].split(",");
			if (cellSrc.length < 5)
				continue;
			String mTitle = cellSrc[1];
			if (mTitle.compareTo(title) == 0) {
				String modbusReg = cellSrc[4];
				addressReg = Util.StringToInt(modbusReg);
				break;
			}
		}
    	
    	return addressReg;
    }		
	
	@Override
	public void uartSendWrite(short regAddress, int regData) {
		int bufLen = Uart1GetFrameLen(UART_WRITE, (char)1);
		ByteBuf packet=Unpooled.buffer(bufLen);
		packet.writeByte(UART_MAGIC);
		packet.writeByte(UART_BRODCAST_ADRESS);  //address
		packet.writeByte(0x00);    //pid
		packet.writeByte(UART_WRITE); //cmd
		packet.writeByte(1);          //len
		
		packet.writeByte((byte)((regAddress >> 8)&0xff));
		packet.writeByte((byte)((regAddress)&0xff));
		
		// The 32-bit value goes out high byte first, after the 16-bit register address.
		packet.writeByte((byte)((regData >> 24)&0xff));
		packet.writeByte((byte)((regData >> 16)&0xff));
		packet.writeByte((byte)((regData >> 8)&0xff));
		packet.writeByte((byte)(regData&0xff));
		
		short crc16 =	PacketUtils.getCheckSumShort(packet); //crc
		packet.writeByte((byte)((crc16 >> 8) &0xff));
		packet.writeByte((byte)(crc16&0xff));
		String writeData = PacketUtils.byteBufToHexString(packet);

		lbrSendHandle.getInstance().sendAppUartDataUp(did, cid, writeData);
		
	}


	@Override
	public void uartSendWrite(byte regAddress, short regData) {
		
	}
	
	@Override
	public void uartSendWrite(String title, short regData) {	
		
	}
		
	@Override
	public void uartSendWrite(String title, int regData) {
		int addressReg = getRegAdressByTitle(title);
		// The cast keeps the low 16 bits, which are the only address bits written.
		uartSendWrite((short)addressReg, regData);	
	}
	


	@Override
	public void uartParase(String strData) {
		byte[] hexData = PacketUtils.hexStringToByte(strData);
		// Input shorter than the 7-byte minimum, or shorter than the length its own command and
		// count imply, is ignored without touching myData.
		if (hexData.length < UART_MIN_SIZE)
			return;
		int pktLen = Uart1GetFrameLen(hexData[3], (char)hexData[4]);
		if (pktLen > hexData.length)
			return;
		// Readings are reset once the frame holds all its bytes, so any field not in this frame
		// stays null, and refresh then leaves the older value in place.
		myData.dataInit();
		// A frame length of 0 marks an unknown or oversized frame, which is then never accepted.
		short crcPkt = pktLen > 0 ? (short) PacketUtils.getShort(hexData, pktLen-2) : 0;
		short crc = PacketUtils.getCheckSumShort(hexData, hexData.length -2);
		if (crc == crcPkt && pktLen > 0) {// CRC校验
			char uartCmd;
			// Masked to 0..255 so the byte compares as unsigned against the command constants.
			uartCmd = (char)((int)hexData[3] & 0x00ff);
			if(UART_READ_ACK == uartCmd || UART_WRITE_ACK == uartCmd) {
				for (int i = 0; i < hexData[4];i++) {
					// Entry i starts at 5 + 6i: two address bytes, then a four-byte value scaled
					// by 100, so a raw 2537 becomes "25.37".
					int packetValueInt = (int) PacketUtils.getInt(hexData, 7+i*6);
					float packetValue = packetValueInt/100.00f;	//转换为实际的数字
					short packetAddress = (short) PacketUtils.getShort(hexData, 5+i*6);
					switch(packetAddress) {
						case UART_TEMPRETURE_ADRESS:
							myData.tempreture = String.valueOf(packetValue);
							break;
						case UART_PRESURE_ADRESS:
							myData.presure = String.valueOf(packetValue);
							break;
						case UART_DISPLACEMENT_ADRESS:
							myData.displacement = String.valueOf(packetValue);
							break;
						case UART_RESIDUALLIFE_ADRESS:
							myData.residuallife = String.valueOf(packetValue);
							break;
						case UART_TEMPRETURE_UPLIMIT_ADRESS:
							myData.tempretureUplimit = String.valueOf(packetValue);
							break;
						case UART_PRESURE_UPLIMIT_ADRESS:
							myData.presureUplimit = String.valueOf(packetValue);
							break;
						case UART_DISPLACEMENT_UPLIMIT_ADRESS:
							myData.displacementUplimit = String.valueOf(packetValue);
							break;
						// This register packs ten status bits, bit 0 first, each stored unscaled
						// as "0" or "1"; a raw 10 (binary 1010) sets levelFlag2 and
						// tempretureAlarm to "1" and the rest to "0".
						case UART_LEVELPOSITION_ADRESS:
							myData.alarmFlag.levelFlag1 = String.valueOf(packetValueInt & 0x00000001);
							myData.alarmFlag.levelFlag2 = String.valueOf((packetValueInt >> 1) & 0x00000001);
							myData.alarmFlag.levelFlag3 = String.valueOf((packetValueInt >> 2) & 0x00000001);
							myData.alarmFlag.tempretureAlarm = String.valueOf((packetValueInt >> 3) & 0x00000001);
							myData.alarmFlag.presureAlarm = String.valueOf((packetValueInt >> 4) & 0x00000001);
							myData.alarmFlag.displaceMentAlarm = String.valueOf((packetValueInt >> 5) & 0x00000001);
							myData.alarmFlag.LevelAlarm = String.valueOf((packetValueInt >> 6) & 0x00000001);
							myData.alarmFlag.tempSensorAlarm = String.valueOf((packetValueInt >> 7) & 0x00000001);
							myData.alarmFlag.presureSensorAlarm = String.valueOf((packetValueInt >> 8) & 0x00000001);
							myData.alarmFlag.displaceSensorAlarm = String.valueOf((packetValueInt >> 9) & 0x00000001);
							break;
					}
				}					
			}			
		}		
	}

	@Override
	public void startUartSendTimer(int period) {
		// The timer is made lazily and reused, so each call adds another task to it;
		// stopUartSendTimer cancels all of them and drops the timer so the next start makes a new
		// one.
		if (uartSendTimer == null) 
			uartSendTimer = new Timer();
		uartSendTimer.schedule(new uartSendTimerHandle(), 0, period);
	}

	@Override
	public void stopUartSendTimer() {
		if (uartSendTimer != null) {
			uartSendTimer.cancel();
			uartSendTimer = null;
		}
		
	}
	
	
	//串口地址
	public static final short UART_TEMPRETURE_ADRESS = 0x4001;  //当前温度
	public static final short UART_PRESURE_ADRESS = 0x4002;     //当前压力
	public static final short UART_DISPLACEMENT_ADRESS = 0x4003;//当前位移
	public static final short UART_RESIDUALLIFE_ADRESS =0x4004; //残余寿命
	
	public static final short UART_TEMPRETURE_UPLIMIT_ADRESS = 0X4101;  //当前温度上限
	public static final short UART_PRESURE_UPLIMIT_ADRESS = 0X4102;     //当前压力上限
	public static final short UART_DISPLACEMENT_UPLIMIT_ADRESS = 0x4103;//当前位移上限
	public static final short UART_LEVEL_UPLIMIT_ADRESS = 0x4104;        //当前液位上限  
	
	public static final short UART_LEVELPOSITION_ADRESS = 0X4020;      //液位的多种状态的集合
	
}
