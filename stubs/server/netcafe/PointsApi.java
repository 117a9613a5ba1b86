/*
 * Registers the points and payment routes on the Store: exchanges take points through Store.pay
 * and post a message, while top-ups only create orders that wx and alipay find by id for the same
 * player.
 */
package netcafe;

import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import netcafe.NetcafeServer.Refusal;
import netcafe.NetcafeServer.Req;
import netcafe.Store.Order;

/**
 * Stand-in for NetcafeServer's points and payment paths: the points centre and ledger, exchanges of points for
 * goods or net-cafe credit (1 point = 1 yuan), and orders (points, cafe top-up) that are given a WeChat or Alipay
 * trade to pay. No payment ever reaches this stand-in, so no order is paid.
 */
class PointsApi {

	private final Store store;

	PointsApi(NetcafeServer s) {
		store = s.store;
		s.route("points/center", true, this::center);
		s.route("points/list", true, r -> Store.page(r.me.ledger, r));
		s.route("points/recharge", true, r -> new JSONObject().fluentPut("id", order(r, "points", "", r.num("money")).id));
		s.route("points/exchange/cash", true, this::cash);
		s.route("points/exchange/goods", true, this::goods);
		s.route("block/recharge", true, this::blockRecharge);
		s.route("pay/wx/tradeUrl", true, this::wx);
		s.route("pay/alipay/tradeUrl", true, this::alipay);
	}

	/** PointsCenter: the caller's points and the goods to exchange. */
	private Object center(Req r) {
		JSONArray goods = new JSONArray();
		for (Object o : store.seed.getJSONArray("goods")) {
			JSONObject g = (JSONObject) ((JSONObject) o).clone();
			goods.add(g.fluentPut("img", store.url(g.getString("img"))));
		}
		return new JSONObject().fluentPut("points", r.me.points).fluentPut("jsonGoods", goods);
	}

	/** blockId, account, cash: points become credit on the account at the cafe. */
	private Object cash(Req r) {
		String bar = store.block(r.get("blockId")).getString("barName");
		int cash = r.num("cash");
		if (cash <= 0) {
			throw new Refusal("请输入兑换金额");
		}
		if (cash > r.me.points) {
			throw new Refusal("积分不足");
		}
		store.pay(r.me, "9", -cash);
		store.msg(r.me.id, "T1030", "兑换网费", "您已用" + cash + "积分兑换" + bar + "网费" + cash + "元，账号" + r.get("account"));
		return null;
	}

	/** blockId, seatNum, goodsId, num: goods brought to the seat, paid with price x num points. */
	private Object goods(Req r) {
		String bar = store.block(r.get("blockId")).getString("barName");
		JSONObject goods = null;
		for (Object o : store.seed.getJSONArray("goods")) {
			goods = ((JSONObject) o).getString("id").equals(r.get("goodsId")) ? (JSONObject) o : goods;
		}
		if (goods == null) {
			throw new Refusal("礼品不存在");
		}
		int total = (int) Math.round(goods.getDoubleValue("price") * Math.max(r.num("num"), 1));
		if (total > r.me.points) {
			throw new Refusal("积分不足");
		}
		store.pay(r.me, "6", -total);
		store.msg(r.me.id, "T1031", "兑换礼品", "您已用" + total + "积分兑换" + goods.getString("name") + "x" + Math.max(r.num("num"), 1)
				+ "，将送到" + bar + r.get("seatNum") + "号座位");
		return null;
	}

	/** blockId, account, moneyId: a top-up of the account at the cafe. PayInfo. */
	private Object blockRecharge(Req r) {
		store.block(r.get("blockId"));
		for (Object o : store.seed.getJSONArray("moneys")) {
			JSONObject m = (JSONObject) o;
			if (m.getString("id").equals(r.get("moneyId"))) {
				Order order = order(r, "block", r.get("blockId"), m.getIntValue("money"));
				order.account = r.get("account");
				order.moneyId = m.getString("id");
				return new JSONObject().fluentPut("id", order.id);
			}
		}
		throw new Refusal("请选择充值金额");
	}

	/** A new unpaid order; the answers (RechargeInfo, PayInfo) give its id. */
	private Order order(Req r, String kind, String blockId, int money) {
		if (money <= 0) {
			throw new Refusal("请选择充值金额");
		}
		Order o = new Order();
		o.id = store.id();
		o.playerId = r.me.id;
		o.kind = kind;
		o.blockId = blockId;
		o.money = money;
		o.createdOn = System.currentTimeMillis();
		store.orders.put(o.id, o);
		return o;
	}

	private Order find(Req r) {
		Order o = store.orders.get(r.get("orderId"));
		if (o == null || !o.playerId.equals(r.me.id)) {
			throw new Refusal("订单不存在");
		}
		return o;
	}

	/** orderId, spbillCreateIp: the WeChat prepay of the order (WXPayInfo). */
	private Object wx(Req r) {
		Order o = find(r);
		// Unlike WeChat Pay, where the prepay id comes from its unified order API and the app's
		// request also needs partnerId and sign, this prepayId is just "wx", the order id and its
		// creation time, with no sign.
		return new JSONObject().fluentPut("prepayId", "wx" + o.id + o.createdOn).fluentPut("packageValue", "Sign=WXPay")
				.fluentPut("nonceStr", UUID.randomUUID().toString().replace("-", ""))
				.fluentPut("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
	}

	/** orderId: the Alipay order string (AlipayInfo.tradeUrl). */
	private Object alipay(Req r) {
		Order o = find(r);
		String subject = o.kind.equals("points") ? "充值积分" : store.barName(o.blockId) + "网费充值";
		return new JSONObject().fluentPut("tradeUrl", "out_trade_no=\"" + o.id + "\"&subject=\"" + subject + "\"&total_fee=\"" + o.money + "\"");
	}
}
