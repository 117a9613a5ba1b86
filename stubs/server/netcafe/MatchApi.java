package netcafe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import netcafe.NetcafeServer.Refusal;
import netcafe.NetcafeServer.Req;
import netcafe.Store.Check;
import netcafe.Store.Match;
import netcafe.Store.Player;

/**
 * Stand-in for NetcafeServer's match paths: the home board, publishing, joining, cancelling and settling
 * challenges (type 1 solo, 2 team, 3 开黑), appeals, 开黑 applications and comments.
 * Match status: 1 open, 2 accepted, 3 started (both confirm the result), 4 a side claimed the win (the loser
 * agrees or appeals until updatedOn), 5 finished (开黑: formed), 7 appealed, 8 cancelled with the bet back,
 * 9 cancelled after acceptance (the canceller's side is the loser), 22 no result confirmed, bets back.
 * Bets are taken on start and join; the winner gets both bets.
 */
class MatchApi {

	static final long APPEAL_TIME = Store.HOUR, EXPIRE = 24 * Store.HOUR, KAIHEI_SIZE = 5;

	private final Store store;

	MatchApi(NetcafeServer s) {
		store = s.store;
		s.route("player/home", false, this::home);
		s.route("player/home/match", false, this::homeMatch);
		s.route("match/detail", false, r -> info(store.match(r.get("matchId")), r));
		s.route("match/myMatch", true, r -> infos(Store.page(mine(r.me, r.num("status")), r), r));
		s.route("match/start", true, this::start);
		s.route("match/join", true, this::join);
		s.route("match/cancel", true, this::cancel);
		s.route("match/confirm", true, this::confirm);
		s.route("match/agreement", true, this::agreement);
		s.route("match/appeal", true, this::appeal);
		s.route("match/gangUpCheck", true, this::gangUpCheck);
		s.route("match/getGangUpCheck", true, this::getGangUpCheck);
		s.route("player/comment", true, this::comment);
		s.route("player/comment/getMstComment", false, r -> {
			JSONArray a = new JSONArray();
			for (Object c : store.seed.getJSONArray("comments")) {
				a.add(new JSONObject().fluentPut("comment", c));
			}
			return a;
		});
	}

	/** The changes that time makes: accepted matches start, unanswered ones lapse, claimed wins become final. */
	void tick() {
		long now = System.currentTimeMillis();
		for (Match m : store.matches.values()) {
			if (m.type == 3) {
				if (m.status == 1 && now >= m.startTime + Store.HOUR) {
					m.status = agreed(m) > 0 ? 5 : 8;
					m.updatedOn = now;
					for (Check c : m.checks) {
						c.status = c.status.equals("0") ? "8" : c.status;
					}
					store.msg(m.starter, "T1014", "开黑", m.status == 5 ? "开黑成功，游戏开始" : "长时间无人加入，开黑已取消").matchId = m.id;
				}
				continue;
			}
			if (m.status == 1 && now >= m.startTime + EXPIRE) {
				change(m, 8, now);
				store.pay(store.players.get(m.starter), "8", m.bet);
				store.msg(m.starter, "T1008", "对战取消", "无人应战，对战已取消，退还" + m.bet + "积分").matchId = m.id;
			}
			if (m.status == 2 && now >= m.startTime) {
				change(m, 3, now);
				for (String u : Arrays.asList(m.starter, m.challenger)) {
					store.msg(u, "T1003", "对战开始", "对战已开始，比赛结束后请确认结果").matchId = m.id;
				}
			}
			if (m.status == 3 && now >= m.startTime + EXPIRE) {
				change(m, 22, now);
				for (String u : Arrays.asList(m.starter, m.challenger)) {
					store.pay(store.players.get(u), "8", m.bet);
					store.msg(u, "T1008", "对战取消", "长时间未确认结果，对战已取消，退还" + m.bet + "积分").matchId = m.id;
				}
			}
			if (m.status == 4 && now >= m.updatedOn) {
				change(m, 5, now);
				settle(m);
				for (String u : Arrays.asList(m.starter, m.challenger)) {
					store.msg(u, "T1009", "比赛结果", "比赛结果已确认").matchId = m.id;
				}
			}
		}
	}

	private static void change(Match m, int status, long now) {
		m.status = status;
		m.updatedOn = now;
	}

	/** The winner's player gets both bets and win points (solo: the player's, team: the team's). */
	private void settle(Match m) {
		Player winner = store.players.get(user(m, m.winner));
		store.pay(winner, "3", 2 * m.bet);
		if (m.type == 2) {
			store.addWinPoints(store.teams.get(m.winner), m.bet);
			store.teams.get(m.winner).winNum++;
			store.teams.get(m.loser).failNum++;
		} else {
			store.addWinPoints(winner, m.bet);
		}
	}

	// ---------- sides: players for solo, teams for team matches ----------

	private static boolean starterSide(Match m, Player p) {
		return p.id.equals(m.starter) || m.type == 2 && !p.teamId.isEmpty() && p.teamId.equals(m.starterTeam);
	}

	private static boolean challengerSide(Match m, Player p) {
		return p.id.equals(m.challenger) || m.type == 2 && !p.teamId.isEmpty() && p.teamId.equals(m.challengerTeam);
	}

	private static String side(Match m, boolean starter) {
		return m.type == 2 ? (starter ? m.starterTeam : m.challengerTeam) : (starter ? m.starter : m.challenger);
	}

	/** The player who plays for a side (winner/loser id). */
	private static String user(Match m, String side) {
		return side.equals(side(m, true)) ? m.starter : m.challenger;
	}

	/** True when the caller is on the starter's side, false on the challenger's; refused on neither. */
	private static boolean mySide(Match m, Player p) {
		if (starterSide(m, p)) {
			return true;
		}
		if (challengerSide(m, p)) {
			return false;
		}
		throw new Refusal("您不是该对战的参与者");
	}

	private static int agreed(Match m) {
		int n = 0;
		for (Check c : m.checks) {
			n += c.status.equals("1") ? 1 : 0;
		}
		return n;
	}

	private static Check checkOf(Match m, Player p) {
		for (Check c : m.checks) {
			if (p != null && c.applyerId.equals(p.id)) {
				return c;
			}
		}
		return null;
	}

	/** The player's matches, newest first, in a status group of the my-matches tabs (0 all, 12 to start, 3 going on, 11 ended, 10 appealed). */
	List<Match> mine(Player p, int group) {
		List<Match> list = new ArrayList<>();
		for (Match m : store.matches.values()) {
			int s = m.status;
			boolean in = group == 12 ? s == 1 || s == 2 : group == 3 ? s == 3 || s == 4
					: group == 11 ? s == 5 || s == 8 || s == 9 || s == 22 : group == 10 ? s == 7 : true;
			if (in && (starterSide(m, p) || challengerSide(m, p) || checkOf(m, p) != null)) {
				list.add(0, m);
			}
		}
		return list;
	}

	// ---------- views ----------

	private JSONObject check(Check c) {
		Player p = store.players.get(c.applyerId);
		return new JSONObject().fluentPut("id", c.id).fluentPut("matchId", c.matchId).fluentPut("applyerId", p.id)
				.fluentPut("applyerName", p.nickName).fluentPut("applyerPic", store.url(p.userPic))
				.fluentPut("applyerHuanxinId", p.mobile).fluentPut("applyerRank", store.rank(p)).fluentPut("status", c.status);
	}

	/** MatchInfo as the caller sees it (distance from the posted lng/lat, his comment, his 开黑 application). */
	JSONObject info(Match m, Req r) {
		JSONArray joined = new JSONArray();
		for (Check c : m.checks) {
			if (c.status.equals("1")) {
				joined.add(check(c));
			}
		}
		Check mine = checkOf(m, r.me);
		boolean commented = false;
		for (String[] c : store.comments) {
			commented |= r.me != null && c[0].equals(m.id) && c[1].equals(r.me.id);
		}
		Player challenger = store.players.get(m.challenger);
		return new JSONObject().fluentPut("id", m.id).fluentPut("type", m.type).fluentPut("status", String.valueOf(m.status))
				.fluentPut("bet", m.bet).fluentPut("startTime", m.startTime).fluentPut("updatedOn", m.updatedOn)
				.fluentPut("serverName", store.serverName(m.serverId)).fluentPut("online", m.online)
				.fluentPut("blockName", store.barName(m.blockId)).fluentPut("distance", m.online.equals("1") ? 0 : store.distance(r, m.blockId))
				.fluentPut("msg", m.msg).fluentPut("starter", store.playerInfo(store.players.get(m.starter)))
				.fluentPut("challenger", challenger == null ? null : store.playerInfo(challenger))
				.fluentPut("starterTeam", m.type == 2 ? store.teamBrief(store.teams.get(m.starterTeam)) : null)
				.fluentPut("challengerTeam", store.teams.containsKey(m.challengerTeam) ? store.teamBrief(store.teams.get(m.challengerTeam)) : null)
				.fluentPut("winner", m.winner).fluentPut("loser", m.loser).fluentPut("isComment", commented ? "1" : "0")
				.fluentPut("groups", m.type == 3 ? "kaihei" + m.id : "").fluentPut("jsonMatchCheckList", joined)
				.fluentPut("jsonMatchCheck", mine == null ? null : check(mine)).fluentPut("joinNum", 1 + joined.size());
	}

	JSONArray infos(List<Match> list, Req r) {
		JSONArray a = new JSONArray();
		for (Match m : list) {
			a.add(info(m, r));
		}
		return a;
	}

	List<Match> open() {
		List<Match> list = new ArrayList<>();
		for (Match m : store.matches.values()) {
			if (m.status == 1) {
				list.add(m);
			}
		}
		list.sort(Comparator.comparingLong(m -> m.startTime));
		return list;
	}

	// ---------- paths ----------

	/** BookInfo: banners, the open challenges, and for a player his unread count, running matches and lost matches to decide. */
	private Object home(Req r) {
		JSONArray banners = new JSONArray(), running = new JSONArray(), waiting = new JSONArray();
		for (Object b : store.seed.getJSONArray("banners")) {
			banners.add(new JSONObject().fluentPut("url", store.url((String) b)));
		}
		if (r.me != null) {
			for (Match m : mine(r.me, 0)) {
				if (m.status == 2 || m.status == 3) {
					running.add(info(m, r));
				} else if (m.status == 4 && m.loser.equals(side(m, mySide(m, r.me)))) {
					waiting.add(new JSONObject().fluentPut("id", m.id).fluentPut("title", "比赛失败").fluentPut("content",
							"对方确认在" + new java.text.SimpleDateFormat("M月d日 HH:mm").format(m.startTime) + "的对战中获胜，您可以接受结果或提出申诉"));
				}
			}
		}
		return new JSONObject().fluentPut("jsonBannerList", banners).fluentPut("jsonMatchList", infos(open(), r))
				.fluentPut("newNum", r.me == null ? 0 : store.unread(r.me)).fluentPut("jsonMatchMyinfo", r.me == null ? null : store.playerInfo(r.me))
				.fluentPut("runningMatchList", running).fluentPut("waitFinishedMatchList", waiting);
	}

	/** [MatchInfo] filtered by type, serverId (a comma list) and status, sorted by sortName (start_time, bet, distance), paged. */
	private Object homeMatch(Req r) {
		List<String> servers = Arrays.asList(r.get("serverId").split(","));
		List<Match> list = new ArrayList<>();
		for (Match m : store.matches.values()) {
			if ((r.num("type") == 0 || m.type == r.num("type")) && (r.get("serverId").isEmpty() || servers.contains(m.serverId))
					&& (r.get("status").isEmpty() || String.valueOf(m.status).equals(r.get("status")))) {
				list.add(m);
			}
		}
		String sort = r.get("sortName");
		Comparator<Match> by = sort.equals("bet") ? Comparator.comparingInt(m -> m.bet)
				: sort.equals("distance") ? Comparator.comparingLong(m -> m.online.equals("1") ? 0 : store.distance(r, m.blockId))
				: Comparator.comparingLong(m -> m.startTime);
		boolean asc = r.get("sortOrder").isEmpty() ? !sort.equals("bet") : r.get("sortOrder").equals("asc");
		list.sort(asc ? by : by.reversed());
		return infos(Store.page(list, r), r);
	}

	/** type, teamId (team), time (ms), serverId, blockId (offline), msg, bet, online. Data: {data: MatchInfo}. */
	private Object start(Req r) {
		Match m = new Match();
		m.type = r.num("type");
		if (m.type < 1 || m.type > 3) {
			throw new Refusal("请选择对战类型");
		}
		if (m.type == 2 && r.me.teamId.isEmpty()) {
			throw new Refusal("请先创建或加入战队");
		}
		try {
			m.startTime = Long.parseLong(r.get("time"));
		} catch (NumberFormatException e) {
			throw new Refusal("请选择游戏时间");
		}
		if (!store.servers.containsKey(r.get("serverId"))) {
			throw new Refusal("请选择游戏区服");
		}
		m.serverId = r.get("serverId");
		m.online = r.get("online").equals("1") ? "1" : "0";
		m.blockId = m.online.equals("1") ? "" : store.block(r.get("blockId")).getString("id");
		m.msg = r.get("msg");
		m.bet = m.type == 3 ? 0 : r.num("bet");
		if (m.bet > r.me.points) {
			throw new Refusal("积分不足");
		}
		m.id = store.id();
		m.starter = r.me.id;
		m.starterTeam = m.type == 2 ? r.me.teamId : "";
		m.updatedOn = System.currentTimeMillis();
		store.matches.put(m.id, m);
		if (m.bet > 0) {
			store.pay(r.me, "5", -m.bet);
		}
		return new JSONObject().fluentPut("data", info(m, r));
	}

	/** matchId, type, teamId (team). Solo and team: accept with the same bet; 开黑: apply to the starter. */
	private Object join(Req r) {
		Match m = store.match(r.get("matchId"));
		if (m.status != 1) {
			throw new Refusal(m.type == 3 ? "开黑已结束" : "该挑战已被应战");
		}
		if (m.starter.equals(r.me.id)) {
			throw new Refusal("不能应战自己发起的对战");
		}
		if (m.type == 3) {
			if (checkOf(m, r.me) != null) {
				throw new Refusal("您已申请加入");
			}
			if (agreed(m) + 1 >= KAIHEI_SIZE) {
				throw new Refusal("开黑人数已满");
			}
			Check c = new Check();
			c.id = store.id();
			c.matchId = m.id;
			c.applyerId = r.me.id;
			m.checks.add(c);
			store.msg(m.starter, "T1013", "开黑申请", r.me.nickName + "申请加入您的开黑").matchId = m.id;
			return null;
		}
		if (m.type == 2 && r.me.teamId.isEmpty()) {
			throw new Refusal("请先创建或加入战队");
		}
		if (m.type == 2 && r.me.teamId.equals(m.starterTeam)) {
			throw new Refusal("不能应战自己战队的挑战");
		}
		if (m.bet > r.me.points) {
			throw new Refusal("积分不足");
		}
		store.pay(r.me, "5", -m.bet);
		m.challenger = r.me.id;
		m.challengerTeam = m.type == 2 ? r.me.teamId : "";
		change(m, 2, System.currentTimeMillis());
		store.msg(m.starter, "T1001", "应战通知", r.me.nickName + "接受了您的挑战").matchId = m.id;
		return null;
	}

	/** Before acceptance the bet comes back; after it the canceller's side loses its bet to the other side. */
	private Object cancel(Req r) {
		Match m = store.match(r.get("matchId"));
		boolean starter = mySide(m, r.me);
		if (m.status == 1) {
			change(m, 8, System.currentTimeMillis());
			store.pay(store.players.get(m.starter), "4", m.bet);
		} else if (m.status == 2) {
			change(m, 9, System.currentTimeMillis());
			m.loser = side(m, starter);
			m.winner = side(m, !starter);
			String other = user(m, m.winner);
			store.pay(store.players.get(other), "4", 2 * m.bet);
			store.msg(other, "T1002", "对战取消", "对方取消了对战，您获得" + m.bet + "积分").matchId = m.id;
		} else {
			throw new Refusal("对战已开始，不能取消");
		}
		return null;
	}

	/** result 1: my side won, the other side agrees or appeals; result 0: my side lost, the match is settled. */
	private Object confirm(Req r) {
		Match m = store.match(r.get("matchId"));
		boolean starter = mySide(m, r.me);
		if (m.status != 3) {
			throw new Refusal(m.status < 3 ? "比赛还未开始" : "比赛结果已确认");
		}
		boolean won = r.get("result").equals("1");
		m.winner = side(m, won == starter);
		m.loser = side(m, won != starter);
		String other = side(m, !starter);
		String when = new java.text.SimpleDateFormat("M月d日 HH:mm").format(m.startTime);
		if (won) {
			change(m, 4, System.currentTimeMillis() + APPEAL_TIME);
			store.msg(user(m, other), "T1006", "比赛失败", "对方确认在" + when + "的对战中获胜，您可以接受结果或提出申诉").matchId = m.id;
		} else {
			change(m, 5, System.currentTimeMillis());
			settle(m);
			store.msg(user(m, other), "T1005", "比赛胜利", "对方确认您在" + when + "的对战中获胜，获得" + m.bet + "积分").matchId = m.id;
		}
		return null;
	}

	/** The loser accepts a claimed win. */
	private Object agreement(Req r) {
		Match m = lost(r, false);
		change(m, 5, System.currentTimeMillis());
		settle(m);
		store.msg(user(m, m.winner), "T1009", "比赛结果", "对方已接受比赛结果，您获得" + m.bet + "积分").matchId = m.id;
		return null;
	}

	/** The loser appeals a claimed win (reason optional). AppealInfo: the appeal's chat group. */
	private Object appeal(Req r) {
		Match m = lost(r, true);
		if (m.status == 4) {
			m.status = 7;
			store.msg(user(m, m.winner), "T1007", "对方申诉", "对方对比赛结果提出申诉，请等待客服裁决").matchId = m.id;
		}
		if (!r.get("reason").isEmpty()) {
			m.reason = r.get("reason");
		}
		return new JSONObject().fluentPut("appealId", m.id).fluentPut("appealHuanxinId", "appeal" + m.id)
				.fluentPut("appealHuanxinName", "申诉" + m.id);
	}

	/** A match the caller's side lost by the other side's claim (status 4; for an appeal also 7). */
	private Match lost(Req r, boolean appeal) {
		Match m = store.match(r.get("matchId"));
		boolean starter = mySide(m, r.me);
		if (!(m.status == 4 || appeal && m.status == 7) || !m.loser.equals(side(m, starter))) {
			throw new Refusal("比赛结果已确认");
		}
		return m;
	}

	/** matchCheckId, status 1 agree / 2 refuse: the 开黑 starter decides an application. */
	private Object gangUpCheck(Req r) {
		for (Match m : store.matches.values()) {
			for (Check c : m.checks) {
				if (c.id.equals(r.get("matchCheckId"))) {
					if (!m.starter.equals(r.me.id)) {
						throw new Refusal("只有发起人可以审核");
					}
					if (!c.status.equals("0")) {
						throw new Refusal("该申请已处理");
					}
					boolean agree = r.get("status").equals("1");
					if (agree && agreed(m) + 1 >= KAIHEI_SIZE) {
						throw new Refusal("开黑人数已满");
					}
					c.status = agree ? "1" : "2";
					if (agreed(m) + 1 == KAIHEI_SIZE) {
						change(m, 5, System.currentTimeMillis());
					}
					Store.Message msg = store.msg(c.applyerId, agree ? "T1011" : "T1012", "开黑申请",
							agree ? "发起人同意您加入开黑" : "发起人拒绝了您的开黑申请");
					msg.matchId = m.id;
					msg.groupId = "kaihei" + m.id;
					return null;
				}
			}
		}
		throw new Refusal("申请不存在");
	}

	/** [MatchCheckInfo] of the applications waiting for the starter. */
	private Object getGangUpCheck(Req r) {
		JSONArray a = new JSONArray();
		for (Check c : store.match(r.get("matchId")).checks) {
			if (c.status.equals("0")) {
				a.add(check(c));
			}
		}
		return a;
	}

	/** matchId, toId, comment: one comment per match and player. */
	private Object comment(Req r) {
		Match m = store.match(r.get("matchId"));
		store.player(r.get("toId"));
		if (r.get("comment").isEmpty()) {
			throw new Refusal("请输入评价");
		}
		for (String[] c : store.comments) {
			if (c[0].equals(m.id) && c[1].equals(r.me.id)) {
				throw new Refusal("您已评价过");
			}
		}
		store.comments.add(new String[] { m.id, r.me.id, r.get("toId"), r.get("comment") });
		return null;
	}
}
