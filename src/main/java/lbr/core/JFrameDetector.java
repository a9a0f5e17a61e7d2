/*
 * Splits the stream into whole frames: it drops bytes until the 4-byte start marker sits at the
 * reader index, then lets the length-field decoder cut one frame.
 */
package lbr.core;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class JFrameDetector extends LengthFieldBasedFrameDecoder {

    public JFrameDetector() {
        // The length at offset 4 counts the whole frame, so the -6 adjustment removes the 6 bytes
        // up to the field's end, and a value of 40 yields a 40-byte frame.
        super(65535, // 所支持的最大长度。
                4, // 长度域的起始位置。
                2, // 长度域的长度，正整数，
                -6, // 长度的调整，正的或负的整数。
                0); // 不跳过任何头部字节。
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf buffer)
            throws Exception {
        boolean found = false; // 跳过所有中间的非法字节。
        while (buffer.readableBytes() >= 4) {
            if (buffer.getUnsignedInt(buffer.readerIndex()) == 33752069L) {
                found = true;
                break;
            } else
                // 获取一个byte，会自动前移readerIndex。
                buffer.skipBytes(1);
        }

        if (!found)
            return null;
        // 调用父类的方法。
        return super.decode(ctx, buffer);
    }

}
