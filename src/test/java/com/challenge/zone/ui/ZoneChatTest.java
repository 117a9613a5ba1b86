/*
 * Exercises the cafe's group chat as it is opened from the zone tab. When the player is not yet a
 * member of the chosen cafe's group, a joining dialog shows before ChatActivity2 opens. From the
 * chat's info page the test opens the cafe's own ZoneAty and then leaves the group. On the next
 * resume the chat closes itself, and the static ZoneFrg.isRefresh flag is raised. One more test
 * rebuilds ZoneAty to check that recreating it does not stack a second page, and another checks
 * that the home cafe's chat opens with no joining dialog.
 */
package com.challenge.zone.ui;

import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.tap;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.zone.ui.ZoneSteps.dialogShows;
import static com.challenge.zone.ui.ZoneSteps.freshStart;
import static com.challenge.zone.ui.ZoneSteps.loggedIn;
import static com.challenge.zone.ui.ZoneSteps.zoneTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The cafe's group chat from the zone tab; its info page opens the cafe's page or leaves the group. */
@RunWith(RobolectricTestRunner.class)
public class ZoneChatTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	@Before
	public void setUp() throws Exception {
		// The chat tests switch between cafes, so the saved cafe and ZoneFrg.isRefresh are cleared
		// before each one.
		freshStart();
	}

	@Test
	public void joinAnotherCafesChatOpenItsPageThenLeave() throws Exception {
		loggedIn("13908000001");
		final MainAty main = zoneTab("上海市徐汇区漕溪北路88号").get();
		// Opens the cafe picker from the top bar, so that this player's home cafe in Xuhui is
		// swapped for the Futian one.
		main.findViewById(R.id.tvTopLeft).performClick();
		waitFor("the picker", () -> dialogShows("星河网咖(福田店)"));
		clickInDialog("星河网咖(福田店)");
		waitFor("the picked cafe", () -> shows(main, "深圳市福田区深南大道6008号"));

		// not a member: joined first, then the street chat
		main.findViewById(R.id.zoneChatLayout).performClick();
		// The player is not in the Futian cafe's group, so a tap on the chat first shows the
		// joining dialog.
		assertTrue(dialogShows("正在加入..."));
		// The chat is built from the intent the zone tab fired, and the controller is kept to
		// resume it after the group is left.
		ActivityController<ChatActivity2> controller = Robolectric.buildActivity(ChatActivity2.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ChatActivity2 chat = controller.get();
		// The chat target is the group named from blockId 1, which is the Futian cafe.
		assertEquals("block1", chat.getToChatUsername());
		assertTrue(shows(chat, "街区群聊"));

		// 详情: the cafe's page
		tap(chat, "详情");
		final ZoneInformationAty info = next(chat, ZoneInformationAty.class);
		tap(info, "进入街区");
		final ZoneAty cafe = next(info, ZoneAty.class);
		waitFor("the cafe's page", () -> shows(cafe, "深圳市福田区深南大道6008号"));
		assertTrue(shows(cafe, "星河网咖(福田店)"));
		// ZoneAty opened on its own hides the header layout that the zone tab shows.
		assertEquals(View.GONE, cafe.findViewById(R.id.fragheaderLayout).getVisibility());

		// leaving the group closes the info page, and the chat when it comes back
		tap(info, "退出群聊");
		// Leaving the group is a request, so the info page closes only once the answer has come
		// back.
		waitFor("the info page to close", () -> info.isFinishing());
		// The chat checks on resume whether its group was left, so the pause and resume is what
		// makes it finish.
		controller.pause().resume();
		assertTrue(chat.isFinishing());
		// The zone tab is flagged to reload, since the player is no longer in that cafe's group.
		assertTrue(ZoneFrg.isRefresh);
	}

	@Test
	public void theCafesPageTurnedStaysOnePage() throws Exception {
		ActivityController<ZoneAty> controller = Robolectric.buildActivity(ZoneAty.class,
				new Intent().putExtra("blockId", "1")).setup().recreate();
		final ZoneAty cafe = controller.get();
		waitFor("the cafe's page", () -> shows(cafe, "深圳市福田区深南大道6008号"));
		// The rebuilt activity must hold a single child in its zone container, not one page added
		// for each creation.
		assertEquals(1, ((ViewGroup) cafe.findViewById(R.id.zone)).getChildCount());
		assertEquals(View.GONE, cafe.findViewById(R.id.fragheaderLayout).getVisibility());
	}

	@Test
	public void theHomeCafesChatOpensAtOnce() throws Exception {
		// The player registered by loggedIn has 星河网咖(徐汇店) as home, so the Xuhui page is this
		// player's own cafe.
		loggedIn("13908000002");
		MainAty main = zoneTab("上海市徐汇区漕溪北路88号").get();
		assertTrue(shows(main, "我的主场"));
		// Clears the dialog history so that a null result below can only mean that no dialog was
		// shown.
		ShadowDialog.reset();
		main.findViewById(R.id.zoneChatLayout).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(ChatActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
