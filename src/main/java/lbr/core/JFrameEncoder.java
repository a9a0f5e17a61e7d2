/*
 * Serializes a JFrame in the layout the decoder reads: marker, length, header fields, payload,
 * then a CRC32 computed after everything else is written.
 */
package lbr.core;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import util.Util;

public class JFrameEncoder extends MessageToByteEncoder<JFrame> {

	public static final String TAG = JFrameEncoder.class.getSimpleName();

	@Override
	protected void encode(ChannelHandlerContext ctx, JFrame message,
			ByteBuf out) {
		out.writeInt(33752069);
		// len is recomputed from the payload, replacing any caller value, so a null payload gives
		// 28.
		message.len = 28 + (message.payload == null ? 0
				: message.payload.length);
		out.writeShort(message.len);
		out.writeShort(message.cmd);
		out.writeInt((int)message.eid);
		out.writeShort(message.cid);
		out.writeInt((int)message.fid);
		out.writeShort(message.fport);
		out.writeShort(message.mid);
		out.writeShort(message.reserved);
		if(message.payload != null)
			out.writeBytes(message.payload);

			//计算CRC校验码
		message.check = Util.crc32(out);
			out.writeInt((int) message.check);
		
	}

}
