// Stand-in cloud (test code, not a product part): the server's state in memory, loaded from stubs/cloud/seed.json.
// Accounts, organisations with their members, device groups, devices (with sensors, positions and detect items,
// params, UART registers, events, history samples, recordings, documents), cabinet types, comments, lock
// requests and open-lock records. Requests change it; replies are built from it.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudState
{
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static final class Account
	{
		String uid, phone, password, nickname;
		String version = "";
		final Map<String, String> pushIds = new HashMap<>();
	}

	static final class Member
	{
		String uid, role, title, department, rule;
	}

	static final class Org
	{
		String orgid, type, name, natrue = "", industry = "", city = "", address = "";
		final List<Member> members = new ArrayList<>();

		Member member(String uid)
		{
			for (Member m : members)
				if (m.uid.equals(uid))
					return m;
			return null;
		}
	}

	static final class Group
	{
		int groupid, parentid;
		String orgid, groupname, level, type, groupindex, creator;
	}

	static final class Share
	{
		String uid, rule;
	}

	/** An SMS code as the phone received it. */
	static final class Sms
	{
		String phone, code, purpose;	// purpose "register" or "forgot"
		boolean verified;
		int failures;
		long time;
	}

	static final class Device
	{
		String did, cid, name, orgid, groupid, ability, runstate, alarm, description, location, simnumber;
		boolean online, isPublic;
		final List<Share> shares = new ArrayList<>();
		JsonObject info;
		final Map<String, Map<String, String>> params = new LinkedHashMap<>();
		final Map<String, String> network = new LinkedHashMap<>();
		final Map<Integer, Long> uart = new LinkedHashMap<>();
		JsonArray sensors, positions, documents;
		final List<JsonObject> events = new ArrayList<>();
		final List<JsonObject> recordings = new ArrayList<>();
		final List<JsonObject> samples = new ArrayList<>();	// reported values: sn, idx, time, data
		String pointx = "0", pointy = "0";
		boolean patrol;
		JsonObject seed;

		Share share(String uid)
		{
			for (Share s : shares)
				if (s.uid.equals(uid))
					return s;
			return null;
		}

		JsonObject sensor(String sn)
		{
			for (JsonElement e : sensors)
				if (str(e.getAsJsonObject(), "sn").equals(sn))
					return e.getAsJsonObject();
			return null;
		}

		JsonObject position(String sn)
		{
			for (JsonElement e : positions)
				if (str(e.getAsJsonObject(), "sn").equals(sn))
					return e.getAsJsonObject();
			return null;
		}

		String param(String sn, String type)
		{
			Map<String, String> m = params.get(sn);
			return m == null ? null : m.get(type);
		}
	}

	String lastVersion = "", maxVersion = "";
	final List<Account> accounts = new ArrayList<>();
	final List<Org> orgs = new ArrayList<>();
	final List<Group> groups = new ArrayList<>();
	final List<Device> devices = new ArrayList<>();
	JsonArray cabinets = new JsonArray();
	final List<JsonObject> comments = new ArrayList<>();
	final List<JsonObject> lockRequests = new ArrayList<>();
	final List<JsonObject> openRecords = new ArrayList<>();
	final Map<String, Sms> sms = new HashMap<>();
	private int nextId = 20000;

	static CloudState load(Path seedFile) throws IOException
	{
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
		CloudState s = new CloudState();
		JsonObject ver = seed.getAsJsonObject("version");
		s.lastVersion = str(ver, "lastversion");
		s.maxVersion = str(ver, "maxversion");
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = new Account();
			a.uid = str(o, "uid");
			a.phone = str(o, "phone");
			a.password = str(o, "password");
			a.nickname = str(o, "nickname");
			s.accounts.add(a);
		}
		for (JsonElement e : seed.getAsJsonArray("organizations")) {
			JsonObject o = e.getAsJsonObject();
			Org org = new Org();
			org.orgid = str(o, "orgid");
			org.type = str(o, "type");
			org.name = str(o, "name");
			for (JsonElement me : o.getAsJsonArray("members")) {
				JsonObject mo = me.getAsJsonObject();
				Member m = new Member();
				m.uid = str(mo, "uid");
				m.role = str(mo, "role");
				m.title = str(mo, "title");
				m.department = str(mo, "department");
				m.rule = str(mo, "rule");
				org.members.add(m);
			}
			s.orgs.add(org);
		}
		for (JsonElement e : seed.getAsJsonArray("groups")) {
			JsonObject o = e.getAsJsonObject();
			Group g = new Group();
			g.groupid = o.get("groupid").getAsInt();
			g.parentid = o.get("parentid").getAsInt();
			g.orgid = str(o, "orgid");
			g.groupname = str(o, "groupname");
			g.level = str(o, "level");
			g.type = str(o, "type");
			g.groupindex = str(o, "groupindex");
			g.creator = str(o, "creator");
			s.groups.add(g);
		}
		s.cabinets = seed.getAsJsonArray("cabinets").deepCopy();
		for (JsonElement e : seed.getAsJsonArray("devices"))
			s.devices.add(device(e.getAsJsonObject()));
		for (JsonElement e : seed.getAsJsonArray("comments"))
			s.comments.add(e.getAsJsonObject().deepCopy());
		for (JsonElement e : seed.getAsJsonArray("lockrequests"))
			s.lockRequests.add(e.getAsJsonObject().deepCopy());
		for (JsonElement e : seed.getAsJsonArray("openrecords"))
			s.openRecords.add(e.getAsJsonObject().deepCopy());
		return s;
	}

	private static Device device(JsonObject o)
	{
		Device d = new Device();
		d.seed = o.deepCopy();
		d.did = str(o, "did");
		d.cid = str(o, "cid");
		d.name = str(o, "name");
		d.orgid = str(o, "orgid");
		d.groupid = o.has("groupid") ? str(o, "groupid") : null;
		d.ability = str(o, "ability");
		d.online = !o.has("online") || o.get("online").getAsBoolean();
		d.isPublic = o.has("public") && o.get("public").getAsBoolean();
		d.runstate = str(o, "runstate");
		d.alarm = str(o, "alarm");
		d.description = str(o, "description");
		d.location = str(o, "location");
		d.simnumber = str(o, "simnumber");
		if (o.has("shares"))
			for (JsonElement e : o.getAsJsonArray("shares")) {
				Share sh = new Share();
				sh.uid = str(e.getAsJsonObject(), "uid");
				sh.rule = str(e.getAsJsonObject(), "rule");
				d.shares.add(sh);
			}
		d.info = o.has("info") ? o.getAsJsonObject("info").deepCopy() : new JsonObject();
		restoreParams(d);
		if (o.has("network"))
			for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("network").entrySet())
				d.network.put(e.getKey(), e.getValue().getAsString());
		if (o.has("uart"))
			for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("uart").entrySet())
				d.uart.put(Integer.parseInt(e.getKey()), e.getValue().getAsLong());
		d.sensors = array(o, "sensors");
		d.positions = array(o, "positions");
		d.documents = array(o, "documents");
		for (JsonElement e : array(o, "events"))
			d.events.add(e.getAsJsonObject());
		LocalDateTime now = LocalDateTime.now().withNano(0);
		for (JsonElement e : array(o, "history")) {
			JsonObject h = e.getAsJsonObject();
			JsonArray ago = h.getAsJsonArray("agominutes"), values = h.getAsJsonArray("values");
			for (int i = 0; i < ago.size(); i++) {
				JsonObject sample = new JsonObject();
				sample.addProperty("sn", str(h, "sn"));
				sample.addProperty("idx", str(h, "idx"));
				sample.addProperty("time", TIME.format(now.minusMinutes(ago.get(i).getAsLong())));
				sample.addProperty("data", values.get(i).getAsString());
				d.samples.add(sample);
			}
		}
		for (JsonElement e : array(o, "recordings")) {
			JsonObject r = e.getAsJsonObject();
			LocalDateTime start = now.minusMinutes(r.get("agominutes").getAsLong());
			JsonObject f = new JsonObject();
			f.addProperty("index", str(r, "index"));
			f.addProperty("framenum", str(r, "framenum"));
			f.addProperty("starttime", TIME.format(start));
			f.addProperty("endtime", TIME.format(start.plusSeconds(r.get("seconds").getAsLong())));
			f.addProperty("eventflag", str(r, "eventflag"));
			d.recordings.add(f);
		}
		return d;
	}

	/** Params as seeded: the factory settings a reset of type 1 goes back to. */
	static void restoreParams(Device d)
	{
		d.params.clear();
		if (d.seed.has("params"))
			for (Map.Entry<String, JsonElement> e : d.seed.getAsJsonObject("params").entrySet()) {
				Map<String, String> m = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> p : e.getValue().getAsJsonObject().entrySet())
					m.put(p.getKey(), p.getValue().getAsString());
				d.params.put(e.getKey(), m);
			}
	}

	// ---- look-ups ----

	Account accountByPhone(String phone)
	{
		for (Account a : accounts)
			if (a.phone.equals(phone))
				return a;
		return null;
	}

	Account accountByUid(String uid)
	{
		for (Account a : accounts)
			if (a.uid.equals(uid))
				return a;
		return null;
	}

	Org org(String orgid)
	{
		for (Org o : orgs)
			if (o.orgid.equals(orgid))
				return o;
		return null;
	}

	Group group(String groupid)
	{
		for (Group g : groups)
			if (String.valueOf(g.groupid).equals(groupid))
				return g;
		return null;
	}

	Device device(String did)
	{
		if (did == null)
			return null;
		for (Device d : devices)
			if (d.did.equalsIgnoreCase(did))
				return d;
		return null;
	}

	List<Org> orgsOf(Account a)
	{
		List<Org> l = new ArrayList<>();
		for (Org o : orgs)
			if (o.member(a.uid) != null)
				l.add(o);
		return l;
	}

	boolean canSee(Account a, Device d)
	{
		Org o = org(d.orgid);
		return (o != null && o.member(a.uid) != null) || d.share(a.uid) != null;
	}

	/** The account's right on the device: 1 owner, 2 admin, 4 user, else the share's rule. */
	String ruleFor(Account a, Device d)
	{
		Org o = org(d.orgid);
		Member m = o == null ? null : o.member(a.uid);
		if (m != null)
			return m.role.equals("1") ? "1" : m.role.equals("3") ? "2" : "4";
		Share s = d.share(a.uid);
		return s == null ? "" : s.rule;
	}

	String newId()
	{
		return String.valueOf(nextId++);
	}

	int newGroupId()
	{
		int max = 0;
		for (Group g : groups)
			max = Math.max(max, g.groupid);
		return max + 1;
	}

	static String now()
	{
		return TIME.format(LocalDateTime.now());
	}

	// ---- wire shapes ----

	JsonObject orgJson(Org o, Member m)
	{
		JsonObject j = new JsonObject();
		j.addProperty("orgid", o.orgid);
		j.addProperty("type", o.type);
		j.addProperty("name", o.name);
		j.addProperty("role", m.role);
		j.addProperty("title", m.title);
		j.addProperty("department", m.department);
		j.addProperty("rule", m.rule);
		return j;
	}

	JsonArray orgList(Account a)
	{
		JsonArray l = new JsonArray();
		for (Org o : orgsOf(a))
			l.add(orgJson(o, o.member(a.uid)));
		return l;
	}

	/** An IPDevice as the account sees it (never deviceInfo). */
	JsonObject deviceJson(Device d, Account a)
	{
		JsonObject j = new JsonObject();
		j.addProperty("did", d.did);
		j.addProperty("cid", d.cid);
		j.addProperty("name", d.name);
		j.addProperty("ability", d.ability);
		j.addProperty("lineState", d.online ? "2" : "1");
		j.addProperty("runstate", d.runstate);
		j.addProperty("alarm", d.alarm);
		j.addProperty("rule", a == null ? "" : ruleFor(a, d));
		j.addProperty("description", d.description);
		j.addProperty("location", d.location);
		j.addProperty("simnumber", d.simnumber);
		Share s = a == null ? null : d.share(a.uid);
		j.addProperty("isfollowed", d.isPublic && s != null ? "1" : "0");
		Group g = d.groupid == null ? null : group(d.groupid);
		if (g != null && g.orgid.equals(d.orgid)) {
			j.addProperty("groupid", String.valueOf(g.groupid));
			j.addProperty("groupindex", g.groupindex);
			j.addProperty("groupname", g.groupname);
		}
		return j;
	}

	static JsonObject groupJson(Group g)
	{
		JsonObject j = new JsonObject();
		j.addProperty("groupid", String.valueOf(g.groupid));
		j.addProperty("parentid", g.parentid);
		j.addProperty("groupname", g.groupname);
		j.addProperty("level", g.level);
		j.addProperty("type", g.type);
		j.addProperty("groupindex", g.groupindex);
		return j;
	}

	/** A position without its detect items (they come with 2594). */
	static JsonObject positionJson(JsonObject p)
	{
		JsonObject j = p.deepCopy();
		j.remove("items");
		return j;
	}

	JsonObject cabinet(String cabinetid)
	{
		for (JsonElement e : cabinets)
			if (str(e.getAsJsonObject(), "cabinetid").equals(cabinetid))
				return e.getAsJsonObject();
		return null;
	}

	static String str(JsonObject o, String key)
	{
		if (o == null)
			return "";
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull())
			return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonArray array(JsonObject o, String key)
	{
		return o.has(key) ? o.getAsJsonArray(key).deepCopy() : new JsonArray();
	}
}
