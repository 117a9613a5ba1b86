/*
 * Checks the server picker (AddServiceAty), which is reached from the profile screen. The test
 * opens the picker, taps server names to toggle them and confirms. It then reads the player's
 * servers back from the server, in their stored order, and reopens the picker to check that the
 * earlier choice is preselected. A second confirm with one name untoggled shows that removing a
 * server is saved too.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.viewWithText;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.person.ui.PersonSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.main.ui.MainAty;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing one's game servers (AddServiceAty) from the profile. */
@RunWith(RobolectricTestRunner.class)
public class AddServiceAtyTest {

	@BeforeClass
	public static void server() {
		// Starts the shared test server once for every test in this class.
		TestSupport.server();
	}

	/**
	 * Taps the profile's lay6 row, catches the AddServiceAty it starts, and waits until both grids
	 * have loaded. It then pins the grid sizes at 8 and 4, so any later tap lands on a known list.
	 */
	private static AddServiceAty open(PersonDataAty data) throws Exception {
		tap(data.findViewById(R.id.lay6));
		final AddServiceAty add = next(data, AddServiceAty.class);
		waitFor("the servers", () -> shows(add, "艾欧尼亚") && shows(add, "无畏先锋"));
		// telecom servers (gameZone 1) above, netcom (0) below
		assertEquals(8, ((GridView) add.findViewById(R.id.telecomList)).getAdapter().getCount());
		assertEquals(4, ((GridView) add.findViewById(R.id.netcomList)).getAdapter().getCount());
		return add;
	}

	private static boolean chosen(AddServiceAty add, String name) {
		// The screen marks a selected server by drawing its name in white, so the selection state
		// is read from the text colour.
		return ((TextView) viewWithText(add, name)).getCurrentTextColor() == Color.WHITE;
	}

	@Test
	public void choosesServersAndChangesThemLater() throws Exception {
		final String me = PersonSupport.player("13909000004", "小刚");
		login("13909000004");
		final MainAty main = PersonSupport.personTab("小刚").get();
		tap(main.findViewById(R.id.info_layout));
		ActivityController<PersonDataAty> controller = PersonSupport.opened(main, PersonDataAty.class);
		final PersonDataAty data = controller.get();
		waitFor("the profile", () -> shows(data, "小刚"));

		final AddServiceAty add = open(data);
		tap(viewWithText(add, "艾欧尼亚"));
		tap(viewWithText(add, "德玛西亚"));
		assertTrue(chosen(add, "艾欧尼亚") && chosen(add, "德玛西亚") && !chosen(add, "祖安"));
		tap(add.findViewById(R.id.okBtn));
		// Confirming finishes the picker only after the choice is saved, so isFinishing is the
		// signal that the server now holds it.
		waitFor("the choice saved", () -> add.isFinishing());
		// names keeps the server's order, so this also checks that the two choices were stored in
		// the order they were tapped.
		assertEquals(Arrays.asList("艾欧尼亚", "德玛西亚"), names(me));

		// Pausing and resuming the profile makes it reload, which is how it comes to show the new
		// servers.
		controller.pause().resume();
		waitFor("the servers on the profile", () -> shows(data, "艾欧尼亚") && shows(data, "德玛西亚"));

		final AddServiceAty again = open(data);
		assertTrue(chosen(again, "艾欧尼亚") && chosen(again, "德玛西亚") && !chosen(again, "祖安"));
		// Tapping an already chosen name toggles it off; the confirm that follows saves only 艾欧尼亚.
		tap(viewWithText(again, "德玛西亚"));
		tap(again.findViewById(R.id.okBtn));
		waitFor("the change saved", () -> again.isFinishing());
		assertEquals(Arrays.asList("艾欧尼亚"), names(me));
	}

	/** The names of the player's servers as the server holds them. */
	private static List<String> names(String userId) throws Exception {
		List<String> names = new ArrayList<>();
		// Reads the "servers" array from the player's myinfo and keeps each entry's name, in
		// order.
		for (Object s : PersonSupport.myinfo(userId).getJSONArray("servers")) {
			names.add(((JSONObject) s).getString("name"));
		}
		return names;
	}
}
