// Stand-in cloud (test code, not a product part): the machines behind the cloud. They answer the app's actions
// (2572 -> 2573) from their own state (params, sensors, lock, positions, network), UART polls (2817 -> 2818) in
// their serial framing with its checksum, media requests (3073 -> 3074, 3075 -> 3076), and send notices (2821).
// The video relay itself is another part: 3074 names cloud.relayHost/relayPort and MediaListener is told.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn.Session;
import standin.cloud.CloudState.Account;
import standin.cloud.CloudState.Device;

import static standin.cloud.CloudState.str;

final class Devices
{
	static final long UPGRADE_STEP_MS = 300;
	static final Map<String, String> EVENT_NAMES = Map.of("ALARM", "告警", "DEVICELOGIN", "设备上线", "DEVICEDISCONNECT", "设备断线",
			"DOORSTATUS", "门状态", "INPUTSTATUS", "开关量输入", "STATUSTOGGLE", "状态切换", "UPGRADE", "程序升级", "LOCKSTATUS", "锁状态",
			"DETECTSTART", "检测开始");

	private final CloudStandIn cloud;
	private final CloudState s;

	Devices(CloudStandIn cloud)
	{
		this.cloud = cloud;
		this.s = cloud.state;
	}

	// ---- actions (2572 -> 2573) ----

	void action(Session ss, Frame f, JsonObject q, Account a)
	{
		String action = str(q, "action");
		JsonObject m = object(str(q, "message"));
		String did = str(m, "did").isEmpty() ? f.didFromFid() : str(m, "did");
		Device d = s.device(did);
		JsonObject echo = new JsonObject();
		echo.addProperty("did", d == null ? did : d.did);
		if (d == null || !s.canSee(a, d)) {
			reply(ss, f, action, 400, "设备不存在", echo);
			return;
		}
		if (!d.online) {
			reply(ss, f, action, 1200, "设备不在线", echo);
			return;
		}
		switch (action) {
		case "param_get": paramGet(ss, f, d, m); break;
		case "param_set": paramSet(ss, f, d, m); break;
		case "sensor_status":
			reply(ss, f, action, 200, "ok", echo);
			for (JsonElement e : d.sensors)
				sensorStatus(d, e.getAsJsonObject());
			break;
		case "sensor_set": sensorSet(ss, f, d, m); break;
		case "open_lock": openLock(ss, f, d, m, a); break;
		case "reset":
			if (str(m, "type").equals("1")) {
				CloudState.restoreParams(d);
				for (Map.Entry<String, Map<String, String>> p : d.params.entrySet())
					for (Map.Entry<String, String> e : p.getValue().entrySet())
						if (itemByModel(d, p.getKey(), e.getKey()) != null)
							itemByModel(d, p.getKey(), e.getKey()).addProperty("data", e.getValue());
				d.network.clear();
				if (d.seed.has("network"))
					for (Map.Entry<String, JsonElement> e : d.seed.getAsJsonObject("network").entrySet())
						d.network.put(e.getKey(), e.getValue().getAsString());
			}
			echo.addProperty("type", str(m, "type"));
			reply(ss, f, action, 200, str(m, "type").equals("1") ? "恢复出厂设置成功" : "重启成功", echo);
			break;
		case "upgrade": upgrade(ss, f, d, m); break;
		case "location":
			d.pointx = str(m, "pointx");
			d.pointy = str(m, "pointy");
			echo.addProperty("pointx", d.pointx);
			echo.addProperty("pointy", d.pointy);
			reply(ss, f, action, 200, "ok", echo);
			break;
		case "location_start":
		case "location_stop":
			d.patrol = action.equals("location_start");
			reply(ss, f, action, 200, "ok", echo);
			break;
		case "location_set": locationSet(ss, f, d, m); break;
		case "location_remove": {
			JsonObject p = d.position(str(m, "sn"));
			echo.addProperty("sn", str(m, "sn"));
			if (p == null) {
				reply(ss, f, action, 400, "监测点不存在", echo);
			} else {
				d.positions.remove(p);
				reply(ss, f, action, 200, "删除成功", echo);
			}
			break;
		}
		case "network_get": {
			JsonArray l = new JsonArray();
			JsonArray types = CloudStandIn.list(m, "list");
			if (types.size() == 0)
				for (String k : d.network.keySet())
					l.add(pair(k, d.network.get(k)));
			for (JsonElement e : types) {
				String type = str(e.getAsJsonObject(), "type");
				if (d.network.containsKey(type))
					l.add(pair(type, d.network.get(type)));
			}
			echo.addProperty("list", l.toString());
			reply(ss, f, action, 200, "ok", echo);
			break;
		}
		case "network_set":
		case "wlan_set": {
			JsonArray l = CloudStandIn.list(m, "list");
			for (JsonElement e : l)
				d.network.put(str(e.getAsJsonObject(), "type"), str(e.getAsJsonObject(), "value"));
			echo.addProperty("list", l.toString());
			reply(ss, f, action, 200, "设置成功", echo);
			break;
		}
		default:
			reply(ss, f, action, 400, "不支持的命令", echo);
			break;
		}
	}

	private static void reply(Session ss, Frame f, String action, int code, String msg, JsonObject message)
	{
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		r.addProperty("action", action);
		r.addProperty("message", message.toString());
		ss.send(Frame.reply(f, 2573, r.toString()));
	}

	private static JsonObject pair(String type, String value)
	{
		JsonObject j = new JsonObject();
		j.addProperty("type", type);
		j.addProperty("value", value);
		return j;
	}

	private static JsonObject object(String text)
	{
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/** A data item of a sensor (sensor sn) or a detect item of a position (position sn). */
	JsonObject item(Device d, String sn, String idx)
	{
		JsonObject part = d.sensor(sn);
		String key = "datalist";
		if (part == null) {
			part = d.position(sn);
			key = "items";
		}
		if (part == null || !part.has(key))
			return null;
		for (JsonElement e : part.getAsJsonArray(key))
			if (str(e.getAsJsonObject(), "idx").equals(idx))
				return e.getAsJsonObject();
		return null;
	}

	private JsonObject itemByModel(Device d, String sn, String model)
	{
		JsonObject sensor = d.sensor(sn);
		if (sensor != null)
			for (JsonElement e : sensor.getAsJsonArray("datalist"))
				if (str(e.getAsJsonObject(), "model").equals(model))
					return e.getAsJsonObject();
		return null;
	}

	private void paramGet(Session ss, Frame f, Device d, JsonObject m)
	{
		String sn = str(m, "sn").isEmpty() ? "agent" : str(m, "sn");
		JsonArray l = new JsonArray();
		for (JsonElement e : CloudStandIn.list(m, "list")) {
			String type = str(e.getAsJsonObject(), "type");
			String value = d.param(sn, type);
			if (value == null && itemByModel(d, sn, type) != null)
				value = str(itemByModel(d, sn, type), "data");
			if (value == null && type.equals("simnumber"))
				value = d.simnumber;
			if (value != null)
				l.add(pair(type, value));
		}
		JsonObject r = new JsonObject();
		r.addProperty("did", d.did);
		r.addProperty("sn", sn);
		r.addProperty("list", l.toString());
		reply(ss, f, "param_get", 200, "ok", r);
	}

	private void paramSet(Session ss, Frame f, Device d, JsonObject m)
	{
		String sn = str(m, "sn").isEmpty() ? "agent" : str(m, "sn");
		JsonArray l = new JsonArray();
		for (JsonElement e : CloudStandIn.list(m, "list")) {
			String type = str(e.getAsJsonObject(), "type");
			String value = str(e.getAsJsonObject(), "value");
			d.params.computeIfAbsent(sn, k -> new java.util.LinkedHashMap<>()).put(type, value);
			JsonObject item = itemByModel(d, sn, type);
			if (item != null)
				item.addProperty("data", value);
			l.add(pair(type, value));
		}
		JsonObject r = new JsonObject();
		r.addProperty("did", d.did);
		r.addProperty("sn", sn);
		r.addProperty("list", l.toString());
		reply(ss, f, "param_set", 200, "设置成功", r);
	}

	/** Notice sensor_status: {did, sn, type, name, list:"[{idx,data}]"}. */
	private void sensorStatus(Device d, JsonObject sensor)
	{
		JsonArray l = new JsonArray();
		for (JsonElement e : sensor.getAsJsonArray("datalist")) {
			JsonObject j = new JsonObject();
			j.addProperty("idx", str(e.getAsJsonObject(), "idx"));
			j.addProperty("data", str(e.getAsJsonObject(), "data"));
			l.add(j);
		}
		JsonObject m = new JsonObject();
		m.addProperty("did", d.did);
		m.addProperty("sn", str(sensor, "sn"));
		m.addProperty("type", str(sensor, "type"));
		m.addProperty("name", str(sensor, "name"));
		m.addProperty("list", l.toString());
		cloud.notice(d, "sensor_status", m);
	}

	private void sensorSet(Session ss, Frame f, Device d, JsonObject m)
	{
		JsonObject r = new JsonObject();
		r.addProperty("did", d.did);
		r.addProperty("sn", str(m, "sn"));
		r.addProperty("idx", str(m, "idx"));
		r.addProperty("data", str(m, "data"));
		JsonObject sensor = d.sensor(str(m, "sn"));
		JsonObject item = sensor == null ? null : item(d, str(m, "sn"), str(m, "idx"));
		if (item == null) {
			reply(ss, f, "sensor_set", 400, "传感器不存在", r);
			return;
		}
		item.addProperty("data", str(m, "data"));
		reply(ss, f, "sensor_set", 200, "设置成功", r);
		sensorStatus(d, sensor);
		addEvent(d, "STATUSTOGGLE", str(m, "data"), str(sensor, "name") + " " + str(item, "name"));
	}

	private void openLock(Session ss, Frame f, Device d, JsonObject m, Account a)
	{
		String sn = str(m, "sn"), time = str(m, "time");
		JsonObject r = new JsonObject();
		r.addProperty("did", d.did);
		r.addProperty("sn", sn);
		r.addProperty("time", time);
		JsonObject sensor = d.sensor(sn);
		String password = d.param("agent", "lockpassword");
		if (sensor == null || !str(sensor, "type").equals("TYPE_DOORLOCK")) {
			reply(ss, f, "open_lock", 400, "门锁不存在", r);
			return;
		}
		if (password == null || !password.equals(str(m, "open_code"))) {
			reply(ss, f, "open_lock", 400, "开锁密码错误", r);
			return;
		}
		if (time.isEmpty() || time.equals("0")) {
			JsonObject lock = itemByModel(d, sn, "MODEL_LOCK");
			if (lock != null)
				lock.addProperty("data", "2");
			JsonObject rec = new JsonObject();
			rec.addProperty("id", s.newId());
			rec.addProperty("orgid", d.orgid);
			rec.addProperty("did", d.did);
			rec.addProperty("sn", sn);
			rec.addProperty("uid", a.uid);
			rec.addProperty("time", CloudState.now());
			s.openRecords.add(rec);
			reply(ss, f, "open_lock", 200, "开锁成功", r);
			sensorStatus(d, sensor);
		} else if (Dispatcher.toInt(time, -1) > 0) {
			reply(ss, f, "open_lock", 200, "预开锁成功", r);
		} else {
			reply(ss, f, "open_lock", 200, "取消开锁成功", r);
		}
	}

	private void upgrade(Session ss, Frame f, final Device d, JsonObject m)
	{
		final String type = str(m, "upgradetype").equals("vision") ? "vision" : "firmware";
		final String param = type.equals("vision") ? "dllversion" : "firmwareversion";
		final String cur = d.param("agent", param) == null ? "" : d.param("agent", param);
		final String avail = str(d.info, type.equals("vision") ? "vision_ver" : "hw_ver");
		JsonObject r = new JsonObject();
		r.addProperty("did", d.did);
		r.addProperty("upgradetype", type);
		reply(ss, f, "upgrade", 300, "正在升级", r);
		if (avail.compareTo(cur) > 0) {
			later(UPGRADE_STEP_MS, () -> upgradeNotice(d, type, avail, cur, 50, 589826));
			later(2 * UPGRADE_STEP_MS, () -> {
				d.params.computeIfAbsent("agent", k -> new java.util.LinkedHashMap<>()).put(param, avail);
				upgradeNotice(d, type, avail, avail, 100, 589830);
				addEvent(d, "UPGRADE", avail, "升级完成");
			});
		} else {
			later(UPGRADE_STEP_MS, () -> upgradeNotice(d, type, avail, cur, 0, 589825));
		}
	}

	private void upgradeNotice(Device d, String type, String updatever, String curver, int percent, int error)
	{
		JsonObject m = new JsonObject();
		m.addProperty("did", d.did);
		m.addProperty("type", type);
		m.addProperty("updatever", updatever);
		m.addProperty("curver", curver);
		m.addProperty("percent", String.valueOf(percent));
		m.addProperty("error", String.valueOf(error));
		cloud.notice(d, "upgrade", m);
	}

	private void later(long ms, final Runnable r)
	{
		cloud.workers.schedule(() -> {
			synchronized (s) {
				r.run();
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	private void locationSet(Session ss, Frame f, Device d, JsonObject m)
	{
		String sn = str(m, "sn");
		JsonObject p = d.position(sn);
		if (p == null) {
			p = new JsonObject();
			if (sn.isEmpty())
				sn = "C" + s.newId();
			p.addProperty("sn", sn);
			p.addProperty("index", "1");
			p.addProperty("cabinetid", d.positions.size() > 0 ? str(d.positions.get(0).getAsJsonObject(), "cabinetid") : "");
			p.addProperty("sortindex", String.valueOf(d.positions.size() + 1));
			p.addProperty("scale", "1");
			for (String k : new String[] { "offsetx", "offsety", "width", "height" })
				p.addProperty(k, "0");
			p.add("items", new JsonArray());
			d.positions.add(p);
		}
		p.addProperty("pointx", str(m, "pointx"));
		p.addProperty("pointy", str(m, "pointy"));
		if (!str(m, "name").isEmpty())
			p.addProperty("name", str(m, "name"));
		p.addProperty("type", str(m, "type"));
		p.addProperty("vendor", str(m, "vendor"));
		try {
			JsonArray items = CloudStandIn.list(m, "list");
			if (items.size() > 0)
				p.add("items", items.deepCopy());
		} catch (RuntimeException e) {
			// not a list of detect items: the points keep theirs
		}
		JsonObject r = new JsonObject();
		r.addProperty("did", d.did);
		r.addProperty("sn", sn);
		r.addProperty("name", str(p, "name"));
		reply(ss, f, "location_set", 200, "设置成功", r);
	}

	// ---- values the device measures ----

	void report(Device d, String sn, String idx, String data)
	{
		JsonObject item = item(d, sn, idx);
		if (item == null)
			throw new IllegalArgumentException("no item " + sn + "/" + idx + " on " + d.did);
		item.addProperty("data", data);
		JsonObject sample = new JsonObject();
		sample.addProperty("sn", sn);
		sample.addProperty("idx", idx);
		sample.addProperty("time", CloudState.now());
		sample.addProperty("data", data);
		d.samples.add(sample);
		JsonObject sensor = d.sensor(sn);
		if (sensor != null) {
			sensorStatus(d, sensor);
			return;
		}
		JsonObject p = d.position(sn);
		JsonObject j = new JsonObject();
		j.addProperty("idx", idx);
		j.addProperty("data", data);
		j.addProperty("idxerror", "");
		JsonArray l = new JsonArray();
		l.add(j);
		JsonObject m = new JsonObject();
		m.addProperty("did", d.did);
		m.addProperty("sn", sn);
		m.addProperty("name", str(p, "name"));
		m.addProperty("type", str(p, "type"));
		m.addProperty("error", "");
		m.addProperty("list", l.toString());
		cloud.notice(d, "report", m);
	}

	void addEvent(Device d, String type, String data, String content)
	{
		JsonObject e = new JsonObject();
		e.addProperty("id", s.newId());
		e.addProperty("type", type);
		e.addProperty("name", EVENT_NAMES.getOrDefault(type, type));
		e.addProperty("data", data);
		e.addProperty("time", CloudState.now());
		e.addProperty("content", content);
		d.events.add(e);
	}

	// ---- UART (2817 -> 2818) ----

	void uart(Session ss, Frame f, JsonObject q, Account a)
	{
		Device d = s.device(str(q, "did"));
		if (d == null)
			d = s.device(f.didFromFid());
		if (d == null || !d.online || !s.canSee(a, d))
			return;
		byte[] in = hex(str(q, "uartdata"));
		if (in == null)
			return;
		byte[] out = d.cid.equals("8101") ? modbusAnswer(d, in) : serialAnswer(d, in);
		if (out == null)
			return;
		JsonObject r = new JsonObject();
		r.addProperty("did", d.did);
		r.addProperty("cid", d.cid);
		r.addProperty("uartdata", hex(out));
		ss.send(Frame.reply(f, 2818, r.toString()));
	}

	/**
	 * General devices: '~', address, type (3 read, 4 write; answers 5, 6), count, payload, 8-bit sum of all bytes
	 * before it. Read payload: one address byte per register; answer: address, value high (bit 0x10 = negative),
	 * value low, per register.
	 */
	private byte[] serialAnswer(Device d, byte[] b)
	{
		if (b.length < 5 || b[0] != '~')
			return null;
		int type = b[2] & 0xff, n = b[3] & 0xff;
		int len = type == 3 ? 5 + n : type == 4 ? 5 + 3 * n : 0;
		if (len == 0 || b.length < len || (sum8(b, len - 1) != (b[len - 1] & 0xff)))
			return null;
		byte[] o = new byte[5 + 3 * n];
		o[0] = '~';
		o[1] = b[1];
		o[2] = (byte) (type == 3 ? 5 : 6);
		o[3] = (byte) n;
		for (int i = 0; i < n; i++) {
			int reg;
			if (type == 3) {
				reg = b[4 + i] & 0xff;
			} else {
				reg = b[4 + 3 * i] & 0xff;
				int v = ((b[5 + 3 * i] & 0x0f) << 8) | (b[6 + 3 * i] & 0xff);
				d.uart.put(reg, (long) ((b[5 + 3 * i] & 0x10) != 0 ? -v : v));
			}
			long v = d.uart.getOrDefault(reg, 0L);
			int mag = (int) Math.min(Math.abs(v), 0x0fff);
			o[4 + 3 * i] = (byte) reg;
			o[5 + 3 * i] = (byte) (((mag >> 8) & 0x0f) | (v < 0 ? 0x10 : 0));
			o[6 + 3 * i] = (byte) mag;
		}
		o[o.length - 1] = (byte) sum8(o, o.length - 1);
		return o;
	}

	/**
	 * HW GPRS devices: 0x7E, address, pid, cmd (3 read, 4 write; answers 5, 6), count, payload, CRC-16/MODBUS
	 * high byte first. Read payload: 2-byte registers; answer and write: 2-byte register + 4-byte value (x100).
	 */
	private byte[] modbusAnswer(Device d, byte[] b)
	{
		if (b.length < 7 || (b[0] & 0xff) != 0x7E)
			return null;
		int cmd = b[3] & 0xff, n = b[4] & 0xff;
		int len = cmd == 3 ? 7 + 2 * n : cmd == 4 ? 7 + 6 * n : 0;
		if (len == 0 || b.length < len || crc16(b, len - 2) != (((b[len - 2] & 0xff) << 8) | (b[len - 1] & 0xff)))
			return null;
		byte[] o = new byte[7 + 6 * n];
		o[0] = 0x7E;
		o[1] = b[1];
		o[2] = b[2];
		o[3] = (byte) (cmd == 3 ? 5 : 6);
		o[4] = (byte) n;
		for (int i = 0; i < n; i++) {
			int reg;
			if (cmd == 3) {
				reg = ((b[5 + 2 * i] & 0xff) << 8) | (b[6 + 2 * i] & 0xff);
			} else {
				int p = 5 + 6 * i;
				reg = ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
				d.uart.put(reg, (long) (((b[p + 2] & 0xff) << 24) | ((b[p + 3] & 0xff) << 16) | ((b[p + 4] & 0xff) << 8) | (b[p + 5] & 0xff)));
			}
			int v = d.uart.getOrDefault(reg, 0L).intValue();
			int p = 5 + 6 * i;
			o[p] = (byte) (reg >> 8);
			o[p + 1] = (byte) reg;
			o[p + 2] = (byte) (v >> 24);
			o[p + 3] = (byte) (v >> 16);
			o[p + 4] = (byte) (v >> 8);
			o[p + 5] = (byte) v;
		}
		int crc = crc16(o, o.length - 2);
		o[o.length - 2] = (byte) (crc >> 8);
		o[o.length - 1] = (byte) crc;
		return o;
	}

	static int sum8(byte[] b, int len)
	{
		int s = 0;
		for (int i = 0; i < len; i++)
			s += b[i] & 0xff;
		return s & 0xff;
	}

	/** CRC-16/MODBUS: reflected poly 0xA001, start 0xFFFF. */
	static int crc16(byte[] b, int len)
	{
		int crc = 0xffff;
		for (int i = 0; i < len; i++) {
			crc ^= b[i] & 0xff;
			for (int j = 0; j < 8; j++)
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
		}
		return crc & 0xffff;
	}

	static byte[] hex(String s)
	{
		s = s.replaceAll("[\\s:-]", "");
		if (s.isEmpty() || s.length() % 2 != 0)
			return null;
		byte[] b = new byte[s.length() / 2];
		try {
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		} catch (NumberFormatException e) {
			return null;
		}
		return b;
	}

	static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}

	// ---- media (3073 -> 3074, 3075 -> 3076) ----

	void media(Session ss, Frame f, JsonObject q, Account a)
	{
		String action = str(q, "action");
		JsonObject m = object(str(q, "message"));
		String did = str(m, "did").isEmpty() ? f.didFromFid() : str(m, "did");
		Device d = s.device(did);
		JsonObject r = new JsonObject();
		JsonObject msg = new JsonObject();
		msg.addProperty("did", d == null ? did : d.did);
		int code;
		String text;
		if (d == null || !s.canSee(a, d)) {
			code = 400;
			text = "设备不存在";
		} else if (!d.online) {
			code = 1200;
			text = "设备不在线";
		} else if (!d.ability.contains("video")) {
			code = 400;
			text = "设备不支持视频";
		} else if (action.equals("start_media")) {
			code = 200;
			text = "ok";
			msg.addProperty("viewindex", str(m, "viewindex"));
			msg.addProperty("cameraindex", str(m, "cameraindex"));
			msg.addProperty("ip", cloud.relayHost);
			msg.addProperty("port", String.valueOf(cloud.relayPort));
		} else if (action.equals("start_file_media")) {
			JsonObject rec = null;
			for (JsonObject o : d.recordings)
				if (str(o, "index").equals(str(m, "index")))
					rec = o;
			msg.addProperty("index", str(m, "index"));
			if (rec == null) {
				code = 400;
				text = "录像不存在";
			} else {
				code = 200;
				text = "ok";
				msg.addProperty("starttime", str(m, "starttime").isEmpty() ? str(rec, "starttime") : str(m, "starttime"));
				msg.addProperty("ip", cloud.relayHost);
				msg.addProperty("port", String.valueOf(cloud.relayPort));
			}
		} else if (action.equals("stop_media") || action.equals("stop_file_media")) {
			code = 200;
			text = "ok";
			for (String k : new String[] { "viewindex", "cameraindex", "index" })
				if (m.has(k))
					msg.addProperty(k, str(m, k));
		} else {
			code = 400;
			text = "不支持的命令";
		}
		r.addProperty("code", code);
		r.addProperty("msg", text);
		r.addProperty("action", action);
		r.addProperty("message", msg.toString());
		ss.send(Frame.reply(f, 3074, r.toString()));
		CloudStandIn.MediaListener l = cloud.mediaListener;
		if (l != null && code == 200)
			l.onMediaAction(d.did, action, msg.toString());
	}

	void fileIndex(Session ss, Frame f, JsonObject q, Account a)
	{
		String did = str(q, "did").isEmpty() ? f.didFromFid() : str(q, "did");
		Device d = s.device(did);
		String from = str(q, "starttime"), to = str(q, "endtime");
		JsonArray l = new JsonArray();
		if (d != null && s.canSee(a, d))
			for (JsonObject rec : d.recordings)
				if (str(rec, "endtime").compareTo(from) >= 0 && str(rec, "starttime").compareTo(to) <= 0)
					l.add(rec.deepCopy());
		JsonObject r = new JsonObject();
		r.addProperty("did", d == null ? did : d.did);
		r.addProperty("starttime", from);
		r.addProperty("endtime", to);
		r.addProperty("ends", "1");
		r.addProperty("status", d == null ? "400" : "200");
		r.add("list", l);
		ss.send(Frame.reply(f, 3076, r.toString()));
	}
}
