/*
 * Loads seed.json once in the constructor into maps keyed by id, then serves as the single
 * in-memory state that the Api classes read and change directly, with ids from one counter and
 * ranks worked out again from win points on each call.
 */
package netcafe;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for NetcafeServer's database: the state of the players, teams, matches, messages and orders,
 * held in memory and filled at start from seed.json (what an operator enters: cities, net cafes, game
 * servers, goods, amounts, seat grades, banners, version, comment phrases, a few players, teams and
 * open matches). Every answer is built from this state by the *Api classes.
 */
class Store {

	static final long MIN = 60 * 1000L, HOUR = 60 * MIN;
	static final int PAGE = 10;

	final String base;
	final JSONObject seed;
	final Map<String, JSONObject> blocks = new LinkedHashMap<>();
	final Map<String, JSONObject> servers = new LinkedHashMap<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<String, Team> teams = new LinkedHashMap<>();
	final Map<String, Match> matches = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Booking> bookings = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final List<String[]> comments = new ArrayList<>(); // matchId, fromId, toId, comment
	final List<Map<String, String>> complaints = new ArrayList<>(), feedbacks = new ArrayList<>();
	final Map<String, String> codes = new LinkedHashMap<>(), tokens = new LinkedHashMap<>();
	final Map<String, NetcafeServer.Part> uploads = new LinkedHashMap<>();
	private long nextId = 1000;

	// The public fields of Player, Team and Match are the ones seed.json may give.

	public static class Player {
		public String id, mobile, nickName = "", sex = "1", userPic = "", blockId = "", teamId = "";
		public int points, winPoints, beforeRank, register = 1;
		public double lng, lat;
		public List<String> servers = new ArrayList<>();
		final List<JSONObject> ledger = new ArrayList<>(), winHistory = new ArrayList<>();
	}

	public static class Team {
		public String id, name = "", intro = "", teamPic = "", captain, serverId = "", blockId = "";
		public int winPoints, beforeRank, winNum, failNum;
		public List<String> members = new ArrayList<>();
		final List<String> applicants = new ArrayList<>();
		final List<JSONObject> winHistory = new ArrayList<>();
	}

	public static class Match {
		public String id, serverId = "", online = "1", blockId = "", msg = "", starter, challenger = "";
		public String starterTeam = "", challengerTeam = "", winner = "", loser = "", reason = "";
		public int type, status = 1, bet, inHours; // inHours (seed): starts that many hours after the server
		public long startTime, updatedOn;
		final List<Check> checks = new ArrayList<>();
	}

	static class Check {
		String id, matchId, applyerId, status = "0";
	}

	static class Message {
		String id, playerId, task, title, content, matchId = "", groupId = "", teamId = "";
		boolean read;
	}

	static class Order {
		String id, playerId, kind, blockId = "", account = "", moneyId = "";
		int money;
		long createdOn;
	}

	static class Booking {
		String id, playerId, blockId, account;
		JSONObject grade;
		int seatNum, status = 1;
		long createdOn, updatedOn;
	}

	Store(String base) {
		this.base = base;
		seed = JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
		for (Object c : seed.getJSONArray("cities")) {
			for (Object b : ((JSONObject) c).getJSONArray("blocks")) {
				JSONObject block = (JSONObject) b;
				block.put("cityName", ((JSONObject) c).getString("city"));
				blocks.put(block.getString("id"), block);
			}
		}
		for (Object s : seed.getJSONArray("servers")) {
			servers.put(((JSONObject) s).getString("id"), (JSONObject) s);
		}
		long now = System.currentTimeMillis();
		for (Player p : seed.getJSONArray("players").toJavaList(Player.class)) {
			players.put(p.id, p);
			p.winHistory.add(new JSONObject().fluentPut("winpoint", p.winPoints).fluentPut("createdOn", now));
		}
		for (Team t : seed.getJSONArray("teams").toJavaList(Team.class)) {
			teams.put(t.id, t);
			t.winHistory.add(new JSONObject().fluentPut("winpoint", t.winPoints).fluentPut("createdOn", now));
			for (String m : t.members) {
				players.get(m).teamId = t.id;
			}
		}
		for (Match m : seed.getJSONArray("matches").toJavaList(Match.class)) {
			m.id = id();
			m.startTime = now + m.inHours * HOUR;
			m.updatedOn = now;
			if (m.type == 2) {
				m.starterTeam = players.get(m.starter).teamId;
			}
			matches.put(m.id, m);
		}
		for (Player p : players.values()) {
			p.beforeRank = rank(p);
		}
		for (Team t : teams.values()) {
			t.beforeRank = rank(t);
		}
	}

	/** A file of this folder: from the class path, else from stubs/server/netcafe under the working directory. */
	static byte[] resource(String name) {
		try (InputStream in = Store.class.getResourceAsStream(name)) {
			if (in != null) {
				return NetcafeServer.readAll(in);
			}
			File f = new File("stubs/server/netcafe/" + name);
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	String id() {
		return String.valueOf(nextId++);
	}

	/** A stored picture path ("resources/img/x.png", "upload/1001.jpg") as the URL the app loads. */
	String url(String path) {
		return path == null || path.isEmpty() ? "" : base + "/" + path;
	}

	Player player(String id) {
		Player p = players.get(id);
		if (p == null) {
			throw new NetcafeServer.Refusal("用户不存在");
		}
		return p;
	}

	Team team(String id) {
		Team t = teams.get(id);
		if (t == null) {
			throw new NetcafeServer.Refusal("战队不存在");
		}
		return t;
	}

	Match match(String id) {
		Match m = matches.get(id);
		if (m == null) {
			throw new NetcafeServer.Refusal("对战不存在");
		}
		return m;
	}

	JSONObject block(String id) {
		JSONObject b = blocks.get(id);
		if (b == null) {
			throw new NetcafeServer.Refusal("网咖不存在");
		}
		return b;
	}

	String barName(String blockId) {
		JSONObject b = blocks.get(blockId);
		return b == null ? "" : b.getString("barName");
	}

	String serverName(String serverId) {
		JSONObject s = servers.get(serverId);
		return s == null ? "" : s.getString("name");
	}

	/** Rank by win points: 1 + the number of registered players with more. */
	int rank(Player p) {
		int r = 1;
		for (Player o : players.values()) {
			if (o.register == 1 && o.winPoints > p.winPoints) {
				r++;
			}
		}
		return r;
	}

	int rank(Team t) {
		int r = 1;
		for (Team o : teams.values()) {
			if (o.winPoints > t.winPoints) {
				r++;
			}
		}
		return r;
	}

	/** Adds win points; every rank seen before the change becomes the before-rank. */
	void addWinPoints(Player p, int add) {
		for (Player o : players.values()) {
			o.beforeRank = rank(o);
		}
		p.winPoints += add;
		p.winHistory.add(new JSONObject().fluentPut("winpoint", p.winPoints).fluentPut("createdOn", System.currentTimeMillis()));
	}

	void addWinPoints(Team t, int add) {
		for (Team o : teams.values()) {
			o.beforeRank = rank(o);
		}
		t.winPoints += add;
		t.winHistory.add(new JSONObject().fluentPut("winpoint", t.winPoints).fluentPut("createdOn", System.currentTimeMillis()));
	}

	/** Changes the points and writes the ledger line of that type (PaymentInfo: type, points, createdOn). */
	void pay(Player p, String type, int delta) {
		p.points += delta;
		p.ledger.add(0, new JSONObject().fluentPut("type", type).fluentPut("points", Math.abs(delta))
				.fluentPut("createdOn", System.currentTimeMillis()));
	}

	Message msg(String playerId, String task, String title, String content) {
		Message m = new Message();
		m.id = id();
		m.playerId = playerId;
		m.task = task;
		m.title = title;
		m.content = content;
		messages.add(0, m);
		return m;
	}

	int unread(Player p) {
		int n = 0;
		for (Message m : messages) {
			if (m.playerId.equals(p.id) && !m.read) {
				n++;
			}
		}
		return n;
	}

	/** Page nowPage (from 1) of a list. */
	static <T> List<T> page(List<T> all, NetcafeServer.Req r) {
		int from = (Math.max(r.num("nowPage"), 1) - 1) * PAGE;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
	}

	/** Metres between two points; 0 when the first point is unknown. */
	static long distance(double lat1, double lng1, double lat2, double lng2) {
		if (Double.isNaN(lat1) || Double.isNaN(lng1) || (lat1 == 0 && lng1 == 0)) {
			return 0;
		}
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}

	long distance(NetcafeServer.Req r, String blockId) {
		JSONObject b = blocks.get(blockId);
		return b == null ? 0 : distance(r.dbl("lat"), r.dbl("lng"), b.getDoubleValue("lat"), b.getDoubleValue("lng"));
	}

	// ---------- views: the JSON of the beans ----------

	/** The fields that MatchMyInfo, MyInfo and PersonInfo share. */
	JSONObject player(Player p) {
		return new JSONObject().fluentPut("id", p.id).fluentPut("nickName", p.nickName).fluentPut("userPic", url(p.userPic))
				.fluentPut("rank", rank(p)).fluentPut("barName", barName(p.blockId)).fluentPut("points", p.points);
	}

	/** MatchMyInfo. */
	JSONObject playerInfo(Player p) {
		return player(p).fluentPut("beforeRank", p.beforeRank).fluentPut("winPoints", p.winPoints).fluentPut("teamId", p.teamId)
				.fluentPut("blockId", p.blockId).fluentPut("huanxinId", p.mobile);
	}

	JSONArray members(Team t) {
		JSONArray a = new JSONArray();
		for (String m : t.members) {
			a.add(playerInfo(players.get(m)));
		}
		return a;
	}

	/** MatchTeamInfo (also the base of ZoneZhanduiInfo and TeamDetailInfo). */
	JSONObject teamBrief(Team t) {
		return new JSONObject().fluentPut("id", t.id).fluentPut("name", t.name).fluentPut("rank", rank(t))
				.fluentPut("teamPic", url(t.teamPic)).fluentPut("jsonMatchMyinfos", members(t));
	}

	/** TeamDetailInfo; isMember as the viewer sees it (2 captain, 1 member, 9 asked to join, 0 none). */
	JSONObject teamInfo(Team t, Player viewer) {
		String isMember = "0";
		if (viewer != null && t.members.contains(viewer.id)) {
			isMember = t.captain.equals(viewer.id) ? "2" : "1";
		} else if (viewer != null && t.applicants.contains(viewer.id)) {
			isMember = "9";
		}
		JSONArray history = new JSONArray();
		for (Match m : matches.values()) {
			if (m.type == 2 && m.status == 5 && (t.id.equals(m.starterTeam) || t.id.equals(m.challengerTeam))) {
				Team other = teams.get(t.id.equals(m.starterTeam) ? m.challengerTeam : m.starterTeam);
				history.add(0, new JSONObject().fluentPut("againstTeamName", other.name).fluentPut("againstTeamRank", rank(other))
						.fluentPut("winFlg", t.id.equals(m.winner) ? 1 : 0)
						.fluentPut("startTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(m.startTime)));
			}
		}
		return teamBrief(t).fluentPut("intro", t.intro).fluentPut("servers", serverName(t.serverId)).fluentPut("block", barName(t.blockId))
				.fluentPut("captain", t.captain).fluentPut("isMember", isMember).fluentPut("huanxinGroupId", "team" + t.id)
				.fluentPut("beforeRank", t.beforeRank).fluentPut("winNum", t.winNum).fluentPut("failNum", t.failNum)
				.fluentPut("winPoints", t.winPoints).fluentPut("teamerNum", t.members.size()).fluentPut("jsonTeamMatchs", history);
	}

	/** AreaBlockInfo. */
	JSONObject blockInfo(JSONObject b, NetcafeServer.Req r) {
		return new JSONObject().fluentPut("id", b.getString("id")).fluentPut("barName", b.getString("barName"))
				.fluentPut("address", b.getString("address")).fluentPut("phone", b.getString("phone"))
				.fluentPut("lat", b.getString("lat")).fluentPut("lng", b.getString("lng"))
				.fluentPut("cityName", b.getString("cityName")).fluentPut("distance", distance(r, b.getString("id")));
	}
}
