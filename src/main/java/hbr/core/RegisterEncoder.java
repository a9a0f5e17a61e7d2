/*
 * Writes an HbrInfo register request as 13 bytes. These are 0x78, a zero, the app uid as a 4-byte
 * big-endian int, and four agent id bytes decoded from hex. Then come the type, view index and
 * camera index, one byte each.
 */
package hbr.core;

import quavaVia.HbrInfo;

import dataManager.UserManager;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import util.PacketUtils;

public class RegisterEncoder extends MessageToByteEncoder<HbrInfo> {


    @Override
    protected void encode(ChannelHandlerContext ctx, HbrInfo info, ByteBuf byteBuf) throws Exception {
        int uid = (int) UserManager.getInstance().getAppUidLong();
        String agentId = info.getAgentId();
        // Any id that is not 8 characters long becomes eight zeros, which supplies the digits for
        // the four bytes written below.
        if(agentId.length()!=8){
            agentId= "00000000";
        }
        byte[] didByte = PacketUtils.hexStringToByte(agentId);
        // Byte.valueOf parses decimal text and throws NumberFormatException for anything outside
        // -128..127.
        byte mediaIndex = Byte.valueOf(info.getViewindex());
        byte cameraIndex = Byte.valueOf(info.getCameraindex());
        byteBuf.writeByte(0x78);
        byteBuf.writeByte(0x00);
        byteBuf.writeInt(uid);
        byteBuf.writeByte(didByte[0]);
        byteBuf.writeByte(didByte[1]);
        byteBuf.writeByte(didByte[2]);
        byteBuf.writeByte(didByte[3]);
        byteBuf.writeByte(info.getType());
        byteBuf.writeByte(mediaIndex);
        byteBuf.writeByte(cameraIndex);
    }
}
