/*
 * Registers the cafe routes and answers them from the Store; a booking starts at status 1 and
 * moves to 2 or 3 only through answer, or to 4 when tick finds it older than CONFIRM_TIME, and
 * each change posts a message to the player.
 */
package netcafe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import netcafe.NetcafeServer.Refusal;
import netcafe.NetcafeServer.Req;
import netcafe.Store.Booking;
import netcafe.Store.Match;
import netcafe.Store.Player;
import netcafe.Store.Team;

/** Stand-in for NetcafeServer's block (net cafe) paths: cities and cafes, a cafe's page, players, teams, seat booking. */
class ZoneApi {

	/** A seat booking that the cafe has not confirmed in this time fails (status 4). */
	static final long CONFIRM_TIME = 10 * Store.MIN;

	private final NetcafeServer server;
	private final Store store;

	ZoneApi(NetcafeServer s) {
		server = s;
		store = s.store;
		s.route("block/list", false, this::list);
		s.route("block/center", false, this::center);
		s.route("block/matches", false, r -> server.matchApi.infos(Store.page(matches(r.get("blockId")), r), r));
		s.route("block/playerAndTeam", false, this::playerAndTeam);
		s.route("block/gradelist", false, r -> store.seed.getJSONArray("grades"));
		s.route("block/moneylist", false, r -> store.seed.getJSONArray("moneys"));
		s.route("block/book", true, this::book);
		s.route("block/bookOrderDetail", true, this::bookOrderDetail);
	}

	/** Bookings the cafe left unconfirmed fail. */
	void tick() {
		long now = System.currentTimeMillis();
		for (Booking b : store.bookings) {
			if (b.status == 1 && now >= b.createdOn + CONFIRM_TIME) {
				b.status = 4;
				b.updatedOn = now;
				store.msg(b.playerId, "T1023", "订座失败", store.barName(b.blockId) + "未确认您的订座，请重新订座");
			}
		}
	}

	/** The cafe's answer to the player's latest booking, as its manager enters it: 2 seats kept, 3 no seats. */
	void answer(String mobile, int status) {
		for (Player p : store.players.values()) {
			Booking b = mobile.equals(p.mobile) ? booking(p, null) : null;
			if (b != null) {
				b.status = status;
				b.updatedOn = System.currentTimeMillis();
				store.msg(p.id, status == 2 ? "T1022" : "T1023", status == 2 ? "订座成功" : "订座失败",
						store.barName(b.blockId) + (status == 2 ? "已为您保留座位，请在30分钟内到店" : "座位已满，请稍后重新订座"));
			}
		}
	}

	/** [CityBlockInfo]: the city of cityName first, then the others; the cafes of each nearest first from lng/lat. */
	private Object list(Req r) {
		List<JSONObject> cities = new ArrayList<>();
		for (Object o : store.seed.getJSONArray("cities")) {
			JSONObject c = (JSONObject) o;
			List<JSONObject> blocks = new ArrayList<>();
			for (Object b : c.getJSONArray("blocks")) {
				blocks.add(store.blockInfo((JSONObject) b, r));
			}
			blocks.sort(Comparator.comparingLong(b -> b.getLongValue("distance")));
			String city = c.getString("city");
			boolean mine = !r.get("cityName").isEmpty() && (city.startsWith(r.get("cityName")) || r.get("cityName").startsWith(city));
			cities.add(new JSONObject().fluentPut("id", c.getString("id")).fluentPut("city", city)
					.fluentPut("isMyCityBlock", mine ? "1" : "0").fluentPut("jsonBlocks", blocks));
		}
		cities.sort(Comparator.comparing((JSONObject c) -> c.getString("isMyCityBlock")).reversed()
				.thenComparingLong(c -> ((JSONObject) c.getJSONArray("jsonBlocks").get(0)).getLongValue("distance")));
		return cities;
	}

	/** ZoneInfo: the cafe, its players, teams, open challenges, pictures, and the caller's booking there. */
	private Object center(Req r) {
		JSONObject b = store.block(r.get("blockId"));
		String id = b.getString("id");
		JSONArray players = new JSONArray(), teams = new JSONArray(), imgs = new JSONArray();
		for (Player p : players(id)) {
			players.add(new JSONObject().fluentPut("id", p.id).fluentPut("userPic", store.url(p.userPic)));
		}
		for (Team t : teams(id)) {
			teams.add(store.teamBrief(t));
		}
		for (Object img : b.getJSONArray("imgs")) {
			imgs.add(new JSONObject().fluentPut("url", store.url((String) img)));
		}
		Booking booking = booking(r.me, id);
		boolean home = r.me != null && id.equals(r.me.blockId);
		return new JSONObject().fluentPut("id", id).fluentPut("barName", b.getString("barName")).fluentPut("address", b.getString("address"))
				.fluentPut("phone", b.getString("phone")).fluentPut("lat", b.getDoubleValue("lat")).fluentPut("lng", b.getDoubleValue("lng"))
				.fluentPut("groupNum", String.valueOf(players.size())).fluentPut("notice", b.getString("notice"))
				.fluentPut("noticeTitle", b.getString("noticeTitle")).fluentPut("homeFieldFlg", home ? "1" : "0")
				.fluentPut("openFlg", b.getIntValue("openFlg")).fluentPut("status", booking == null ? "0" : String.valueOf(booking.status))
				.fluentPut("isMyChatGroup", home ? "1" : "0").fluentPut("huanxinGroupId", "block" + id).fluentPut("jsonImgs", imgs)
				.fluentPut("jonBlockPlayers", players).fluentPut("jsonTeamDetails", teams)
				.fluentPut("jsonMatchs", server.matchApi.infos(Store.page(matches(id), r), r));
	}

	/** The registered players whose home is the cafe, best first. */
	private List<Player> players(String blockId) {
		List<Player> list = new ArrayList<>();
		for (Player p : store.players.values()) {
			if (p.register == 1 && blockId.equals(p.blockId)) {
				list.add(p);
			}
		}
		list.sort((a, b) -> b.winPoints - a.winPoints);
		return list;
	}

	private List<Team> teams(String blockId) {
		List<Team> list = new ArrayList<>();
		for (Team t : store.teams.values()) {
			if (blockId.equals(t.blockId)) {
				list.add(t);
			}
		}
		list.sort((a, b) -> b.winPoints - a.winPoints);
		return list;
	}

	private List<Match> matches(String blockId) {
		List<Match> list = new ArrayList<>();
		for (Match m : server.matchApi.open()) {
			if (blockId.equals(m.blockId)) {
				list.add(m);
			}
		}
		return list;
	}

	/** type 1: [ZonePlayerInfo] (distance of the player's last place from the cafe); type 2: [ZoneZhanduiInfo]. Paged. */
	private Object playerAndTeam(Req r) {
		JSONObject b = store.block(r.get("blockId"));
		JSONArray a = new JSONArray();
		if (r.num("type") == 2) {
			for (Team t : Store.page(teams(b.getString("id")), r)) {
				a.add(store.teamBrief(t).fluentPut("winNum", t.winNum).fluentPut("failNum", t.failNum));
			}
			return a;
		}
		for (Player p : Store.page(players(b.getString("id")), r)) {
			JSONArray servers = new JSONArray();
			for (String s : p.servers) {
				servers.add(store.servers.get(s));
			}
			a.add(new JSONObject().fluentPut("id", p.id).fluentPut("userPic", store.url(p.userPic)).fluentPut("nickName", p.nickName)
					.fluentPut("rank", store.rank(p)).fluentPut("jsonServers", servers)
					.fluentPut("distance", Store.distance(p.lat, p.lng, b.getDoubleValue("lat"), b.getDoubleValue("lng"))));
		}
		return a;
	}

	/** blockId, account (ID card), grade, seatNum: a booking the cafe has to confirm. */
	private Object book(Req r) {
		JSONObject b = store.block(r.get("blockId"));
		if (b.getIntValue("openFlg") != 1) {
			throw new Refusal("订座已满，请稍后重试!");
		}
		Booking booking = new Booking();
		for (Object g : store.seed.getJSONArray("grades")) {
			booking.grade = ((JSONObject) g).getString("id").equals(r.get("grade")) ? (JSONObject) g : booking.grade;
		}
		if (booking.grade == null) {
			throw new Refusal("请选择席别");
		}
		booking.id = store.id();
		booking.playerId = r.me.id;
		booking.blockId = b.getString("id");
		booking.account = r.get("account");
		booking.seatNum = r.num("seatNum");
		booking.createdOn = booking.updatedOn = System.currentTimeMillis();
		store.bookings.add(0, booking);
		return null;
	}

	/** The caller's latest booking (at blockId when given). */
	private Booking booking(Player p, String blockId) {
		for (Booking b : store.bookings) {
			if (p != null && b.playerId.equals(p.id) && (blockId == null || b.blockId.equals(blockId))) {
				return b;
			}
		}
		return null;
	}

	/** BookOrderInfo of the caller's latest booking. */
	private Object bookOrderDetail(Req r) {
		Booking b = booking(r.me, null);
		if (b == null) {
			throw new Refusal("暂无订座信息");
		}
		return new JSONObject().fluentPut("blockId", b.blockId).fluentPut("blockName", store.barName(b.blockId))
				.fluentPut("account", b.account).fluentPut("gradeName", b.grade.getString("gradeName"))
				.fluentPut("price", b.grade.get("price")).fluentPut("seatNum", b.seatNum).fluentPut("status", String.valueOf(b.status))
				.fluentPut("createdOn", b.createdOn).fluentPut("updatedOn", b.updatedOn);
	}
}
