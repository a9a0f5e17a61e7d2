// Stand-in cloud (test code, not a product part): a plain stand-in for the server the app talks to, which commands
// the machines behind it. TCP on ports 9083 (commands) and 9081 (version check) with the app's frame format, state
// from stubs/cloud/seed.json, FTP for cabinet images and device documents. Tests start it in-process:
//   CloudStandIn cloud = CloudStandIn.start(); ... cloud.stop();
// Settings (system properties): cloud.bind (127.0.0.1), cloud.seed (stubs/cloud/seed.json), cloud.ftp.port (21),
// cloud.ftp.root (stubs/cloud/ftp), cloud.relay.host (127.0.0.1), cloud.relay.port (9084).
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class CloudStandIn
{
	public static final int PORT_COMMAND = 9083;
	public static final int PORT_VERSION = 9081;

	/** Called for every media request (3073), so a relay can get ready for the stream it announced. */
	public interface MediaListener
	{
		void onMediaAction(String did, String action, String message);
	}

	/** One TCP connection of the app. */
	static final class Session
	{
		final Channel ch;
		final int port;
		volatile CloudState.Account account;
		volatile String cdaOrg;
		volatile String groupsOrg;	// the org of the last group list asked for (1305)
		volatile String cdaSsid;

		Session(Channel ch, int port)
		{
			this.ch = ch;
			this.port = port;
		}

		void send(Frame f)
		{
			ch.writeAndFlush(f);
		}
	}

	final CloudState state;
	final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	final Devices devices;
	private final Dispatcher dispatcher;
	private final EventLoopGroup boss = new NioEventLoopGroup(1);
	final EventLoopGroup workers = new NioEventLoopGroup(2);
	private final List<Channel> servers = new ArrayList<>();
	private FtpStandIn ftp;
	volatile String relayHost = System.getProperty("cloud.relay.host", "127.0.0.1");
	volatile int relayPort = Integer.getInteger("cloud.relay.port", 9084);
	volatile MediaListener mediaListener;

	private CloudStandIn(CloudState state)
	{
		this.state = state;
		this.devices = new Devices(this);
		this.dispatcher = new Dispatcher(this);
	}

	/** Loads the seed and binds 9083, 9081 and the FTP port. */
	public static CloudStandIn start() throws Exception
	{
		CloudStandIn c = new CloudStandIn(CloudState.load(Paths.get(System.getProperty("cloud.seed", "stubs/cloud/seed.json"))));
		String bind = System.getProperty("cloud.bind", "127.0.0.1");
		try {
			c.bind(bind, PORT_COMMAND);
			c.bind(bind, PORT_VERSION);
			c.ftp = FtpStandIn.start(bind, Integer.getInteger("cloud.ftp.port", 21),
					Paths.get(System.getProperty("cloud.ftp.root", "stubs/cloud/ftp")));
		} catch (Exception e) {
			c.stop();
			throw e;
		}
		return c;
	}

	private void bind(String host, final int port) throws InterruptedException
	{
		ServerBootstrap b = new ServerBootstrap()
			.group(boss, workers)
			.channel(NioServerSocketChannel.class)
			.childHandler(new ChannelInitializer<SocketChannel>() {
				@Override
				protected void initChannel(SocketChannel ch)
				{
					final Session ss = new Session(ch, port);
					ch.pipeline().addLast(new Frame.Decoder(), new Frame.Encoder(), new SimpleChannelInboundHandler<Frame>() {
						@Override
						public void channelActive(ChannelHandlerContext ctx)
						{
							sessions.add(ss);
						}

						@Override
						public void channelInactive(ChannelHandlerContext ctx)
						{
							sessions.remove(ss);
						}

						@Override
						protected void channelRead0(ChannelHandlerContext ctx, Frame f)
						{
							dispatcher.handle(ss, f);
						}

						@Override
						public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
						{
							cause.printStackTrace();
							ctx.close();
						}
					});
				}
			});
		servers.add(b.bind(host, port).sync().channel());
	}

	public void stop()
	{
		for (Channel ch : servers)
			ch.close().awaitUninterruptibly();
		for (Session ss : sessions)
			ss.ch.close();
		if (ftp != null)
			ftp.stop();
		boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly();
		workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly();
	}

	/** Runs the stand-in until the process is killed. */
	public static void main(String[] args) throws Exception
	{
		CloudStandIn c = start();
		System.out.println("stand-in cloud on " + System.getProperty("cloud.bind", "127.0.0.1") + ":" + PORT_COMMAND + "/" + PORT_VERSION
				+ ", ftp " + Integer.getInteger("cloud.ftp.port", 21) + "; account 13800000000 / 12345678");
		Runtime.getRuntime().addShutdownHook(new Thread(c::stop));
		Thread.currentThread().join();
	}

	// ---- sending ----

	/** Sends a notice (2821) about the device to every signed-in app that sees it. */
	void notice(CloudState.Device d, String action, JsonObject message)
	{
		JsonObject j = new JsonObject();
		j.addProperty("action", action);
		j.addProperty("token", d.did);
		j.addProperty("message", message.toString());
		Frame f = new Frame(2821, 0, Frame.CID_JED, 0, j.toString());
		for (Session ss : sessions) {
			CloudState.Account a = ss.account;
			if (a != null && ss.port == PORT_COMMAND && state.canSee(a, d))
				ss.send(f);
		}
	}

	/** Tells the first connection of the account that it has been signed in elsewhere, then closes it. */
	void kickOthers(Session current, CloudState.Account a)
	{
		for (Session ss : sessions)
			if (ss != current && ss.account == a) {
				ss.account = null;
				JsonObject j = new JsonObject();
				j.addProperty("uid", a.uid);
				ss.ch.writeAndFlush(new Frame(3828, Long.parseLong(a.uid), Frame.CID_JED, 0, j.toString()))
					.addListener(ChannelFutureListener.CLOSE);
			}
	}

	private CloudState.Device dev(String did)
	{
		CloudState.Device d = state.device(did);
		if (d == null)
			throw new IllegalArgumentException("no device " + did);
		return d;
	}

	// ---- what tests read ----

	/** The last SMS code sent to the phone, as the phone would receive it; null if none. */
	public String lastSmsCode(String phone)
	{
		synchronized (state) {
			CloudState.Sms s = state.sms.get(phone);
			return s == null ? null : s.code;
		}
	}

	/** The account's password, or null if there is no such account. */
	public String password(String phone)
	{
		synchronized (state) {
			CloudState.Account a = state.accountByPhone(phone);
			return a == null ? null : a.password;
		}
	}

	public String nickname(String phone)
	{
		synchronized (state) {
			CloudState.Account a = state.accountByPhone(phone);
			return a == null ? null : a.nickname;
		}
	}

	/** A device param ("agent" params, e.g. lockpassword, firmwareversion). */
	public String param(String did, String type)
	{
		return param(did, "agent", type);
	}

	/** A param of the device's part sn (a sensor sn, or "agent"). */
	public String param(String did, String sn, String type)
	{
		synchronized (state) {
			return dev(did).param(sn, type);
		}
	}

	/** The current data of a sensor item (sensor sn) or detect item (position sn). */
	public String data(String did, String sn, String idx)
	{
		synchronized (state) {
			JsonObject item = devices.item(dev(did), sn, idx);
			return item == null ? null : CloudState.str(item, "data");
		}
	}

	/** The value the device holds in a UART register (what its 2818 answers read), or null. */
	public Long uart(String did, int register)
	{
		synchronized (state) {
			return dev(did).uart.get(register);
		}
	}

	public String deviceName(String did)
	{
		synchronized (state) {
			return dev(did).name;
		}
	}

	/** The org the device belongs to ("" when unbound). */
	public String deviceOrg(String did)
	{
		synchronized (state) {
			return dev(did).orgid;
		}
	}

	/** The group the device is in, or null. */
	public String deviceGroup(String did)
	{
		synchronized (state) {
			return dev(did).groupid;
		}
	}

	/** The device's run state: "1" in service, "2" under repair. */
	public String runState(String did)
	{
		synchronized (state) {
			return dev(did).runstate;
		}
	}

	/** Copies of the lock requests of the action (apply_lock / repair_lock) as stored, oldest first. */
	public List<JsonObject> lockRequests(String action)
	{
		List<JsonObject> l = new ArrayList<>();
		synchronized (state) {
			for (JsonObject r : state.lockRequests)
				if (CloudState.str(r, "action").equals(action))
					l.add(r.deepCopy());
		}
		return l;
	}

	/** The ids of the device's stored events. */
	public List<String> eventIds(String did)
	{
		synchronized (state) {
			List<String> l = new ArrayList<>();
			for (JsonObject e : dev(did).events)
				l.add(CloudState.str(e, "id"));
			return l;
		}
	}

	/** The device's stored history samples of item sn/idx, each as {time, data}. */
	public List<String[]> samples(String did, String sn, String idx)
	{
		synchronized (state) {
			List<String[]> l = new ArrayList<>();
			for (JsonObject p : dev(did).samples)
				if (CloudState.str(p, "sn").equals(sn) && CloudState.str(p, "idx").equals(idx))
					l.add(new String[] { CloudState.str(p, "time"), CloudState.str(p, "data") });
			return l;
		}
	}

	/** The organisation of that name as the cloud keeps it (orgid, type, natrue, industry, city, address), or null. */
	public java.util.Map<String, String> organization(String name)
	{
		synchronized (state) {
			for (CloudState.Org o : state.orgs)
				if (o.name.equals(name)) {
					java.util.Map<String, String> m = new java.util.LinkedHashMap<>();
					m.put("orgid", o.orgid);
					m.put("type", o.type);
					m.put("natrue", o.natrue);
					m.put("industry", o.industry);
					m.put("city", o.city);
					m.put("address", o.address);
					return m;
				}
			return null;
		}
	}

	/** The account's role in the org, or null if it is no member (or there is no such org). */
	public String memberRole(String orgid, String phone)
	{
		synchronized (state) {
			CloudState.Org o = state.org(orgid);
			CloudState.Account a = state.accountByPhone(phone);
			CloudState.Member m = o == null || a == null ? null : o.member(a.uid);
			return m == null ? null : m.role;
		}
	}

	/** The rule the device is shared (or followed) with to the account, or null. */
	public String shareRule(String did, String phone)
	{
		synchronized (state) {
			CloudState.Account a = state.accountByPhone(phone);
			CloudState.Share sh = a == null ? null : dev(did).share(a.uid);
			return sh == null ? null : sh.rule;
		}
	}

	/** The push id the account last registered for the push service ("4" Getui, "1" Baidu; 2567), or null. */
	public String pushId(String phone, String push)
	{
		synchronized (state) {
			return state.accountByPhone(phone).pushIds.get(push);
		}
	}

	/** Number of signed-in connections of the account. */
	public int signedIn(String phone)
	{
		int n = 0;
		for (Session ss : sessions)
			if (ss.account != null && ss.account.phone.equals(phone))
				n++;
		return n;
	}

	/** Where the device's camera points (action "location"), as "x,y". */
	public String pointing(String did)
	{
		synchronized (state) {
			CloudState.Device d = dev(did);
			return d.pointx + "," + d.pointy;
		}
	}

	/** The names of the device's monitoring points (positions), in order. */
	public List<String> positionNames(String did)
	{
		synchronized (state) {
			List<String> names = new ArrayList<>();
			for (JsonElement e : dev(did).positions)
				names.add(CloudState.str(e.getAsJsonObject(), "name"));
			return names;
		}
	}

	// ---- what tests trigger ----

	/** Brings the device on or off line and tells the apps (notice dev_status). */
	public void setOnline(String did, boolean online)
	{
		synchronized (state) {
			CloudState.Device d = dev(did);
			d.online = online;
			JsonObject m = new JsonObject();
			m.addProperty("did", d.did);
			m.addProperty("netstat", online ? "2" : "1");
			m.addProperty("type", online ? "DEVICELOGIN" : "DEVICEDISCONNECT");
			notice(d, "dev_status", m);
			devices.addEvent(d, online ? "DEVICELOGIN" : "DEVICEDISCONNECT", "", online ? "设备上线" : "设备断线");
		}
	}

	/** Sends any notice (2821) about the device; message is JSON text. */
	public void notice(String did, String action, String message)
	{
		synchronized (state) {
			notice(dev(did), action, com.google.gson.JsonParser.parseString(message).getAsJsonObject());
		}
	}

	/**
	 * The device measured a new value: stores it in the detect item (position sn) or sensor item (sensor sn),
	 * keeps it as a history sample, and tells the apps (notice report, or sensor_status for a sensor).
	 */
	public void report(String did, String sn, String idx, String data)
	{
		synchronized (state) {
			devices.report(dev(did), sn, idx, data);
		}
	}

	/** The device logged an event (type e.g. LOCKSTATUS, DOORSTATUS, INPUTSTATUS, DETECTSTART): stored and noticed. */
	public void event(String did, String type, String value)
	{
		synchronized (state) {
			CloudState.Device d = dev(did);
			devices.addEvent(d, type, value, value);
			JsonObject m = new JsonObject();
			m.addProperty("did", d.did);
			m.addProperty("type", type);
			m.addProperty("value", value);
			notice(d, "event", m);
		}
	}

	/** The device raised an alarm (type e.g. LOWPOWER): stored as an ALARM event and noticed. */
	public void alarm(String did, String type)
	{
		synchronized (state) {
			CloudState.Device d = dev(did);
			devices.addEvent(d, "ALARM", type, type);
			JsonObject m = new JsonObject();
			m.addProperty("did", d.did);
			m.addProperty("type", type);
			notice(d, "alarm", m);
		}
	}

	/**
	 * The unbound device came on line after Wi-Fi setup (CDA): it joins the org of the app that sent 2306 and then
	 * handed over the router (2575), and that app gets 2308 (200, or 1103 when the device is unknown or already
	 * bound). False if no app is waiting.
	 */
	public boolean cdaActivate(String did)
	{
		synchronized (state) {
			Session waiting = null;
			for (Session ss : sessions)
				if (ss.cdaOrg != null && ss.cdaSsid != null)
					waiting = ss;
			if (waiting == null)
				return false;
			CloudState.Device d = state.device(did);
			JsonObject r = new JsonObject();
			if (d != null && d.orgid.isEmpty()) {
				d.orgid = waiting.cdaOrg;
				// it joins the org's first top-level group, where the app lists devices
				for (CloudState.Group g : state.groups)
					if (d.groupid == null && g.orgid.equals(d.orgid) && g.parentid == 0)
						d.groupid = String.valueOf(g.groupid);
				r.addProperty("code", 200);
				r.addProperty("msg", "设备添加成功");
			} else {
				r.addProperty("code", 1103);
				r.addProperty("msg", "添加设备失败");
			}
			r.addProperty("sn", did);
			waiting.cdaOrg = null;
			waiting.cdaSsid = null;
			waiting.send(new Frame(2308, 0, Frame.CID_JED, 0, r.toString()));
			return true;
		}
	}

	/** The newest app version and the highest one that must update (2689). */
	public void setVersions(String lastversion, String maxversion)
	{
		synchronized (state) {
			state.lastVersion = lastversion;
			state.maxVersion = maxversion;
		}
	}

	/** Where 3074 sends the app for video (the relay is another part; see MediaListener). */
	public void setRelay(String host, int port)
	{
		relayHost = host;
		relayPort = port;
	}

	public void setMediaListener(MediaListener l)
	{
		mediaListener = l;
	}

	static JsonArray list(JsonObject o, String key)
	{
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull())
			return new JsonArray();
		if (e.isJsonArray())
			return e.getAsJsonArray();
		String s = e.getAsString();
		if (s.isEmpty())
			return new JsonArray();
		return com.google.gson.JsonParser.parseString(s).getAsJsonArray();
	}
}
