/*
 * Second stage, which sorts each RtpPacket by payload type. Type 0 goes into a fresh HbrFrame, and
 * 124 and 125 are posted to EventBus. Type 121 is AES-decoded and then handled as 100. Type 100 is
 * reassembled across packets using per-channel attributes, and other types produce no output.
 */
package hbr.core;

import de.greenrobot.event.EventBus;

import hbr.HbrConstants;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import util.AesCipher;

public class RtpDecrypter extends MessageToMessageDecoder<RtpPacket> {
	AesCipher aes;
	
	public RtpDecrypter(AesCipher aes){
		this.aes=aes;
	}
	
	@Override
	protected void decode(ChannelHandlerContext ctx, RtpPacket msg, List<Object> out) throws Exception {

		//心跳包
		if(msg.getPayloadType() == 0) {
			// Because the frame is fresh for each packet, only a packet with the marker bit is
			// emitted.
			HbrFrame frame = new HbrFrame();
			if(frame.pack(msg))
				out.add(frame);

			return;
		}
		//line告警包
		if (msg.getPayloadType() == 124) {
			EventBus.getDefault().post(msg);
			return;
		}
		//line状态
		if (msg.getPayloadType() == 125) {
			EventBus.getDefault().post(msg);
			return;
		}

		//加密数据，解密后按媒体处理
		if (msg.getPayloadType() == 121) {
			byte[] ret = msg.getPayload();
			if(aes!=null)
				ret = aes.decode(msg.getPayload());

			msg.setPayload(ret);
			msg.setPayloadLen(ret.length);
			msg.setPayloadType(100);
		}


		//媒体
		if (msg.getPayloadType() == 100) {
			LastRtpPacket lastRtpPacket=ctx.attr(HbrConstants.LAST_RTP_PACKET_KEY).get();
			HbrFrame hbrFrame=ctx.attr(HbrConstants.HBR_FRAME_KEY).get();
			// A packet joins the frame when it starts an I-frame or directly follows the last
			// accepted seq. After 41, packet 42 is taken, while 44 drops the partial frame.
			if (msg.isIFrame() || (lastRtpPacket!=null&&msg.getSeq() == lastRtpPacket.getSeq() + 1)) {
				if (hbrFrame==null) {
					hbrFrame = new HbrFrame();
				}
				if (hbrFrame.pack(msg)) {
					out.add(hbrFrame);
					ctx.attr(HbrConstants.HBR_FRAME_KEY).remove();
				}else{
					ctx.attr(HbrConstants.HBR_FRAME_KEY).set(hbrFrame);
				}
				if(lastRtpPacket==null){
					lastRtpPacket=new LastRtpPacket();
				}
				lastRtpPacket.setSeq(msg.getSeq());
				lastRtpPacket.setMarker(msg.getMarker());
				lastRtpPacket.setTimestamp(msg.getTimestamp());
				ctx.attr(HbrConstants.LAST_RTP_PACKET_KEY).set(lastRtpPacket);
			} else if (lastRtpPacket == null || msg.getSeq() > lastRtpPacket.getSeq()) {
				// 丢包：丢弃未完成的帧
				if (hbrFrame!=null&&hbrFrame.getPackets()!=null) {
					for (RtpPacket item : hbrFrame.getPackets()) {
					}
					// With the last seq cleared, only an I-frame restarts assembly. A packet that
					// is not newer than the last, such as a duplicate, falls through and changes
					// nothing.
					ctx.attr(HbrConstants.HBR_FRAME_KEY).remove();
				}
				if(lastRtpPacket!=null){
					ctx.attr(HbrConstants.LAST_RTP_PACKET_KEY).remove();
				}
			}
		}

	}

}
