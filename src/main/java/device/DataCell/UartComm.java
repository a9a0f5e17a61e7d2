package device.DataCell;

import java.io.Serializable;

/**
 * Base for serial protocol handlers of one device, identified by did and cid, with the cell titles
 * in cellDataArray.
 */
public abstract class UartComm implements Serializable {
	public String did;
	public String cid;
	public String[] cellDataArray;
	
	public void UartCommSetDid(String did){
		this.did = did;
	};
	public void UartCommSetCid(String cid){
		this.cid = cid;
	};
	/**
	 * Copies the array so later changes by the caller do not affect this object; a null array
	 * throws.
	 */
	public void UartCommSetDataArray(String[] cellDataArray){
		int length = cellDataArray.length;
		this.cellDataArray = new String[length];
		System.arraycopy(cellDataArray, 0, this.cellDataArray, 0, length);
	};
	
	public String UartCommGetDid(){
		return did ;
	};
	public String UartCommGetCid(){
		return cid ;
	};
	
	//子类必须全部实现好这个方法
	public abstract  void uartParase(String data);
	
	/**通过标题得到寄存器的地址
	 * @param title
	 * @return
	 */
	public abstract int getRegAdressByTitle(String title);
	
	/**发送int变量
	 * @param title
	 * @param data
	 */
	public abstract void uartSendWrite(String title, int data);
	/**发送short变量
	 * @param title
	 * @param data
	 */
	public abstract void uartSendWrite(String title, short data);
	
	/**发送int变量
	 * @param register
	 * @param data
	 */
	public abstract void uartSendWrite(short register, int data);
	
	/**发送short变量
	 * @param register
	 * @param data
	 */
	public abstract void uartSendWrite(byte register, short data);
	
	/**发送读的命令
	 * @param register
	 * @param count
	 */
	public abstract void uartSendRead(byte register, int count);
	/**发送读的命令
	 * @param register
	 * @param count
	 */
	public abstract void uartSendRead(short register, int count);
	
	/**数组形式
	 * @param registers
	 * @param count
	 */
	public abstract void uartSendMultiRead(byte[] registers, int count);
	
	/**数组形式
	 * @param registers
	 * @param count
	 */
	public abstract void uartSendMultiRead(short [] registers, int count);
	
	
	public abstract void startUartSendTimer(int interval);
	
	public abstract void stopUartSendTimer();
}
