package netcafe;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import netcafe.NetcafeServer.Refusal;
import netcafe.NetcafeServer.Req;
import netcafe.Store.Message;

/** Stand-in for NetcafeServer's message centre: the messages the server made when a match, team, booking or exchange of the player changed. */
class MessageApi {

	private final Store store;

	MessageApi(NetcafeServer s) {
		store = s.store;
		s.route("message/center", true, this::center);
		s.route("message/update", true, this::update);
	}

	/** nowPage: {jsonMessageList: [PushMsgInfo], newNum: unread count}, newest first. */
	private Object center(Req r) {
		List<Message> mine = new ArrayList<>();
		for (Message m : store.messages) {
			if (m.playerId.equals(r.me.id)) {
				mine.add(m);
			}
		}
		JSONArray list = new JSONArray();
		for (Message m : Store.page(mine, r)) {
			list.add(new JSONObject().fluentPut("id", m.id).fluentPut("task", m.task).fluentPut("title", m.title)
					.fluentPut("content", m.content).fluentPut("matchId", m.matchId).fluentPut("groupId", m.groupId)
					.fluentPut("teamId", m.teamId));
		}
		return new JSONObject().fluentPut("jsonMessageList", list).fluentPut("newNum", store.unread(r.me));
	}

	/** messageId: the message is read. */
	private Object update(Req r) {
		for (Message m : store.messages) {
			if (m.id.equals(r.get("messageId")) && m.playerId.equals(r.me.id)) {
				m.read = true;
				return null;
			}
		}
		throw new Refusal("消息不存在");
	}
}
