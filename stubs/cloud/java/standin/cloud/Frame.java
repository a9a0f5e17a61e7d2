// Stand-in cloud (test code, not a product part): one frame of the cloud's TCP protocol and its codec.
// 24-byte big-endian header (magic 0x02030405, len = whole frame, cmd, eid, cid, fid, fport, mid, reserved),
// UTF-8 JSON payload, then a 4-byte CRC over everything before it. Frames whose CRC fails are dropped.
package standin.cloud;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class Frame
{
	static final int MAGIC = 0x02030405;
	static final int HEADER = 24;
	static final int CID_JED = 1000;

	final int cmd;
	final long eid;
	final int cid;
	final long fid;
	final String payload;	// null when the frame has none

	Frame(int cmd, long eid, int cid, long fid, String payload)
	{
		this.cmd = cmd;
		this.eid = eid;
		this.cid = cid;
		this.fid = fid;
		this.payload = payload;
	}

	/** A reply to req: eid and fid echoed. */
	static Frame reply(Frame req, int cmd, String payload)
	{
		return new Frame(cmd, req == null ? 0 : req.eid, CID_JED, req == null ? 0 : req.fid, payload);
	}

	String didFromFid()
	{
		return String.format("%08X", fid & 0xffffffffL);
	}

	// ---- CRC: reflected table of poly 0x6db8f12a, register starts at 0x7fffffff, result inverted ----
	private static final int[] TABLE = new int[256];
	static {
		for (int v = 0; v < 256; v++) {
			int t = v;
			for (int j = 0; j < 8; j++)
				t = (t & 1) != 0 ? (t >>> 1) ^ 0x6db8f12a : t >>> 1;
			TABLE[v] = t;
		}
	}

	static long crc(byte[] b, int off, int len)
	{
		int c = 0x7fffffff;
		for (int i = off; i < off + len; i++)
			c = (c >>> 8) ^ TABLE[(c ^ b[i]) & 0xff];
		return (~c) & 0xffffffffL;
	}

	static byte[] encode(Frame f)
	{
		byte[] body = f.payload == null ? new byte[0] : f.payload.getBytes(StandardCharsets.UTF_8);
		int len = HEADER + body.length + 4;
		byte[] b = new byte[len];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b);
		bb.putInt(MAGIC).putShort((short) len).putShort((short) f.cmd).putInt((int) f.eid).putShort((short) f.cid)
			.putInt((int) f.fid).putShort((short) 0).putShort((short) 0).putShort((short) 0).put(body);
		bb.putInt((int) crc(b, 0, len - 4));
		return b;
	}

	/** Finds the magic, cuts len bytes, checks the CRC; a frame that fails it is dropped silently. */
	static final class Decoder extends ByteToMessageDecoder
	{
		@Override
		protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
		{
			while (true) {
				while (in.readableBytes() >= 4 && in.getInt(in.readerIndex()) != MAGIC)
					in.skipBytes(1);
				if (in.readableBytes() < 6)
					return;
				int len = in.getUnsignedShort(in.readerIndex() + 4);
				if (len < HEADER + 4) {
					in.skipBytes(4);
					continue;
				}
				if (in.readableBytes() < len)
					return;
				byte[] b = new byte[len];
				in.readBytes(b);
				java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b);
				long got = bb.getInt(len - 4) & 0xffffffffL;
				if (got != crc(b, 0, len - 4))
					continue;
				int cmd = bb.getShort(6) & 0xffff;
				long eid = bb.getInt(8) & 0xffffffffL;
				int cid = bb.getShort(12) & 0xffff;
				long fid = bb.getInt(14) & 0xffffffffL;
				int n = len - HEADER - 4;
				if (n > 0 && b[HEADER + n - 1] == 0)
					n--;
				String payload = n > 0 ? new String(b, HEADER, n, StandardCharsets.UTF_8) : null;
				out.add(new Frame(cmd, eid, cid, fid, payload));
			}
		}
	}

	static final class Encoder extends MessageToByteEncoder<Frame>
	{
		@Override
		protected void encode(ChannelHandlerContext ctx, Frame f, ByteBuf out)
		{
			out.writeBytes(Frame.encode(f));
		}
	}
}
