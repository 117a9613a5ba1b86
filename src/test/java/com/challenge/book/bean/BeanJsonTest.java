package com.challenge.book.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.challenge.main.bean.UpdateBean;
import com.challenge.user.bean.TokenInfo;
import com.challenge.zone.bean.AreaBlockInfo;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * RequestUtil parses each answer with fastjson into the bean class the screen names; the screens
 * then cast list elements and nested objects, compare numbers and pass some beans in Intents.
 */
public class BeanJsonTest {

	private static final String HOME = "{\"status\":\"1\",\"message\":\"\",\"data\":{"
			+ "\"jsonBannerList\":[{\"url\":\"http://img/1.jpg\"}],\"newNum\":2,"
			+ "\"jsonMatchList\":[{\"id\":88,\"type\":3,\"status\":2,\"bet\":20,\"startTime\":1420167600000,"
			+ "\"serverName\":\"艾欧尼亚\",\"online\":\"0\",\"blockName\":\"星河网咖\",\"distance\":1530.5,"
			+ "\"starter\":{\"id\":\"u1\",\"nickName\":\"A\",\"rank\":12},"
			+ "\"starterTeam\":{\"id\":\"t1\",\"rank\":3,\"jsonMatchMyinfos\":[{\"id\":\"u1\"}]},"
			+ "\"jsonMatchCheckList\":[{\"id\":\"c1\",\"applyerId\":\"u5\",\"applyerRank\":40,\"status\":0}],"
			+ "\"jsonMatchCheck\":null,\"joinNum\":1}],"
			+ "\"runningMatchList\":[],"
			+ "\"waitFinishedMatchList\":[{\"id\":\"87\",\"title\":\"比赛失败\",\"content\":\"…\"}]}}";

	@Test
	public void theHomeFeedParsesIntoTypedMatches() {
		BookBean bean = JSON.parseObject(HOME, BookBean.class);
		MatchInfo match = bean.getData().getJsonMatchList().get(0);
		// ids and statuses are strings even when the server sends numbers (BookAdapter compares
		// them with equals, SetActionTagUtils parses them)
		assertEquals("88", match.getId());
		assertEquals("2", match.getStatus());
		assertEquals(3, match.getType());
		assertEquals(1420167600000L, match.getStartTime());
		assertEquals(1530.5, match.getDistance(), 0);
		assertEquals("A", match.getStarter().getNickName());
		assertEquals(12, match.getStarter().getRank());
		// WarBookDetailAty adds placeholder members to the team's list
		match.getStarterTeam().getJsonMatchMyinfos().add(new MatchMyInfo());
		MatchCheckInfo check = match.getJsonMatchCheckList().get(0);
		assertEquals("0", check.getStatus());
		assertEquals(40, check.getApplyerRank());
		assertNull(match.getJsonMatchCheck());
		assertEquals("http://img/1.jpg", bean.getData().getJsonBannerList().get(0).getUrl());
		assertEquals("87", bean.getData().getWaitFinishedMatchList().get(0).getId());
		assertEquals(2, bean.getData().getNewNum());
	}

	@Test
	public void theUpdateFlagIsReadFromUpdate() {
		UpdateBean bean = JSON.parseObject(
				"{\"status\":\"1\",\"data\":{\"update\":true,\"updUrl\":\"http://h/app.apk\"}}", UpdateBean.class);
		assertTrue(bean.getData().isUpdate());
		assertEquals("http://h/app.apk", bean.getData().getUpdUrl());
	}

	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(T object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void beansPassedInIntentsSerialize() throws Exception {
		// PerfectAty.actionStart puts the login answer in a Bundle, with the player inside it.
		TokenInfo token = JSON.parseObject("{\"token\":\"t\",\"jsonMatchMyinfo\":{\"id\":\"u1\",\"points\":30}}",
				TokenInfo.class);
		TokenInfo copy = roundTrip(token);
		assertEquals("u1", copy.getJsonMatchMyinfo().getId());
		assertEquals(30, copy.getJsonMatchMyinfo().getPoints());
		// OnlineReChargeAty and PayAty pass the chosen net cafe.
		AreaBlockInfo block = new AreaBlockInfo();
		block.setBarName("星河网咖");
		assertEquals("星河网咖", roundTrip(block).getBarName());
	}
}
