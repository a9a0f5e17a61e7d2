/*
 * Turns buffered bytes into JFrame objects by reading the 2-byte length at offset 4, the fixed
 * header fields, the payload and a trailing CRC32. A frame is emitted only when a CRC over all
 * bytes before the checksum matches. Incomplete input stays buffered for the next call.
 */
package lbr.core;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import util.Util;

public class JFrameDecoder extends ByteToMessageDecoder {
    private static final String TAG = JFrameDecoder.class.getSimpleName();

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) throws Exception {
        if (buffer.readableBytes() < 28) {
            // 不够28个字节，不是有效的帧格式。
            return;
        }
        // The length covers the whole frame, so 28 means a frame with no payload.
        int lenbuf = buffer.getUnsignedShort(buffer.readerIndex() + 4);
        if (lenbuf < 28) {
            // 长度域小于帧头长度，丢弃无效数据。
            buffer.skipBytes(buffer.readableBytes());
            return;
        }
        if (buffer.readableBytes() < lenbuf) {
            // 长度不够，未组装成包。
            return;
        }

        ///CRC32校验
        byte[] crcbuf = new byte[lenbuf - 4];
        // getBytes leaves the reader index in place, so the checksummed bytes are copied before
        // any field is read.
        buffer.getBytes(buffer.readerIndex(), crcbuf);

        // 标记一下当前的readIndex的位置。
        buffer.markReaderIndex();
        // 帧初始化。
        JFrame frame = new JFrame(0);

        buffer.skipBytes(4 + 2/* len */); // 跳过包头码
        /**
         本帧长度
         */
        frame.len = lenbuf;
        /**
         命令类型
         */
        frame.cmd = buffer.readUnsignedShort();
        /**
         集团（企业）ID
         */
        frame.eid = buffer.readUnsignedInt();
        /**
         客户 ID
         */
        frame.cid = buffer.readUnsignedShort();
        /**
         功能ID
         */
        frame.fid = buffer.readUnsignedInt();
        /**
         功能参数值
         */
        frame.fport = buffer.readUnsignedShort();
        /**
         命令序号
         */
        frame.mid = buffer.readUnsignedShort();
        /**
         预留
         */
        frame.reserved = buffer.readUnsignedShort();

        // Payload size is the total minus 24 header bytes and 4 CRC bytes, so a length of 40 gives
        // 12 bytes.
        byte[] byteAttr = new byte[lenbuf - 28];
        buffer.readBytes(byteAttr);
        /**
         消息内容
         */
        frame.payload = byteAttr;

        /**
         CRC32校验码
         */
        frame.check = buffer.readUnsignedInt();

        long crc = Util.crc32(crcbuf) & 0xFFFFFFFFL;
        long check = frame.check;
        // The frame's bytes are already consumed here, so a mismatch drops this frame and the next
        // call starts after it.
        if (crc != check) {
            // 校验失败，丢弃该帧。
            return;
        }

        out.add(frame);
    }

}
