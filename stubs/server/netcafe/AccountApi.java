package netcafe;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

import netcafe.NetcafeServer.Refusal;
import netcafe.NetcafeServer.Req;
import netcafe.Store.Player;

/** Stand-in for NetcafeServer's account paths: SMS code, login, logout, version, game servers, complaints, feedback. */
class AccountApi {

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	AccountApi(NetcafeServer s) {
		store = s.store;
		s.route("common/identify", false, this::identify);
		s.route("common/login", false, this::login);
		s.route("common/logout", true, r -> {
			store.tokens.remove(r.get("token"));
			return new JSONObject();
		});
		s.route("common/version", false, this::version);
		s.route("server/list", false, r -> store.seed.getJSONArray("servers"));
		s.route("complaint", true, r -> keep(store.complaints, r, "toUserId", "toTeamId", "type", "reason"));
		s.route("player/feedback", true, r -> keep(store.feedbacks, r, "feedback"));
	}

	/** Sends a new 4 to 6 digit code to the mobile (printed as the SMS outbox); IdentifyInfo: register 0 for a new account. */
	private Object identify(Req r) {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Refusal("请输入正确的手机号");
		}
		int digits = 4 + random.nextInt(3);
		String code = String.valueOf((int) Math.pow(10, digits - 1) + random.nextInt(9 * (int) Math.pow(10, digits - 1)));
		store.codes.put(mobile, code);
		System.out.println("NetcafeServer SMS to " + mobile + ": 您的验证码是" + code);
		Player p = find(mobile);
		return new JSONObject().fluentPut("register", p == null ? 0 : p.register);
	}

	/** Checks the code; a new mobile becomes a new player. TokenInfo. */
	private Object login(Req r) {
		String mobile = r.get("mobile");
		if (!r.get("identifyCode").equals(store.codes.get(mobile))) {
			throw new Refusal("验证码错误");
		}
		store.codes.remove(mobile);
		Player p = find(mobile);
		if (p == null) {
			p = new Player();
			p.id = store.id();
			p.mobile = mobile;
			p.register = 0;
			p.beforeRank = store.rank(p);
			store.players.put(p.id, p);
		}
		if (!Double.isNaN(r.dbl("lat")) && !Double.isNaN(r.dbl("lng"))) {
			p.lat = r.dbl("lat");
			p.lng = r.dbl("lng");
		}
		store.tokens.values().remove(p.id);
		String token = UUID.randomUUID().toString().replace("-", "");
		store.tokens.put(token, p.id);
		Store.Team team = store.teams.get(p.teamId);
		return new JSONObject().fluentPut("token", token).fluentPut("huanxinId", p.mobile)
				.fluentPut("huanxinPwd", Integer.toHexString(p.mobile.hashCode())).fluentPut("jsonMatchMyinfo", store.playerInfo(p))
				.fluentPut("teamPic", team == null ? "" : store.url(team.teamPic));
	}

	/** UpdateInfo: an update exists when the posted versionNo is below the current one. */
	private Object version(Req r) {
		JSONObject v = store.seed.getJSONObject("version");
		return new JSONObject().fluentPut("update", r.num("versionNo") < v.getIntValue("versionNo"))
				.fluentPut("updUrl", store.base + "/download/" + v.getString("file"));
	}

	private Player find(String mobile) {
		for (Player p : store.players.values()) {
			if (mobile.equals(p.mobile)) {
				return p;
			}
		}
		return null;
	}

	private Object keep(java.util.List<Map<String, String>> list, Req r, String... names) {
		Map<String, String> m = new HashMap<>();
		m.put("from", r.me.id);
		for (String n : names) {
			m.put(n, r.get(n));
		}
		list.add(m);
		return null;
	}
}
