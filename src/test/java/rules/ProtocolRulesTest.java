/*
 * Pins down the wire rules the protocol code keeps: a frame's exact bytes through the encoder and
 * back through detector and decoder, unsigned dids, both UART checksums, password and phone
 * checks, de-duplicated ordered history, and independent cloned sensors.
 */
package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.zaldavia.control.R;

import device.DeviceGeneral.UartZaldavia;
import device.DeviceHwGprs.UartHw;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;
import lbr.core.JFrame;
import lbr.core.JFrameDecoder;
import lbr.core.JFrameDetector;
import lbr.core.JFrameEncoder;
import lbr.protocalCommom.lbrHistoryData;
import quavaVia.HistoryData;
import sensor.Sensor;
import util.PacketUtils;
import util.RegExpUtils;

/** The frame codec, UART checksums, did and password rules that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

	@Test
	public void aFrameGoesThroughTheCodecAndOneWithABadCrcIsDropped() {
		JFrame sent = new JFrame(2688);
		sent.setPayload("{\"type\":\"1000\"}");
		sent.eid = 0; // as before the first sign-in
		EmbeddedChannel out = new EmbeddedChannel(new JFrameEncoder());
		out.writeOutbound(sent);
		// Compared byte for byte, so any change to the header layout, field order or CRC breaks
		// this.
		ByteBuf wire = out.readOutbound();
		// the frame of the protocol's worked example, CRC included
		assertEquals("02030405002b0a800000000003e800000000000000000000"
				+ "7b2274797065223a2231303030227d9d5a6936", ByteBufUtil.hexDump(wire));

		// Order matters: the detector handles the raw bytes before the decoder turns them into a
		// JFrame.
		EmbeddedChannel in = new EmbeddedChannel(new JFrameDetector(), new JFrameDecoder());
		// A copy, because the channel consumes the buffer it reads, and wire is copied again
		// below.
		in.writeInbound(wire.copy());
		JFrame got = in.readInbound();
		assertEquals(2688, got.getCmd());
		assertEquals("{\"type\":\"1000\"}", got.getPayload());

		ByteBuf bad = wire.copy();
		// Flips the lowest bit of the final byte, part of the CRC, so the frame must be dropped
		// rather than decoded.
		bad.setByte(bad.writerIndex() - 1, bad.getByte(bad.writerIndex() - 1) ^ 1);
		in.writeInbound(bad);
		assertNull(in.readInbound());
	}

	@Test
	public void aDidAtOrAbove0x80000000StaysUnsigned() {
		// Read as a signed int this did would be negative; hexStringToInt returns it as a positive
		// long.
		assertEquals(0x8A1B2C20L, PacketUtils.hexStringToInt("8A1B2C20"));
		JFrame frame = new JFrame(2572, "8A1B2C20");
		EmbeddedChannel out = new EmbeddedChannel(new JFrameEncoder());
		out.writeOutbound(frame);
		ByteBuf wire = out.readOutbound();
		// Offset 14 holds the did; reading it unsigned must give the same value back.
		assertEquals(0x8A1B2C20L, wire.getUnsignedInt(14));
	}

	@Test
	public void uartRepliesAreCheckedWithTheirDevicesChecksum() {
		// general device: READ_ACK of the real value 100, 8-bit sum 0xE9 worked out by hand
		UartZaldavia general = new UartZaldavia();
		general.uartParase("7E000501010064E9");
		assertEquals("100", general.myData.realData);
		// Off by one in the checksum, the reply is rejected and realData becomes null rather than
		// keeping the earlier 100.
		general.uartParase("7E000501010064E8");
		assertNull(general.myData.realData);

		// HW device: READ_ACK of temperature 25.34 (register 0x4001), CRC-16 0xE8FC high byte first
		UartHw hw = new UartHw();
		hw.uartParase("7E000005014001000009E6E8FC");
		assertEquals("25.34", hw.myData.tempreture);
		// The same CRC bytes low byte first are rejected, and the earlier temperature is cleared.
		hw.uartParase("7E000005014001000009E6FCE8");
		assertNull(hw.myData.tempreture);
	}

	@Test
	public void passwordsAndPhoneNumbersFollowTheScreensRules() {
		assertTrue(RegExpUtils.isValidPassword("abcd1234"));
		// Seven characters is one short of the lower limit of eight.
		assertFalse(RegExpUtils.isValidPassword("abc1234"));
		assertEquals(R.string.less_than_8_charters, RegExpUtils.getInvalidMessage("abc1234"));
		assertFalse(RegExpUtils.isValidPassword("abcdefghij1234567890x"));
		assertEquals(R.string.pwd_exc_20, RegExpUtils.getInvalidMessage("abcdefghij1234567890x"));
		// A space is rejected as an unsupported symbol even at a valid length.
		assertFalse(RegExpUtils.isValidPassword("abcd 1234"));
		assertEquals(R.string.pwd_unsupport_symbols, RegExpUtils.getInvalidMessage("abcd 1234"));

		assertTrue(RegExpUtils.isValidPhone("13800000000"));
		// Ten digits is one too few; the next case keeps eleven digits but starts with 2.
		assertFalse(RegExpUtils.isValidPhone("1380000000"));
		assertFalse(RegExpUtils.isValidPhone("23800000000"));
	}

	@Test
	public void historySamplesKeepTheirTimeOrderOnceEach() {
		HistoryData history = new HistoryData("0A1B2C03", "D01", "1", "sensor");
		ArrayList<lbrHistoryData> page = new ArrayList<>();
		for (String[] s : new String[][] { { "2026-12-12 10:02:00", "22.5" }, { "2026-12-12 10:00:00", "20" },
				{ "2026-12-12 10:01:00", "21" } }) {
			lbrHistoryData d = new lbrHistoryData();
			d.time = s[0];
			d.data = s[1];
			page.add(d);
		}
		history.addLbrHistoryData(page);
		// Three unique times stay three samples even when the page arrives twice.
		history.addLbrHistoryData(page);	// the same reply again, to an overlapping request
		ArrayList<lbrHistoryData> kept = history.getDataArrayList();
		assertEquals(3, kept.size());
		// Sorted by time ascending although the page listed 10:02 first; getData turns the text
		// 22.5 into a float.
		assertEquals("2026-12-12 10:00:00", kept.get(0).time);
		assertEquals(22.5f, kept.get(2).getData(), 0f);
		assertTrue(kept.get(0).getTime() < kept.get(1).getTime());
	}

	@Test
	public void aClonedSensorDoesNotShareItsReadings() {
		Sensor sensor = new Gson().fromJson(
				"{\"sn\":\"1\",\"name\":\"门锁\",\"datalist\":[{\"idx\":\"1\",\"name\":\"锁\",\"data\":\"1\"}]}", Sensor.class);
		Sensor copy = sensor.clone();
		// The data items themselves are new objects, so editing the copy leaves the original's
		// reading at 1.
		assertNotSame(sensor.getDataList().get(0), copy.getDataList().get(0));
		copy.getDataList().get(0).setData("2");
		assertEquals("1", sensor.getDataList().get(0).getData());
		assertEquals(new ArrayList<>(sensor.getDataList()).size(), copy.getDataList().size());
	}
}
