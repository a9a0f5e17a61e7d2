/*
 * Reassembles RTP payloads into one media frame. pack collects packets until one carries the
 * marker bit, then joins their payloads into data and copies that packet's SSRC, padding bit and
 * did into position. If a packet's timestamp differs from the last collected one, everything
 * gathered so far is dropped.
 */
package hbr.core;

import java.util.ArrayList;
import java.util.Iterator;

public class HbrFrame {
	byte[] data; //媒体数据

	int len = 0; //媒体长度
	ArrayList<RtpPacket> packets;//RTP包
	int mediatype = 0;
	int cameraIndex = 1; //镜头索引号
	HbrPosition position = new HbrPosition();
	
	private void add(RtpPacket rp) {
		if(packets == null)
			packets = new ArrayList<RtpPacket>();
		
		if(!packets.isEmpty())
		{
			long seq = rp.getTimestamp();
			RtpPacket rpbak = packets.get(packets.size() - 1);
			long seqbak = rpbak.getTimestamp();
			
			if(seqbak != seq)
			{
				packets.clear();
				len = 0;
			}
		}
		
		packets.add(rp);
		len += rp.getPayloadLen();
	}
	
	private void out(RtpPacket rp) {
		cameraIndex = rp.getHbrIndex();
		if(packets == null)
		{
			len = rp.getPayloadLen();
			data = rp.getPayload();
			return;
		}
		add(rp);

		try {
			data = new byte[len];
			Iterator<RtpPacket> it = packets.iterator();
			int off = 0;
			while(it.hasNext()) {
				RtpPacket rpx = it.next();
				System.arraycopy(rpx.getPayload(),0,data,off,rpx.getPayloadLen());
				off += rpx.getPayloadLen();
			}
			// Reset so that the next pack starts a new frame.
			packets = null;
		} catch (IndexOutOfBoundsException e) {
			// Reached when a payload is shorter than its payloadLen; data is left null.
			data = null;
		}
	}
	
	public boolean pack(RtpPacket rp) {
		mediatype = rp.getPayloadType();
		if(rp.getMarker() == 1) //包结束标志
		{
			int pos = rp.getSSRC();
			boolean bFlag = rp.getPadding();
			// The upper 16 bits of the SSRC give x and the lower 16 give y; for example 0x00120034
			// gives x 18 and y 52.
			position.setX((short)((pos >> 16) & 0x0000ffff));
			position.setY((short)(pos & 0x0000ffff));
			position.setFlag(bFlag);
			position.setDid(rp.getDid());
			out(rp);
			return true;
		} else {
			add(rp);
		}
		return false;
	}
	
	public byte[] getData(){
		return data;
	}
	
	public int getCameraIndex(){
		return cameraIndex;
	}
	
	public ArrayList<RtpPacket> getPackets() {
		return packets;
	}
	
	public int getDatatype() {
		return this.mediatype;
	}
	public HbrPosition getPosition() {
		return position;
	}
}
