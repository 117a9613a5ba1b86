/*
 * Opens LoginAty, taps the registration-agreement link and checks that AgreementAty shows the
 * agreement title. It also checks that the WebView was pointed at a URL which, fetched directly
 * over HTTP, answers 200 with the agreement heading. server() is called before the activity is
 * built, since the page is read back from that URL.
 */
package com.challenge.user.ui;

import static com.challenge.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.challenge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The registration agreement, opened from LoginAty, is the server's page. */
@RunWith(RobolectricTestRunner.class)
public class AgreementAtyTest {

	@Test
	public void theAgreementIsTheServersPage() throws Exception {
		server();
		LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
		click(login, "《用户注册协议》");
		AgreementAty agreement = next(login, AgreementAty.class);
		assertTrue(shows(agreement, "艾哟APP用户注册协议"));

		// Robolectric's WebView fetches nothing: read the page it was given from the server
		String url = shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl();
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			// The \A delimiter makes Scanner return the whole body as one token, so contains()
			// searches the entire page.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>用户注册协议</h3>"));
		}
	}
}
