/*
 * First decoding stage, switched by the channel's REGISTER_STATE attribute. Before registration it
 * scans for 0x78 and reads a 7-byte register acknowledgement. It marks the channel registered when
 * the type is 1 and the status is 0. Once the state value is 1 it parses RtpPacket objects and
 * counts them in MediaInfo.
 */
package hbr.core;

import quavaVia.MediaInfo;

import hbr.HbrConstants;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufProcessor;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class RtpDecoder extends ByteToMessageDecoder {
	private static final int REGISTER_ACK_LEN=7 ;
	private static final ByteBufProcessor MAGIC_FINDER = new ByteBufProcessor() {
		@Override
		public boolean process(byte value) throws Exception {
			if (value != 0x78) {
				return true;
			}
			return false;
		}
	};

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		Integer state = ctx.attr(HbrConstants.REGISTER_STATE).get();

		// The state is set in channelActive, and until then the bytes stay buffered.
		if (state == null) {
			return;
		}
		if (state.intValue() == 1) {
			RtpPacket rtpPacket = RtpPacket.parse(in);
			if (rtpPacket != null) {
				MediaInfo.setPacketno(MediaInfo.getPacketno()+1);//媒体报文次数统计

				out.add(rtpPacket);

			}


		} else {

			// 未注册时查找注册应答的起始字节
			int index = in.forEachByte(MAGIC_FINDER);

			if (index == -1) {
				in.skipBytes(in.readableBytes());
				return;
			}

			// index is an absolute position, so this skips the bytes before the marker.
			if (index > 0) {
				in.readerIndex(index);
			}

			// The 0x78 byte, the type, a 4-byte field and the status make 7 bytes; a shorter tail
			// waits for more data.
			if (in.readableBytes() < REGISTER_ACK_LEN) {
				return;
			}
			in.readByte();
			byte type = in.readByte();
			
			in.readUnsignedInt();
			byte status = in.readByte();
			
			if (type == 0x01 && status == 0) {
				MediaInfo.isregistedtoSR = 1;
				ctx.attr(HbrConstants.REGISTER_STATE).set(HbrConstants.REGISTERD);
			}
		}
	}
}
