/*
 * Reads and writes RTP packets. parse takes the 12-byte fixed header, any CSRC words and, when the
 * extension bit is set, a 12-byte extension whose payload length field says how many payload bytes
 * follow. If the bytes run short, parse returns null with the reader rewound, so RtpDecoder can
 * retry later. The setters let RtpDecrypter rewrite a decrypted packet in place before reassembly.
 */
package hbr.core;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class RtpPacket {
	/**
	 * 1 flag byte, 1 marker-and-type byte, a 2-byte seq, a 4-byte timestamp and a 4-byte SSRC.
	 */
	public static final int HEADER_SIZE = 12;// 12
	public static final int EXT_HEADER_SIZE = 12;// 12

	private int version;
	private boolean padding;
	private boolean extension;
	private int csrcCount;
	private int marker;
	private int payloadType;
	private int seq;
	private long timestamp;
	private long ssrc;
	private byte[] csrc;
	private int extLength;
	private int packetType;
	private long did;
	private byte hbrIndex;
	private int hbr_packet_type;
	private byte videoquality;

	private byte[] payload;
	private int payloadLen = 0;

	public static RtpPacket parse(ByteBuf buf) {
		// Nothing has been marked or read yet, so returning null leaves the buffer untouched.
		if (buf.readableBytes() < HEADER_SIZE) {
			return null;
		}

		RtpPacket p = new RtpPacket();

		// Every later shortfall rewinds to this point, so the whole packet is retried once more
		// bytes arrive.
		buf.markReaderIndex();

		byte first = buf.readByte();
				
		// Example: a first byte of 0x90 gives version 2, no padding, the extension set and
		// csrcCount 0.
		p.version = (first & 0xC0) >>> 6; // 2bit
		p.padding = ((first & 0x20) == 0x20); // 1bit
		p.extension = ((first & 0x10) == 0x10); // 1bit
		p.csrcCount = (first & 0x07);

		byte second = buf.readByte();
		p.marker = ((second & 0x80) >>> 7); // 1bit

		// Example: a second byte of 0xE4 gives marker 1 and payload type 100.
		p.payloadType = (second & 0x7F); // 7bit
		p.seq = buf.readUnsignedShort(); // 2个字节
		
		p.timestamp = buf.readUnsignedInt();
		p.ssrc = buf.readUnsignedInt();

		if (p.csrcCount > 0) {
			if (buf.readableBytes() < (4 * p.csrcCount)) {
				buf.resetReaderIndex();
				return null;
			}

			p.csrc = new byte[4 * p.csrcCount];
			buf.readBytes(p.csrc);
		}

		if (p.extension ) {
			if (buf.readableBytes() < EXT_HEADER_SIZE) {
				buf.resetReaderIndex();
				return null;
			}
			// did 4, packet type 2, extension length 2, index 1, payload length 2 and quality 1
			// make 12 bytes.
			p.did = buf.readUnsignedInt();
			p.packetType = buf.readUnsignedShort();
			p.extLength = buf.readUnsignedShort();
			p.hbrIndex = buf.readByte();
			p.payloadLen = buf.readUnsignedShort();
			p.videoquality = buf.readByte();

		}

		// Without the extension payloadLen stays 0, so no payload is read and payload stays null.
		if (p.payloadLen > 0) {
			if (buf.readableBytes() < p.payloadLen) {
				buf.resetReaderIndex();
				return null;
			}

			p.payload = new byte[p.payloadLen];
			buf.readBytes(p.payload);
		}
		return p;
	}

	@Override
	public String toString() {
		if (payload != null) {
			return "seq=" + seq + ",ts=" + timestamp + ",marker=" + marker
					+ ",len=" + payloadLen + ",lenArray=" + payload.length + ",pt=" + payloadType + ",ssrc=" + ssrc;
		}
		return "seq=" + seq + ",ts=" + timestamp + ",marker=" + marker
				+ ",len=" + payloadLen +  ",pt=" + payloadType+ ",ssrc=" + ssrc;
	}

	public byte getHbrIndex() {
		return hbrIndex;
	}

	public long getDid(){
		return did;
	}
	
	public int getPayloadType(){
		return payloadType;
	}
	
	public void setPayloadType(int type){
		this.payloadType = type;
	}
	
	public byte[] getPayload() {
		return payload;
	}
	
	public void setPayload(byte[] newPayload) {
		payload=newPayload;
	}
	
	public int getSeq(){
		return seq;
	}
	
	public void setSeq(int seq){
		this.seq = seq;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public void setTimestamp(long ts)
	{
		this.timestamp = ts;
	}
	
	public int getMarker(){
		return marker;
	}
	
	public void setMarker(int m){
		this.marker = m;
	}
	
	public int getPayloadLen(){
		return payloadLen;
	}
	
	public void setPayloadLen(int len){
		payloadLen = len;
	}
	
	/**
	 * True when the payload starts with 0,0,0,1 followed by 0x27 or 0x67.
	 */
	public boolean isIFrame() {
		if (payload != null && payload.length >= 5 && payload[0] == 0
				&& payload[1] == 0 && payload[2] == 0 && payload[3] == 1
				&& (payload[4] == 0x27 || payload[4]==0x67))
			return true;
		return false;
	}
	
	public void setVersion(int version){
		this.version = version;
	}
	
	public boolean getPadding(){
		return this.padding;
	}
	
	public void setPadding(boolean padding){
		this.padding = padding;
	}
	
	public boolean getExtension(){
		return this.extension;
	}
	
	public void setExtension(boolean extension){
		this.extension = extension;
	}
	
	
	public void setSSRC(int ssrc){
		this.ssrc = (long)ssrc;
	}
	
	/**
	 * The cast keeps the low 32 bits, which HbrFrame splits into x and y.
	 */
	public int getSSRC(){
		return (int)(this.ssrc);
	}

	public void setHBRPacketType(int type) {
		this.hbr_packet_type =type;
	}
	
	/**
	 * Writes the header with the version bit 0x80 always set. With the extension on, it adds 8
	 * extension bytes: packet type, 1, a zero byte, payload length and a zero byte, with no did.
	 * Returns null when payloadLen is 0 or less, or on any exception.
	 */
	public ByteBuf encode(int offset) {
		try {
			int len = payloadLen;
			Log.i("RTP", "payloadLen"+payloadLen);
			if(len <= 0)
				return null;
			
			
			ByteBuf buf = Unpooled.buffer(HEADER_SIZE + len+12);
			
			byte b = 0;
			b |= (this.padding == true)?0x20:0;
			b |= 0x80;
			b |= (this.extension == true)?0x10:0;
			
			buf.writeByte(b);
			
			b = (byte) this.payloadType;
			if( this.marker == 1)
				b |= 0x80;
			buf.writeByte(b);
			buf.writeShort(this.seq);
			buf.writeInt((int)this.timestamp);	
			buf.writeInt((int)this.ssrc);
			if( this.extension )
			{
				buf.writeShort(this.hbr_packet_type);
				byte sub = 1;
				buf.writeShort((short)sub);
				buf.writeByte((byte)0);
				buf.writeShort(this.payloadLen);
				buf.writeByte(0);
				
			}	
			// If offset plus payloadLen runs past the end of the array, this throws and encode
			// returns null.
			buf.writeBytes(payload,offset,this.payloadLen);
		
			return buf;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
