// Stand-in cloud (test code, not a product part): the server's request handling. Each request frame changes the
// state and gets its reply frame(s), computed from the state: sign-in and keep-alive, register and forgotten
// password (SMS codes), user info, organisations and members, device groups, device lists and sharing, sensor /
// position / detect item / element / cabinet lists, device info and config, events, history, documents, comments,
// lock requests and CDA. Device actions, UART and media go to Devices.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import standin.cloud.CloudStandIn.Session;
import standin.cloud.CloudState.Account;
import standin.cloud.CloudState.Device;
import standin.cloud.CloudState.Group;
import standin.cloud.CloudState.Member;
import standin.cloud.CloudState.Org;
import standin.cloud.CloudState.Share;
import standin.cloud.CloudState.Sms;

import static standin.cloud.CloudState.str;

final class Dispatcher
{
	static final int PAGE = 20;
	static final int HISTORY_PAGE = 20;
	static final long SMS_VALID_MS = 5 * 60 * 1000L;
	static final int SMS_TRIES = 5;
	static final String FULL_RULE = "openlocklocal,openlockremote,upgrade,adddeviceapply";
	static final String UNGROUPED = "-1";	// the default group the app knows: devices in no group

	private final CloudStandIn cloud;
	private final CloudState s;
	private final Random random = new Random();

	Dispatcher(CloudStandIn cloud)
	{
		this.cloud = cloud;
		this.s = cloud.state;
	}

	void handle(Session ss, Frame f)
	{
		JsonObject q;
		try {
			q = f.payload == null ? new JsonObject() : JsonParser.parseString(f.payload).getAsJsonObject();
		} catch (RuntimeException e) {
			return;
		}
		synchronized (s) {
			switch (f.cmd) {
			case 2561: ss.send(Frame.reply(f, 2561, null)); return;
			case 2562: login(ss, f, q); return;
			case 2688: version(ss, f); return;
			case 2048: case 2050: register(ss, f, q); return;
			case 2064: verify(ss, f, q); return;
			case 2051: registerExe(ss, f, q); return;
			case 2053: forgot(ss, f, q); return;
			case 2066: changePassword(ss, f, q); return;
			}
			Account a = ss.account;
			if (a == null)
				return;
			switch (f.cmd) {
			case 2055: changeUserInfo(ss, f, q, a); break;
			case 2057: userInfo(ss, f, a); break;
			case 2567: pushId(ss, f, q, a); break;
			case 2340: orgs(ss, f, a); break;
			case 2338: removeOrg(ss, f, q, a); break;
			case 2336: createOrg(ss, f, q, a); break;
			case 2312: members(ss, f, q); break;
			case 2304: share(ss, f, q, a); break;
			case 2314: shareAll(ss, f, q, a); break;
			case 2310: deviceUsers(ss, f, q); break;
			case 2571: removeDevice(ss, f, q, a); break;
			case 2568: deviceList(ss, f, q, a); break;
			case 1289: groupDevices(ss, f, q, a); break;
			case 1305: groups(ss, f, q, a); break;
			case 1307: createGroup(ss, f, q, a); break;
			case 1309: removeGroup(ss, f, q); break;
			case 1311: renameGroup(ss, f, q); break;
			case 1313: moveToGroup(ss, f, q, true); break;
			case 1315: moveToGroup(ss, f, q, false); break;
			case 2574: renameDevice(ss, f, q); break;
			case 2589: renamePart(ss, f, q, 2589, false); break;
			case 2590: renamePart(ss, f, q, 2590, true); break;
			case 2584: sensors(ss, f, q); break;
			case 2591: positions(ss, f, q); break;
			case 2593: detectItems(ss, f, q); break;
			case 2595: elements(ss, f, q); break;
			case 2597: cabinetTypes(ss, f); break;
			case 2646: deviceInfo(ss, f, q); break;
			case 2640: documents(ss, f, q); break;
			case 2577: config(ss, f, q); break;
			case 2834: events(ss, f, q); break;
			case 2835: deleteEvent(ss, f, q); break;
			case 2836: history(ss, f, q); break;
			case 2690: comments(ss, f, q); break;
			case 2692: addComment(ss, f, q, a); break;
			case 2694: supportComment(ss, f, q); break;
			case 2579: lockRequest(ss, f, q, a); break;
			case 2581: notion(ss, f, q, a); break;
			case 2837: lockRequests(ss, f, q, a); break;
			case 2838: lockComments(ss, f, q); break;
			case 2306: cdaPrepare(ss, f, q, a); break;
			case 2575: setPrivate(ss, f, q); break;
			case 2572: cloud.devices.action(ss, f, q, a); break;
			case 2817: cloud.devices.uart(ss, f, q, a); break;
			case 3073: cloud.devices.media(ss, f, q, a); break;
			case 3075: cloud.devices.fileIndex(ss, f, q, a); break;
			default: break;
			}
		}
	}

	private static void send(Session ss, Frame req, int cmd, JsonObject r)
	{
		ss.send(Frame.reply(req, cmd, r.toString()));
	}

	private static JsonObject ack(int code, String msg)
	{
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		return r;
	}

	private static JsonObject copy(JsonObject q, String... keys)
	{
		JsonObject r = new JsonObject();
		for (String k : keys)
			r.addProperty(k, str(q, k));
		return r;
	}

	// ---- sign-in ----

	private void login(Session ss, Frame f, JsonObject q)
	{
		Account a = s.accountByPhone(str(q, "sn"));
		JsonObject r;
		if (a == null) {
			r = ack(400, "账号不存在");
		} else if (!a.password.equals(str(q, "passwd"))) {
			r = ack(400, "账号或密码错误");
		} else {
			r = ack(200, "登录成功");
			r.addProperty("uid", a.uid);
			r.addProperty("cid", "1000");
			r.addProperty("nickname", a.nickname);
			r.add("list", s.orgList(a));
			a.version = str(q, "version");
			cloud.kickOthers(ss, a);
			ss.account = a;
		}
		send(ss, f, 2564, r);
	}

	private void version(Session ss, Frame f)
	{
		JsonObject r = new JsonObject();
		r.addProperty("lastversion", s.lastVersion);
		r.addProperty("maxversion", s.maxVersion);
		send(ss, f, 2689, r);
	}

	// ---- register / forgotten password ----

	private Sms sendSms(String phone, String purpose)
	{
		Sms m = new Sms();
		m.phone = phone;
		m.purpose = purpose;
		m.code = String.format("%06d", random.nextInt(1000000));
		m.time = System.currentTimeMillis();
		s.sms.put(phone, m);
		return m;
	}

	private void register(Session ss, Frame f, JsonObject q)
	{
		String phone = str(q, "phone");
		if (s.accountByPhone(phone) != null) {
			send(ss, f, 2049, ack(1000, "账号已存在"));
			return;
		}
		sendSms(phone, "register");
		send(ss, f, 2049, ack(1001, "验证码已发送"));
	}

	private void verify(Session ss, Frame f, JsonObject q)
	{
		Sms m = s.sms.get(str(q, "phone"));
		boolean forgot = m != null && m.purpose.equals("forgot");
		int code;
		if (m == null) {
			code = 1004;
		} else if (m.failures >= SMS_TRIES) {
			code = forgot ? 1009 : 1004;
		} else if (forgot && System.currentTimeMillis() - m.time > SMS_VALID_MS) {
			code = 1010;
		} else if (m.code.equals(str(q, "vcode"))) {
			m.verified = true;
			code = 1003;
		} else {
			m.failures++;
			code = forgot && m.failures >= SMS_TRIES ? 1009 : 1004;
		}
		send(ss, f, 2065, ack(code, code == 1003 ? "验证码正确" : code == 1009 ? "尝试次数过多" : code == 1010 ? "验证码已过期" : "验证码错误"));
	}

	private void registerExe(Session ss, Frame f, JsonObject q)
	{
		String phone = str(q, "phone");
		Sms m = s.sms.get(phone);
		if (s.accountByPhone(phone) != null) {
			send(ss, f, 2052, ack(1000, "账号已存在"));
			return;
		}
		if (m == null || !m.verified || !m.purpose.equals("register")) {
			send(ss, f, 2052, ack(1012, "注册失败"));
			return;
		}
		Account a = new Account();
		int uid = 10000;
		for (Account o : s.accounts)
			uid = Math.max(uid, Integer.parseInt(o.uid));
		a.uid = String.valueOf(uid + 1);
		a.phone = phone;
		a.password = str(q, "passwd");
		a.nickname = str(q, "name");
		s.accounts.add(a);
		// every account has its personal organisation
		Org o = new Org();
		o.orgid = s.newId();
		o.type = "0";
		o.name = a.nickname;
		o.members.add(member(a, "1", FULL_RULE));
		s.orgs.add(o);
		s.sms.remove(phone);
		send(ss, f, 2052, ack(1002, "注册成功"));
	}

	private void forgot(Session ss, Frame f, JsonObject q)
	{
		String phone = str(q, "phone");
		if (!phone.matches("\\d{11}")) {
			send(ss, f, 2054, ack(1006, "找回密码失败"));
			return;
		}
		if (s.accountByPhone(phone) == null) {
			send(ss, f, 2054, ack(1011, "账号不存在"));
			return;
		}
		sendSms(phone, "forgot");
		send(ss, f, 2054, ack(1005, "验证码已发送"));
	}

	private void changePassword(Session ss, Frame f, JsonObject q)
	{
		String phone = str(q, "phone");
		Sms m = s.sms.get(phone);
		Account a = s.accountByPhone(phone);
		if (a == null || m == null || !m.verified || !m.purpose.equals("forgot") || str(q, "newpassword").isEmpty()) {
			send(ss, f, 2067, ack(1008, "修改密码失败"));
			return;
		}
		a.password = str(q, "newpassword");
		s.sms.remove(phone);
		send(ss, f, 2067, ack(1007, "密码修改成功"));
	}

	// ---- user ----

	private void changeUserInfo(Session ss, Frame f, JsonObject q, Account a)
	{
		String type = str(q, "type");
		JsonObject r = new JsonObject();
		boolean ok;
		if (type.equals("2")) {
			ok = !str(q, "name").isEmpty();
			if (ok)
				a.nickname = str(q, "name");
		} else {
			ok = a.password.equals(str(q, "oldpassword")) && !str(q, "newpassword").isEmpty();
			if (ok)
				a.password = str(q, "newpassword");
		}
		r.addProperty("code", ok ? "200" : "400");
		r.addProperty("msg", ok ? "修改成功" : type.equals("2") ? "修改失败" : "原密码错误");
		r.addProperty("type", type);
		r.addProperty("name", a.nickname);
		send(ss, f, 2056, r);
	}

	private void userInfo(Session ss, Frame f, Account a)
	{
		JsonObject r = ack(200, "ok");
		r.addProperty("uid", a.uid);
		r.addProperty("sn", a.phone);
		r.addProperty("name", a.nickname);
		send(ss, f, 2058, r);
	}

	private void pushId(Session ss, Frame f, JsonObject q, Account a)
	{
		a.pushIds.put(str(q, "push"), str(q, "reg_id"));
		send(ss, f, 2567, ack(200, "ok"));
	}

	// ---- organisations and members ----

	private static Member member(Account a, String role, String rule)
	{
		Member m = new Member();
		m.uid = a.uid;
		m.role = role;
		m.title = a.nickname;
		m.department = "";
		m.rule = rule;
		return m;
	}

	private void orgs(Session ss, Frame f, Account a)
	{
		JsonObject r = new JsonObject();
		r.addProperty("uid", a.uid);
		r.add("list", s.orgList(a));
		send(ss, f, 2341, r);
	}

	private void removeOrg(Session ss, Frame f, JsonObject q, Account a)
	{
		String orgid = str(q, "orgid");
		Org o = s.org(orgid);
		Member m = o == null ? null : o.member(a.uid);
		JsonObject r;
		if (m == null) {
			r = ack(400, "租户不存在");
		} else if (Integer.parseInt(m.role) <= 1) {
			s.orgs.remove(o);
			s.groups.removeIf(g -> g.orgid.equals(orgid));
			for (Device d : s.devices)
				if (d.orgid.equals(orgid)) {
					d.orgid = "";
					d.groupid = null;
				}
			r = ack(200, "删除成功");
		} else {
			o.members.remove(m);
			r = ack(200, "退出成功");
		}
		r.addProperty("orgid", orgid);
		send(ss, f, 2339, r);
	}

	private void createOrg(Session ss, Frame f, JsonObject q, Account a)
	{
		if (str(q, "name").isEmpty()) {
			send(ss, f, 2337, ack(400, "名称不能为空"));
			return;
		}
		Org o = new Org();
		o.orgid = s.newId();
		o.type = "1";
		o.name = str(q, "name");
		o.natrue = str(q, "natrue");
		o.industry = str(q, "industry");
		o.city = str(q, "city");
		o.address = str(q, "address");
		o.members.add(member(a, "1", FULL_RULE));
		s.orgs.add(o);
		send(ss, f, 2337, ack(200, "创建成功"));
	}

	private void members(Session ss, Frame f, JsonObject q)
	{
		Org o = s.org(str(q, "orgid"));
		JsonArray l = new JsonArray();
		if (o != null)
			for (Member m : o.members) {
				Account u = s.accountByUid(m.uid);
				JsonObject j = new JsonObject();
				j.addProperty("sn", u.phone);
				j.addProperty("uid", u.uid);
				j.addProperty("nickname", u.nickname);
				j.addProperty("role", m.role);
				l.add(j);
			}
		JsonObject r = new JsonObject();
		r.addProperty("orgid", str(q, "orgid"));
		r.add("list", l);
		send(ss, f, 2313, r);
	}

	private boolean manages(Account a, Org o)
	{
		Member m = o == null ? null : o.member(a.uid);
		return m != null && Integer.parseInt(m.role) <= 3;
	}

	private void share(Session ss, Frame f, JsonObject q, Account a)
	{
		String share = str(q, "share");
		String did = str(q, "did");
		JsonObject r;
		if (share.equals("changeowner")) {
			Device d = s.device(did);
			Org n = s.org(str(q, "neworgid"));
			if (d == null)
				r = ack(400, "设备不存在");
			else if (n == null)
				r = ack(400, "租户不存在");
			else if (!s.ruleFor(a, d).equals("1"))
				r = ack(400, "无权限");
			else {
				d.orgid = n.orgid;
				d.groupid = null;
				r = ack(200, "转移成功");
			}
		} else if (did.isEmpty()) {
			// a member joins (unshare: leaves) the current organisation
			Org o = s.org(str(q, "orgid"));
			Account u = s.accountByPhone(str(q, "sn"));
			if (!manages(a, o))
				r = ack(400, "无权限");
			else if (u == null)
				r = ack(400, "用户不存在");
			else if (share.equals("unshare")) {
				Member m = o.member(u.uid);
				if (m == null || Integer.parseInt(m.role) <= Integer.parseInt(o.member(a.uid).role))
					r = ack(400, "无权限");
				else {
					o.members.remove(m);
					r = ack(200, "移除成功");
				}
			} else if (o.member(u.uid) != null)
				r = ack(400, "该用户已是成员");
			else {
				o.members.add(member(u, "5", "openlocklocal"));
				r = ack(200, "添加成功");
			}
		} else {
			Device d = s.device(did);
			Account u = s.accountByPhone(str(q, "sn"));
			boolean follow = u == a;
			if (d == null)
				r = ack(400, "设备不存在");
			else if (u == null)
				r = ack(400, "用户不存在");
			else if (follow ? !(d.isPublic || s.canSee(a, d)) : !(s.ruleFor(a, d).equals("1") || s.ruleFor(a, d).equals("2")))
				r = ack(400, "无权限");
			else if (share.equals("unshare")) {
				Share sh = d.share(u.uid);
				if (sh == null)
					r = ack(400, "未分享给该用户");
				else {
					d.shares.remove(sh);
					r = ack(200, "取消分享成功");
				}
			} else {
				Share sh = d.share(u.uid);
				if (sh == null) {
					sh = new Share();
					sh.uid = u.uid;
					d.shares.add(sh);
				}
				sh.rule = str(q, "rule").isEmpty() ? "5" : str(q, "rule");
				r = ack(200, follow ? "关注成功" : "分享成功");
			}
		}
		r.addProperty("share", share);
		send(ss, f, 2305, r);
	}

	private void shareAll(Session ss, Frame f, JsonObject q, Account a)
	{
		Org o = s.org(str(q, "orgid"));
		Account u = s.accountByPhone(str(q, "sn"));
		JsonObject r;
		if (!manages(a, o))
			r = ack(400, "无权限");
		else if (u == null)
			r = ack(400, "用户不存在");
		else {
			for (Device d : s.devices)
				if (d.orgid.equals(o.orgid)) {
					Share sh = d.share(u.uid);
					if (str(q, "share").equals("unshare")) {
						if (sh != null)
							d.shares.remove(sh);
					} else if (sh == null) {
						sh = new Share();
						sh.uid = u.uid;
						sh.rule = "5";
						d.shares.add(sh);
					}
				}
			r = ack(200, "操作成功");
		}
		r.addProperty("share", str(q, "share"));
		send(ss, f, 2315, r);
	}

	private void deviceUsers(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		JsonArray l = new JsonArray();
		if (d != null) {
			Org o = s.org(d.orgid);
			if (o != null)
				for (Member m : o.members) {
					Account u = s.accountByUid(m.uid);
					l.add(deviceUser(u, m.role, s.ruleFor(u, d)));
				}
			for (Share sh : d.shares) {
				Account u = s.accountByUid(sh.uid);
				if (o == null || o.member(u.uid) == null)
					l.add(deviceUser(u, "5", sh.rule));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("orgid", str(q, "orgid"));
		r.addProperty("is_last", "1");
		r.add("list", l);
		send(ss, f, 2311, r);
	}

	private static JsonObject deviceUser(Account u, String role, String rule)
	{
		JsonObject j = new JsonObject();
		j.addProperty("sn", u.phone);
		j.addProperty("uid", u.uid);
		j.addProperty("nickname", u.nickname);
		j.addProperty("role", role);
		j.addProperty("rule", rule);
		return j;
	}

	private void removeDevice(Session ss, Frame f, JsonObject q, Account a)
	{
		Device d = s.device(str(q, "did"));
		JsonObject r;
		if (d == null) {
			r = ack(400, "设备不存在");
		} else if (d.share(a.uid) != null && (s.org(d.orgid) == null || s.org(d.orgid).member(a.uid) == null)) {
			d.shares.remove(d.share(a.uid));
			r = ack(200, "删除成功");
		} else if (s.ruleFor(a, d).equals("1")) {
			d.orgid = "";
			d.groupid = null;
			d.shares.clear();
			r = ack(200, "删除成功");
		} else {
			r = ack(400, "无权限");
		}
		r.addProperty("did", str(q, "did"));
		r.addProperty("orgid", str(q, "orgid"));
		send(ss, f, 2571, r);
	}

	// ---- device lists and groups ----

	private void deviceList(Session ss, Frame f, JsonObject q, Account a)
	{
		String orgid = str(q, "orgid");
		String type = str(q, "type");
		Org o = s.org(orgid);
		List<Device> l = new ArrayList<>();
		for (Device d : s.devices) {
			if (type.equals("publicwithoutshare")) {
				if (d.isPublic && !s.canSee(a, d))
					l.add(d);
			} else if (o != null && o.member(a.uid) != null) {
				boolean own = d.orgid.equals(orgid);
				boolean shared = o.type.equals("0") && d.share(a.uid) != null && !d.orgid.equals(orgid)
						&& (s.org(d.orgid) == null || s.org(d.orgid).member(a.uid) == null);
				if (own || shared)
					l.add(d);
			}
		}
		int i = 0;
		do {
			JsonArray page = new JsonArray();
			for (int k = i; k < Math.min(i + PAGE, l.size()); k++)
				page.add(s.deviceJson(l.get(k), a));
			i += PAGE;
			JsonObject r = new JsonObject();
			r.addProperty("orgid", orgid);
			r.addProperty("is_last", i >= l.size() ? "1" : "0");
			r.addProperty("type", type);
			r.add("list", page);
			send(ss, f, 2569, r);
		} while (i < l.size());
	}

	private void groupDevices(Session ss, Frame f, JsonObject q, Account a)
	{
		Group g = s.group(str(q, "groupid"));
		JsonArray l = new JsonArray();
		if (g != null)
			for (Device d : s.devices)
				if (String.valueOf(g.groupid).equals(d.groupid) && d.orgid.equals(g.orgid) && s.canSee(a, d))
					l.add(s.deviceJson(d, a));
		if (str(q, "groupid").equals(UNGROUPED))
			for (Device d : s.devices)
				if (d.orgid.equals(ss.groupsOrg) && (d.groupid == null || s.group(d.groupid) == null) && s.canSee(a, d))
					l.add(s.deviceJson(d, a));
		JsonObject r = new JsonObject();
		r.addProperty("groupid", str(q, "groupid"));
		r.addProperty("is_last", "1");
		r.add("list", l);
		send(ss, f, 1296, r);
	}

	private void groups(Session ss, Frame f, JsonObject q, Account a)
	{
		String orgid = str(q, "orgid");
		boolean self = str(q, "is_self").equals("1");
		JsonArray l = new JsonArray();
		Org o = s.org(orgid);
		if (o != null && o.member(a.uid) != null) {
			for (Group g : s.groups)
				if (g.orgid.equals(orgid) && (!self || g.creator.equals(a.uid)))
					l.add(CloudState.groupJson(g));
			if (self) {
				// the org's devices in no group, last so that the first group stays the one shown first
				Group none = new Group();
				none.groupid = Integer.parseInt(UNGROUPED);
				none.groupname = "未分组";
				none.level = "1";
				none.type = "0";
				none.groupindex = "0";
				l.add(CloudState.groupJson(none));
			}
		}
		ss.groupsOrg = orgid;
		JsonObject r = new JsonObject();
		r.addProperty("uid", a.uid);
		r.addProperty("orgid", orgid);
		r.addProperty("is_self", str(q, "is_self"));
		r.addProperty("is_last", "1");
		r.add("list", l);
		send(ss, f, 1306, r);
	}

	private void createGroup(Session ss, Frame f, JsonObject q, Account a)
	{
		String orgid = str(q, "orgid");
		JsonObject r = new JsonObject();
		r.addProperty("uid", str(q, "uid"));
		if (str(q, "groupname").isEmpty() || s.org(orgid) == null) {
			r.addProperty("groupid", "");
			r.addProperty("groupindex", "");
			r.addProperty("groupname", str(q, "groupname"));
			r.addProperty("status", "400");
			send(ss, f, 1308, r);
			return;
		}
		Group g = new Group();
		g.groupid = s.newGroupId();
		g.orgid = orgid;
		g.parentid = 0;
		g.groupname = str(q, "groupname");
		g.level = "1";
		g.type = "0";
		int n = 0;
		for (Group o : s.groups)
			if (o.orgid.equals(orgid))
				n++;
		g.groupindex = String.valueOf(n + 1);
		g.creator = a.uid;
		s.groups.add(g);
		for (JsonElement e : CloudStandIn.list(q, "list")) {
			Device d = s.device(str(e.getAsJsonObject(), "did"));
			if (d != null && d.orgid.equals(orgid))
				d.groupid = String.valueOf(g.groupid);
		}
		r.addProperty("groupid", String.valueOf(g.groupid));
		r.addProperty("groupindex", g.groupindex);
		r.addProperty("groupname", g.groupname);
		r.addProperty("status", "200");
		send(ss, f, 1308, r);
	}

	private void removeGroup(Session ss, Frame f, JsonObject q)
	{
		Group g = s.group(str(q, "groupid"));
		if (g != null) {
			s.groups.remove(g);
			for (Group c : s.groups)
				if (c.parentid == g.groupid)
					c.parentid = 0;
			for (Device d : s.devices)
				if (String.valueOf(g.groupid).equals(d.groupid))
					d.groupid = null;
		}
		JsonObject r = copy(q, "uid", "groupid");
		r.addProperty("status", g != null ? "200" : "400");
		send(ss, f, 1310, r);
	}

	private void renameGroup(Session ss, Frame f, JsonObject q)
	{
		Group g = s.group(str(q, "groupid"));
		boolean ok = g != null && !str(q, "groupname").isEmpty();
		if (ok)
			g.groupname = str(q, "groupname");
		JsonObject r = copy(q, "uid", "groupid", "groupname");
		r.addProperty("status", ok ? "200" : "400");
		send(ss, f, 1312, r);
	}

	private void moveToGroup(Session ss, Frame f, JsonObject q, boolean into)
	{
		Device d = s.device(str(q, "did"));
		Group g = into ? s.group(str(q, "groupid")) : null;
		boolean ok = d != null && (!into || (g != null && g.orgid.equals(d.orgid)));
		if (ok)
			d.groupid = into ? String.valueOf(g.groupid) : null;
		JsonObject r = into ? copy(q, "uid", "did", "groupid") : copy(q, "uid", "did");
		r.addProperty("status", ok ? "200" : "400");
		send(ss, f, into ? 1314 : 1316, r);
	}

	// ---- device parts ----

	private void renameDevice(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		if (d != null)
			d.name = str(q, "newname");
		send(ss, f, 2574, copy(q, "did", "newname"));
	}

	private void renamePart(Session ss, Frame f, JsonObject q, int cmd, boolean position)
	{
		Device d = s.device(str(q, "did"));
		JsonObject part = d == null ? null : position ? d.position(str(q, "sn")) : d.sensor(str(q, "sn"));
		if (part != null)
			part.addProperty("name", str(q, "newname"));
		send(ss, f, cmd, copy(q, "did", "sn", "newname"));
	}

	private void sensors(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		JsonObject r = new JsonObject();
		r.addProperty("did", d == null ? str(q, "did") : d.did);
		r.add("list", d == null ? new JsonArray() : d.sensors.deepCopy());
		send(ss, f, 2585, r);
	}

	private void positions(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		JsonArray all = d == null ? new JsonArray() : d.positions;
		int i = 0;
		do {
			JsonArray page = new JsonArray();
			for (int k = i; k < Math.min(i + PAGE, all.size()); k++)
				page.add(CloudState.positionJson(all.get(k).getAsJsonObject()));
			i += PAGE;
			JsonObject r = new JsonObject();
			r.addProperty("did", d == null ? str(q, "did") : d.did);
			r.addProperty("total", String.valueOf(all.size()));
			r.addProperty("is_last", i >= all.size() ? "1" : "0");
			r.add("list", page);
			send(ss, f, 2592, r);
		} while (i < all.size());
	}

	private void detectItems(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		JsonObject p = d == null ? null : d.position(str(q, "sn"));
		JsonObject r = copy(q, "did", "sn");
		r.add("list", p == null || !p.has("items") ? new JsonArray() : p.getAsJsonArray("items").deepCopy());
		send(ss, f, 2594, r);
	}

	private void elements(Session ss, Frame f, JsonObject q)
	{
		JsonObject c = s.cabinet(str(q, "cabinetid"));
		JsonObject r = new JsonObject();
		r.addProperty("cabinetid", str(q, "cabinetid"));
		r.addProperty("modelnumber", str(c, "modelnumber"));
		r.addProperty("vendor", str(c, "vendor"));
		r.addProperty("width", str(c, "width"));
		r.addProperty("height", str(c, "height"));
		r.add("list", c == null || !c.has("elements") ? new JsonArray() : c.getAsJsonArray("elements").deepCopy());
		send(ss, f, 2596, r);
	}

	private void cabinetTypes(Session ss, Frame f)
	{
		JsonArray l = new JsonArray();
		for (JsonElement e : s.cabinets) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.remove("elements");
			l.add(c);
		}
		JsonObject r = new JsonObject();
		r.add("list", l);
		send(ss, f, 2598, r);
	}

	private void deviceInfo(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		if (d == null)
			return;
		JsonObject r = new JsonObject();
		r.addProperty("did", d.did);
		r.addProperty("sn", str(d.info, "sn"));
		r.addProperty("name", d.name);
		String owner = "", admin = "";
		Org o = s.org(d.orgid);
		if (o != null)
			for (Member m : o.members) {
				if (m.role.equals("1") && owner.isEmpty())
					owner = s.accountByUid(m.uid).phone;
				if (m.role.equals("3") && admin.isEmpty())
					admin = s.accountByUid(m.uid).phone;
			}
		r.addProperty("owneraccount", owner);
		r.addProperty("adminaccount", admin.isEmpty() ? owner : admin);
		r.addProperty("simnumber", d.simnumber);
		r.addProperty("nodeid", str(d.info, "nodeid"));
		r.addProperty("hw_ver", str(d.info, "hw_ver"));
		r.addProperty("vision_ver", str(d.info, "vision_ver"));
		r.addProperty("autoupgrade", str(d.info, "autoupgrade"));
		r.addProperty("lineState", d.online ? "2" : "1");
		r.addProperty("runstate", d.runstate);
		r.addProperty("location", d.location);
		send(ss, f, 2647, r);
	}

	private void documents(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		JsonObject r = new JsonObject();
		r.addProperty("did", d == null ? str(q, "did") : d.did);
		r.addProperty("is_last", "1");
		r.add("list", d == null ? new JsonArray() : d.documents.deepCopy());
		send(ss, f, 2641, r);
	}

	private void config(Session ss, Frame f, JsonObject q)
	{
		String action = str(q, "action");
		Device d = s.device(str(q, "did"));
		if (d == null)
			return;
		JsonObject r = new JsonObject();
		r.addProperty("action", action);
		r.addProperty("did", d.did);
		if (action.equals("autoupgrade_set")) {
			d.info.addProperty("autoupgrade", str(q, "autoupgrade"));
			r.addProperty("autoupgrade", str(d.info, "autoupgrade"));
		} else if (action.equals("gps_location_set")) {
			d.location = str(q, "location");
			r.addProperty("location", d.location);
		} else if (action.equals("gps_location_get")) {
			r.addProperty("location", d.location);
		} else {
			return;
		}
		send(ss, f, 2578, r);
	}

	// ---- events and history ----

	private void events(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		String type = str(q, "type");
		List<JsonObject> l = new ArrayList<>();
		if (d != null)
			for (JsonObject e : d.events)
				if (type.isEmpty() || type.equals("ALL") || str(e, "type").equals(type))
					l.add(e);
		l.sort(Comparator.comparing((JsonObject e) -> str(e, "time")).reversed());
		int start = toInt(str(q, "startindex"), 0);
		int num = toInt(str(q, "recordnum"), PAGE);
		JsonArray page = new JsonArray();
		for (int k = start; k < Math.min(start + num, l.size()); k++) {
			JsonObject e = l.get(k).deepCopy();
			e.addProperty("did", d.did);
			page.add(e);
		}
		JsonObject r = new JsonObject();
		r.addProperty("is_last", start + num >= l.size() ? "1" : "0");
		r.addProperty("startindex", String.valueOf(start));
		r.addProperty("recordnum", String.valueOf(num));
		r.add("list", page);
		send(ss, f, 2834, r);
	}

	private void deleteEvent(Session ss, Frame f, JsonObject q)
	{
		String id = str(q, "id");
		for (Device d : s.devices)
			d.events.removeIf(e -> str(e, "id").equals(id));
		send(ss, f, 2835, copy(q, "id"));
	}

	private void history(Session ss, Frame f, JsonObject q)
	{
		Device d = s.device(str(q, "did"));
		String sn = str(q, "sn"), idx = str(q, "idx");
		LocalDateTime end;
		try {
			end = LocalDateTime.parse(str(q, "endtime"), CloudState.TIME);
		} catch (RuntimeException e) {
			end = LocalDateTime.now();
		}
		LocalDateTime start = end.minusMinutes(toInt(str(q, "timelength"), 60));
		List<JsonObject> samples = new ArrayList<>();
		if (d != null) {
			for (JsonObject p : d.samples)
				if (str(p, "sn").equals(sn) && str(p, "idx").equals(idx)) {
					LocalDateTime t = LocalDateTime.parse(str(p, "time"), CloudState.TIME);
					if (!t.isBefore(start) && !t.isAfter(end))
						samples.add(sample(t, str(p, "data")));
				}
		}
		samples.sort(Comparator.comparing(o -> str(o, "time")));
		int i = 0;
		do {
			JsonArray page = new JsonArray();
			for (int k = i; k < Math.min(i + HISTORY_PAGE, samples.size()); k++)
				page.add(samples.get(k));
			i += HISTORY_PAGE;
			JsonObject r = copy(q, "did", "type", "sn", "idx", "endtime", "timelength");
			r.addProperty("total", String.valueOf(samples.size()));
			r.addProperty("is_last", i >= samples.size() ? "1" : "0");
			r.add("list", page);
			send(ss, f, 2836, r);
		} while (i < samples.size());
	}

	private static JsonObject sample(LocalDateTime t, String data)
	{
		JsonObject j = new JsonObject();
		j.addProperty("time", CloudState.TIME.format(t));
		j.addProperty("data", data);
		return j;
	}

	// ---- comments ----

	private void comments(Session ss, Frame f, JsonObject q)
	{
		List<JsonObject> l = new ArrayList<>(s.comments);
		l.sort(Comparator.comparing((JsonObject c) -> str(c, "creattime")).reversed());
		String from = str(q, "starttime");
		boolean older = !str(q, "direction").equals("0");
		int num = toInt(str(q, "recordnum"), PAGE);
		JsonArray page = new JsonArray();
		if (older) {
			for (JsonObject c : l)
				if (page.size() < num && (from.isEmpty() || str(c, "creattime").compareTo(from) < 0))
					page.add(c.deepCopy());
		} else {
			for (int k = l.size() - 1; k >= 0; k--)
				if (page.size() < num && str(l.get(k), "creattime").compareTo(from) > 0)
					page.add(l.get(k).deepCopy());
		}
		JsonObject r = copy(q, "starttime", "recordnum", "direction");
		r.add("list", page);
		send(ss, f, 2691, r);
	}

	private void addComment(Session ss, Frame f, JsonObject q, Account a)
	{
		String parentid = str(q, "parentid");
		String now = CloudState.now();
		JsonObject r;
		JsonObject parent = null;
		for (JsonObject c : s.comments)
			if (str(c, "id").equals(parentid))
				parent = c;
		if (str(q, "content").isEmpty()) {
			r = ack(400, "内容不能为空");
		} else if (parent != null) {
			JsonObject reply = new JsonObject();
			reply.addProperty("nickname", a.nickname);
			reply.addProperty("content", str(q, "content"));
			parent.getAsJsonArray("replylist").add(reply);
			r = ack(200, "回复成功");
			r.addProperty("supportcount", str(parent, "supportcount"));
			r.addProperty("replytotal", String.valueOf(parent.getAsJsonArray("replylist").size()));
		} else {
			JsonObject c = new JsonObject();
			c.addProperty("id", s.newId());
			c.addProperty("uid", a.uid);
			c.addProperty("nickname", a.nickname);
			c.addProperty("content", str(q, "content"));
			c.addProperty("creattime", now);
			c.addProperty("supportcount", "0");
			c.add("replylist", new JsonArray());
			s.comments.add(c);
			r = ack(200, "评论成功");
			r.addProperty("supportcount", "0");
			r.addProperty("replytotal", "0");
		}
		r.addProperty("uid", a.uid);
		r.addProperty("nickname", a.nickname);
		r.addProperty("creattime", now);
		r.addProperty("content", str(q, "content"));
		r.addProperty("type", str(q, "type"));
		r.addProperty("status", "1");
		r.addProperty("parentid", parentid);
		send(ss, f, 2693, r);
	}

	private void supportComment(Session ss, Frame f, JsonObject q)
	{
		JsonObject r = ack(400, "评论不存在");
		for (JsonObject c : s.comments)
			if (str(c, "id").equals(str(q, "id"))) {
				c.addProperty("supportcount", String.valueOf(toInt(str(c, "supportcount"), 0) + 1));
				r = ack(200, "点赞成功");
			}
		r.addProperty("id", str(q, "id"));
		send(ss, f, 2695, r);
	}

	// ---- lock requests ----

	private void lockRequest(Session ss, Frame f, JsonObject q, Account a)
	{
		JsonObject l = new JsonObject();
		l.addProperty("id", s.newId());
		l.addProperty("action", str(q, "action"));
		l.addProperty("orgid", str(q, "orgid"));
		l.addProperty("did", str(q, "did"));
		l.addProperty("sponsor", a.uid);
		l.addProperty("approver", "");
		l.addProperty("status", "1");
		l.addProperty("creattime", CloudState.now());
		l.addProperty("validstarttime", str(q, "validstarttime"));
		l.addProperty("validendtime", str(q, "validendtime"));
		l.addProperty("annotion", str(q, "annotion"));
		JsonArray comments = new JsonArray();
		if (!str(q, "annotion").isEmpty())
			comments.add(lockComment(a, str(q, "annotion")));
		l.add("comments", comments);
		s.lockRequests.add(l);
		// a reported fault puts the device under repair
		Device d = s.device(str(q, "did"));
		if (d != null && str(q, "action").equals("repair_lock"))
			d.runstate = "2";
		send(ss, f, 2580, copy(q, "orgid", "action", "uid", "did", "validstarttime", "validendtime", "annotion"));
	}

	private JsonObject lockComment(Account a, String content)
	{
		JsonObject c = new JsonObject();
		c.addProperty("id", s.newId());
		c.addProperty("title", a.nickname);
		c.addProperty("content", content);
		c.addProperty("time", CloudState.now());
		return c;
	}

	private JsonObject lockRequest(String id)
	{
		for (JsonObject l : s.lockRequests)
			if (str(l, "id").equals(id))
				return l;
		return null;
	}

	private void notion(Session ss, Frame f, JsonObject q, Account a)
	{
		JsonObject l = lockRequest(str(q, "applicationid"));
		String status = str(q, "status");
		if (l != null) {
			if (!str(q, "annotion").isEmpty())
				l.getAsJsonArray("comments").add(lockComment(a, str(q, "annotion")));
			if (!status.equals("0")) {
				l.addProperty("status", status);
				if (!str(l, "sponsor").equals(a.uid))
					l.addProperty("approver", a.uid);
				// a withdrawn or completed repair puts the device back in service
				Device d = s.device(str(l, "did"));
				if (d != null && str(l, "action").equals("repair_lock"))
					d.runstate = "1";
			}
		}
		JsonObject r = copy(q, "orgid", "action", "uid", "did", "applicationid", "annotion");
		r.addProperty("status", String.valueOf(toInt(status, 0)));
		send(ss, f, 2582, r);
	}

	private void lockRequests(Session ss, Frame f, JsonObject q, Account a)
	{
		String action = str(q, "action");
		String orgid = str(q, "orgid");
		int type = toInt(str(q, "type"), 0);
		int filter = toInt(str(q, "status"), 0);
		Org o = s.org(orgid);
		List<JsonObject> l = new ArrayList<>();
		if (action.equals("open_lock")) {
			for (JsonObject r : s.openRecords)
				if (str(r, "orgid").equals(orgid))
					l.add(openRecord(r));
		} else {
			for (JsonObject r : s.lockRequests) {
				if (!str(r, "action").equals(action) || !str(r, "orgid").equals(orgid))
					continue;
				boolean mine = str(r, "sponsor").equals(a.uid);
				boolean toApprove = !mine && manages(a, o);
				if (type == 0 ? !mine : !toApprove)
					continue;
				boolean open = str(r, "status").equals("1");
				if (filter == 1 && !open || filter == 2 && open)
					continue;
				l.add(lockReq(r));
			}
		}
		l.sort(Comparator.comparing((JsonObject r) -> str(r, "creattime")).reversed());
		int start = toInt(str(q, "startindex"), 0);
		int num = toInt(str(q, "recordnum"), PAGE);
		JsonArray page = new JsonArray();
		for (int k = start; k < Math.min(start + num, l.size()); k++)
			page.add(l.get(k));
		JsonObject r = new JsonObject();
		r.addProperty("orgid", orgid);
		r.addProperty("uid", a.uid);
		r.addProperty("action", action);
		r.addProperty("startindex", String.valueOf(start));
		r.addProperty("recordnum", String.valueOf(num));
		r.addProperty("status", String.valueOf(filter));
		r.addProperty("type", String.valueOf(type));
		r.add("list", page);
		send(ss, f, 2837, r);
	}

	private String nick(String uid)
	{
		Account u = s.accountByUid(uid);
		return u == null ? "" : u.nickname;
	}

	private String lockSn(Device d)
	{
		if (d != null)
			for (JsonElement e : d.sensors)
				if (str(e.getAsJsonObject(), "type").equals("TYPE_DOORLOCK"))
					return str(e.getAsJsonObject(), "sn");
		return "";
	}

	/** A LockManagerReq. */
	private JsonObject lockReq(JsonObject l)
	{
		Device d = s.device(str(l, "did"));
		Org o = s.org(str(l, "orgid"));
		Member m = o == null ? null : o.member(str(l, "sponsor"));
		JsonObject j = new JsonObject();
		j.addProperty("id", str(l, "id"));
		j.addProperty("did", str(l, "did"));
		j.addProperty("name", d == null ? "" : d.name);
		j.addProperty("sn", lockSn(d));
		j.addProperty("title", nick(str(l, "sponsor")));
		j.addProperty("status", str(l, "status"));
		j.addProperty("department", m == null ? "" : m.department);
		j.addProperty("creattime", str(l, "creattime"));
		j.addProperty("validstarttime", str(l, "validstarttime"));
		j.addProperty("validendtime", str(l, "validendtime"));
		j.addProperty("devName", d == null ? "" : d.name);
		j.addProperty("sponsor", nick(str(l, "sponsor")));
		j.addProperty("approve", nick(str(l, "approver")));
		j.addProperty("reqTime", str(l, "creattime"));
		j.addProperty("startTime", str(l, "validstarttime"));
		j.addProperty("endTime", str(l, "validendtime"));
		return j;
	}

	private JsonObject openRecord(JsonObject r)
	{
		Device d = s.device(str(r, "did"));
		Org o = s.org(str(r, "orgid"));
		Member m = o == null ? null : o.member(str(r, "uid"));
		JsonObject j = new JsonObject();
		j.addProperty("id", str(r, "id"));
		j.addProperty("did", str(r, "did"));
		j.addProperty("name", d == null ? "" : d.name);
		j.addProperty("sn", str(r, "sn"));
		j.addProperty("title", nick(str(r, "uid")));
		j.addProperty("department", m == null ? "" : m.department);
		j.addProperty("status", "2");
		j.addProperty("creattime", str(r, "time"));
		j.addProperty("devName", d == null ? "" : d.name);
		j.addProperty("sponsor", nick(str(r, "uid")));
		j.addProperty("reqTime", str(r, "time"));
		return j;
	}

	private void lockComments(Session ss, Frame f, JsonObject q)
	{
		JsonObject l = lockRequest(str(q, "id"));
		JsonObject r = copy(q, "action", "id");
		r.addProperty("is_last", "1");
		r.add("list", l == null ? new JsonArray() : l.getAsJsonArray("comments").deepCopy());
		send(ss, f, 2838, r);
	}

	// ---- adding a Wi-Fi device (CDA) ----

	private void cdaPrepare(Session ss, Frame f, JsonObject q, Account a)
	{
		JsonObject r;
		if (s.org(str(q, "orgid")) == null) {
			r = ack(400, "租户不存在");
		} else {
			ss.cdaOrg = str(q, "orgid");
			r = ack(200, "ok");
		}
		r.addProperty("name", a.nickname);
		r.addProperty("uid", a.uid);
		send(ss, f, 2307, r);
	}

	private void setPrivate(Session ss, Frame f, JsonObject q)
	{
		// the router the device is to join
		if (ss.cdaOrg != null)
			ss.cdaSsid = str(q, "ssid");
		JsonObject r = ack(200, "ok");
		r.addProperty("sn", str(q, "sn"));
		send(ss, f, 2576, r);
	}

	static int toInt(String v, int def)
	{
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
