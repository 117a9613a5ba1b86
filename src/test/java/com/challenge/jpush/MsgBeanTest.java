package com.challenge.jpush;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * The JPush extra is read by MsgBeanUtils with fastjson and by NotifyUtils with Gson; T1010 opens
 * the match's group chat with groupId and matchId.
 */
public class MsgBeanTest {

	private static final String EXTRA = "{\"task\":\"T1010\",\"matchId\":\"88\",\"groupId\":\"hx1\"}";

	@Test
	public void bothParsersReadTheExtra() {
		for (MsgBean bean : new MsgBean[] { JSON.parseObject(EXTRA, MsgBean.class),
				new Gson().fromJson(EXTRA, MsgBean.class) }) {
			assertEquals("T1010", bean.getTask());
			assertEquals("88", bean.getMatchId());
			assertEquals("hx1", bean.getGroupId());
		}
	}
}
