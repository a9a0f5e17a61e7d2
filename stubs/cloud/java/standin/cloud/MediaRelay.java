// Stand-in media relay (test code, not a product part): stands in for the video relay ("hbr") that the app's
// hbr.RtpClient connects to after a 3074 reply. TCP on 127.0.0.1 (cloud.bind) and the port given. Each client sends
// its 13-byte register (78 00 uid did type viewindex cameraindex), gets the ack 78 01 <uid> 00, then the clip as
// RTP packets: PT 100, the 12-byte extension (did, packet type, ext length, camera index, payload length, quality),
// one timestamp per access unit, M=1 on its last packet, seq running on; 15 access units a second, looping, until
// the client closes. Live (type 0) and playback (type 2) users get the same clip.
//   MediaRelay relay = MediaRelay.start(9084); ... relay.stop();
// Clip: system property cloud.relay.clip (stubs/cloud/media/testsrc.h264), 640x480, 15 fps, 4 s, SPS+PPS before
// every IDR (one a second), no SEI; generated once with Debian's ffmpeg:
//   ffmpeg -f lavfi -i testsrc=size=640x480:rate=15:duration=4 -c:v libx264 -profile:v baseline -pix_fmt yuv420p -g 15 -x264-params repeat-headers=1:scenecut=0 -bsf:v filter_units=remove_types=6 -f h264 testsrc.h264
package standin.cloud;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class MediaRelay
{
	static final int PT_H264 = 100;
	static final int FPS = 15;
	static final int MAX_PAYLOAD = 1400;
	private static final byte[] START_CODE = { 0, 0, 0, 1 };

	private final ServerSocket server;
	/** Access units of the clip, each NAL unit behind a 4-byte start code; the first is SPS-led. */
	private final List<byte[]> frames;
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final AtomicInteger streaming = new AtomicInteger();
	private final AtomicInteger registrations = new AtomicInteger();
	private final AtomicLong framesSent = new AtomicLong();
	private volatile boolean running = true;

	private MediaRelay(ServerSocket server, List<byte[]> frames)
	{
		this.server = server;
		this.frames = frames;
	}

	public static MediaRelay start(int port) throws IOException
	{
		return start(port, Paths.get(System.getProperty("cloud.relay.clip", "stubs/cloud/media/testsrc.h264")));
	}

	public static MediaRelay start(int port, Path clip) throws IOException
	{
		List<byte[]> frames = accessUnits(Files.readAllBytes(clip));
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(System.getProperty("cloud.bind", "127.0.0.1"), port));
		final MediaRelay relay = new MediaRelay(ss, frames);
		Thread t = new Thread(relay::acceptLoop, "media-relay-" + ss.getLocalPort());
		t.setDaemon(true);
		t.start();
		return relay;
	}

	public void stop()
	{
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Socket s : clients) {
			close(s);
		}
	}

	/** The bound port (useful when started on port 0). */
	public int port()
	{
		return server.getLocalPort();
	}

	/** Clients registered and being streamed to now. */
	public int registeredClients()
	{
		return streaming.get();
	}

	/** Registers accepted since start. */
	public int registrations()
	{
		return registrations.get();
	}

	/** Access units sent, over all clients. */
	public long framesSent()
	{
		return framesSent.get();
	}

	private void acceptLoop()
	{
		while (running) {
			try {
				final Socket s = server.accept();
				clients.add(s);
				Thread t = new Thread(() -> serve(s), "media-relay-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s)
	{
		boolean registered = false;
		try {
			s.setTcpNoDelay(true);
			byte[] reg = new byte[13];
			new DataInputStream(s.getInputStream()).readFully(reg);
			if (reg[0] != 0x78 || reg[1] != 0x00) {
				return;
			}
			int did = ((reg[6] & 0xff) << 24) | ((reg[7] & 0xff) << 16) | ((reg[8] & 0xff) << 8) | (reg[9] & 0xff);
			byte camera = reg[12];

			OutputStream out = new BufferedOutputStream(s.getOutputStream(), 64 * 1024);
			out.write(new byte[] { 0x78, 0x01, reg[2], reg[3], reg[4], reg[5], 0x00 });
			out.flush();
			registered = true;
			streaming.incrementAndGet();
			registrations.incrementAndGet();

			int seq = 0;
			long timestamp = 0;
			long next = System.nanoTime();
			while (running) {
				for (byte[] au : frames) {
					if (!running) {
						break;
					}
					// The app takes an SPS-led frame at any seq, but counts the 65535 -> 0 wrap as a gap: restart
					// the numbering on such a frame instead.
					if (seq > 0xF000 && isSpsLed(au)) {
						seq = 0;
					}
					seq = writeFrame(out, au, seq, timestamp, did, camera);
					out.flush();
					framesSent.incrementAndGet();
					timestamp += 90000 / FPS;

					next += 1000000000L / FPS;
					long wait = next - System.nanoTime();
					if (wait > 0) {
						Thread.sleep(wait / 1000000, (int) (wait % 1000000));
					} else {
						next = System.nanoTime();
					}
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client closed, or stop()
		} finally {
			if (registered) {
				streaming.decrementAndGet();
			}
			clients.remove(s);
			close(s);
		}
	}

	/** Writes one access unit as RTP packets of at most MAX_PAYLOAD bytes; returns the next seq. */
	private static int writeFrame(OutputStream out, byte[] au, int seq, long timestamp, int did, byte camera) throws IOException
	{
		for (int off = 0; off < au.length; off += MAX_PAYLOAD) {
			int len = Math.min(MAX_PAYLOAD, au.length - off);
			boolean last = off + len == au.length;
			byte[] h = new byte[24];
			h[0] = (byte) 0x90; // V=2, P=0 (no overlay position), X=1, CC=0
			h[1] = (byte) ((last ? 0x80 : 0) | PT_H264);
			putShort(h, 2, seq);
			putInt(h, 4, (int) timestamp);
			putInt(h, 8, 0); // ssrc: overlay position x=0, y=0 on the M=1 packet
			putInt(h, 12, did);
			putShort(h, 16, 0); // packet type
			putShort(h, 18, 1); // ext length, as RtpPacket.encode writes it
			h[20] = camera;
			putShort(h, 21, len);
			h[23] = 0; // video quality
			out.write(h);
			out.write(au, off, len);
			seq = (seq + 1) & 0xffff;
		}
		return seq;
	}

	private static boolean isSpsLed(byte[] au)
	{
		return (au[4] & 0x1f) == 7;
	}

	/** Splits an Annex-B stream into access units (SPS/PPS/SEI/AUD, or the first slice of a picture, start one). */
	static List<byte[]> accessUnits(byte[] stream)
	{
		List<byte[]> units = new ArrayList<>();
		ByteArrayOutputStream cur = new ByteArrayOutputStream();
		boolean hasSlice = false;
		int i = nextStart(stream, 0);
		while (i >= 0) {
			int begin = i + 3;
			int end = nextStart(stream, begin);
			int stop = end < 0 ? stream.length : end;
			while (stop > begin && stream[stop - 1] == 0) {
				stop--;
			}
			if (stop > begin) {
				int type = stream[begin] & 0x1f;
				boolean vcl = type >= 1 && type <= 5;
				// first_mb_in_slice == 0 (ue(v) "1") marks the first slice of a picture
				boolean newPicture = vcl && stop > begin + 1 && (stream[begin + 1] & 0x80) != 0;
				if (hasSlice && (type == 6 || type == 7 || type == 8 || type == 9 || newPicture)) {
					units.add(cur.toByteArray());
					cur.reset();
					hasSlice = false;
				}
				cur.write(START_CODE, 0, 4);
				cur.write(stream, begin, stop - begin);
				hasSlice |= vcl;
			}
			i = end;
		}
		if (cur.size() > 0) {
			units.add(cur.toByteArray());
		}
		return units;
	}

	/** Index of the next 00 00 01 at or after from, or -1. */
	private static int nextStart(byte[] b, int from)
	{
		for (int i = from; i + 2 < b.length; i++) {
			if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
				return i;
			}
		}
		return -1;
	}

	private static void putShort(byte[] b, int off, int v)
	{
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}

	private static void putInt(byte[] b, int off, int v)
	{
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	private static void close(Socket s)
	{
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
