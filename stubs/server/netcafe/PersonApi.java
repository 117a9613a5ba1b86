package netcafe;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import netcafe.NetcafeServer.Refusal;
import netcafe.NetcafeServer.Req;
import netcafe.Store.Player;
import netcafe.Store.Team;

/** Stand-in for NetcafeServer's player and team paths: profiles, ranks, win points, teams and their members. */
class PersonApi {

	private static final int TEAM_SIZE = 10;

	private final NetcafeServer server;
	private final Store store;

	PersonApi(NetcafeServer s) {
		server = s;
		store = s.store;
		s.route("player/center", true, this::center);
		s.route("player/myinfo", false, this::myinfo);
		s.route("player/updMyinfo", true, this::updMyinfo);
		s.route("player/addServers", true, this::addServers);
		s.route("player/personalRank", false, this::personalRank);
		s.route("player/teamRank", false, this::teamRank);
		s.route("player/winPointHistory", true, this::winPointHistory);
		s.route("team/create", true, this::create);
		s.route("team/update", true, this::update);
		s.route("team/detail", false, r -> store.teamInfo(store.team(r.get("teamId")), r.me));
		s.route("team/quit", true, this::quit);
		s.route("team/apply", true, this::apply);
		s.route("team/editTeamMember", true, this::editTeamMember);
		s.route("team/applyList", true, this::applyList);
		s.route("team/agree", true, r -> decide(r, true));
		s.route("team/refuse", true, r -> decide(r, false));
	}

	/** PersonInfo: the player, his team and how many of his matches are to start, going on and ended. */
	private Object center(Req r) {
		Player p = r.me;
		Team t = store.teams.get(p.teamId);
		return store.player(p).fluentPut("mobile", p.mobile).fluentPut("beforeRank", p.beforeRank).fluentPut("winPoints", p.winPoints)
				.fluentPut("blockId", p.blockId).fluentPut("teamRank", t == null ? 0 : store.rank(t))
				.fluentPut("myTeamDetail", t == null ? null : store.teamInfo(t, p))
				.fluentPut("willStartNum", server.matchApi.mine(p, 12).size())
				.fluentPut("beingNum", server.matchApi.mine(p, 3).size()).fluentPut("endNum", server.matchApi.mine(p, 11).size());
	}

	/** MyInfo of userId (the caller without it): sex, game servers and the comments others left. */
	private Object myinfo(Req r) {
		Player p = r.get("userId").isEmpty() && r.me != null ? r.me : store.player(r.get("userId"));
		JSONArray servers = new JSONArray(), comments = new JSONArray();
		for (String id : p.servers) {
			servers.add(store.servers.get(id));
		}
		for (String[] c : store.comments) {
			if (c[2].equals(p.id)) {
				Player from = store.players.get(c[1]);
				comments.add(0, new JSONObject().fluentPut("userPic", store.url(from.userPic)).fluentPut("nickName", from.nickName)
						.fluentPut("comment", c[3]));
			}
		}
		return store.player(p).fluentPut("sex", p.sex).fluentPut("huanxinId", p.mobile).fluentPut("servers", servers)
				.fluentPut("comments", comments);
	}

	/** Multipart: nickName, sex, blockId and the file userPic, each optional. The first save completes the registration. */
	private Object updMyinfo(Req r) {
		Player p = r.me;
		if (r.params.containsKey("nickName")) {
			p.nickName = r.get("nickName");
		}
		if (r.params.containsKey("sex")) {
			p.sex = r.get("sex");
		}
		if (!r.get("blockId").isEmpty()) {
			p.blockId = store.block(r.get("blockId")).getString("id");
		}
		String pic = server.upload(r, "userPic");
		if (pic != null) {
			p.userPic = pic;
		}
		if (p.register == 0) {
			p.register = 1;
			store.pay(p, "7", store.seed.getIntValue("registerPoints"));
		}
		return null;
	}

	private Object addServers(Req r) {
		r.me.servers.clear();
		for (String id : r.get("servers").split(",")) {
			if (store.servers.containsKey(id)) {
				r.me.servers.add(id);
			}
		}
		return null;
	}

	/** [MatchMyInfo] of the registered players, best first. */
	private Object personalRank(Req r) {
		List<Player> list = new ArrayList<>();
		for (Player p : store.players.values()) {
			if (p.register == 1) {
				list.add(p);
			}
		}
		list.sort((a, b) -> b.winPoints - a.winPoints);
		JSONArray a = new JSONArray();
		for (Player p : list) {
			a.add(store.playerInfo(p));
		}
		return a;
	}

	/** [TeamDetailInfo], best first. */
	private Object teamRank(Req r) {
		List<Team> list = new ArrayList<>(store.teams.values());
		list.sort((a, b) -> b.winPoints - a.winPoints);
		JSONArray a = new JSONArray();
		for (Team t : list) {
			a.add(store.teamInfo(t, r.me));
		}
		return a;
	}

	/** MyWinPointInfo: the win points after each change, of the player and of his team. */
	private Object winPointHistory(Req r) {
		Team t = store.teams.get(r.me.teamId);
		List<JSONObject> team = t == null ? new ArrayList<>() : t.winHistory;
		return new JSONObject().fluentPut("personWinpointHistoryList", r.me.winHistory).fluentPut("teamWinpointHistoryList", team)
				.fluentPut("lowestPersonWinpoint", low(r.me.winHistory, true)).fluentPut("highestPersonWinpoint", low(r.me.winHistory, false))
				.fluentPut("lowestTeamWinpoint", low(team, true)).fluentPut("highestTeamWinpoint", low(team, false));
	}

	private static int low(List<JSONObject> history, boolean lowest) {
		int v = history.isEmpty() ? 0 : history.get(0).getIntValue("winpoint");
		for (JSONObject h : history) {
			v = lowest ? Math.min(v, h.getIntValue("winpoint")) : Math.max(v, h.getIntValue("winpoint"));
		}
		return v;
	}

	/** Multipart: name, intro, serverId, blockId, file teamPic. The data is the new team's id. */
	private Object create(Req r) {
		if (!r.me.teamId.isEmpty()) {
			throw new Refusal("您已加入战队");
		}
		Team t = new Team();
		t.id = store.id();
		t.captain = r.me.id;
		t.beforeRank = store.teams.size() + 1;
		store.teams.put(t.id, t);
		edit(t, r);
		join(r.me, t);
		return t.id;
	}

	/** Multipart: teamId and any of name, intro, serverId, blockId, file teamPic. */
	private Object update(Req r) {
		Team t = store.team(r.get("teamId"));
		if (!t.captain.equals(r.me.id)) {
			throw new Refusal("只有队长可以编辑战队");
		}
		edit(t, r);
		return null;
	}

	private void edit(Team t, Req r) {
		if (r.params.containsKey("name")) {
			t.name = r.get("name");
		}
		if (r.params.containsKey("intro")) {
			t.intro = r.get("intro");
		}
		if (!r.get("serverId").isEmpty()) {
			t.serverId = r.get("serverId");
		}
		if (!r.get("blockId").isEmpty()) {
			t.blockId = store.block(r.get("blockId")).getString("id");
		}
		String pic = server.upload(r, "teamPic");
		if (pic != null) {
			t.teamPic = pic;
		}
	}

	private void join(Player p, Team t) {
		p.teamId = t.id;
		t.members.add(p.id);
		for (Team o : store.teams.values()) {
			o.applicants.remove(p.id);
		}
	}

	private Object quit(Req r) {
		Team t = store.team(r.get("teamId"));
		if (t.captain.equals(r.me.id)) {
			throw new Refusal("队长不能退出战队");
		}
		if (!t.members.remove(r.me.id)) {
			throw new Refusal("您不是该战队成员");
		}
		r.me.teamId = "";
		return null;
	}

	/** Asks to join; the captain decides (team/agree, team/refuse). */
	private Object apply(Req r) {
		Team t = store.team(r.get("teamId"));
		if (!r.me.teamId.isEmpty()) {
			throw new Refusal("您已加入战队");
		}
		if (t.applicants.contains(r.me.id)) {
			throw new Refusal("已申请，请等待队长同意");
		}
		t.applicants.add(r.me.id);
		store.msg(t.captain, "T1020", "入队申请", r.me.nickName + "申请加入战队" + t.name).teamId = t.id;
		return null;
	}

	/** The captain removes the members in memberIds (comma separated). */
	private Object editTeamMember(Req r) {
		Team t = captainOf(r);
		for (String id : r.get("memberIds").split(",")) {
			if (!id.equals(t.captain) && t.members.remove(id)) {
				store.players.get(id).teamId = "";
				store.msg(id, "T1033", "移出战队", "您已被移出战队" + t.name).teamId = t.id;
			}
		}
		return null;
	}

	/** [TeamAppealInfo] of the team's open requests to join. */
	private Object applyList(Req r) {
		JSONArray a = new JSONArray();
		for (String id : store.team(r.get("teamId")).applicants) {
			Player p = store.players.get(id);
			a.add(new JSONObject().fluentPut("applyerId", p.id).fluentPut("applyerName", p.nickName)
					.fluentPut("applyerPic", store.url(p.userPic)).fluentPut("applyerRank", store.rank(p)));
		}
		return a;
	}

	/** teamId and applyerId: the captain lets the player in or turns him away. */
	private Object decide(Req r, boolean agree) {
		Team t = captainOf(r);
		Player p = store.player(r.get("applyerId"));
		if (!t.applicants.remove(p.id)) {
			throw new Refusal("没有该入队申请");
		}
		if (agree && !p.teamId.isEmpty()) {
			throw new Refusal("该玩家已加入其他战队");
		}
		if (agree && t.members.size() >= TEAM_SIZE) {
			t.applicants.add(p.id);
			throw new Refusal("战队人数已满");
		}
		if (agree) {
			join(p, t);
			store.msg(p.id, "T1032", "加入战队", "队长同意您加入战队" + t.name).teamId = t.id;
		} else {
			store.msg(p.id, "T1033", "入队申请", "队长拒绝了您加入战队" + t.name + "的申请").teamId = t.id;
		}
		return null;
	}

	private Team captainOf(Req r) {
		Team t = store.team(r.get("teamId"));
		if (!t.captain.equals(r.me.id)) {
			throw new Refusal("只有队长可以管理队员");
		}
		return t;
	}
}
