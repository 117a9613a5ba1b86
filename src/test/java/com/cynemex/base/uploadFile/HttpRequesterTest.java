/*
 * Sends uploads through BaseAty.uploadFiles to the NetcafeServer and reads the results back
 * through the server's own paths. Each test logs a phone number in through identify and login,
 * uploads, and then waits until the listener's onFinish has run. The Listener records the progress
 * reports and the final answer, and it keeps a flag that every callback came on the main looper;
 * await checks that flag. setUp makes a fresh BaseAty and clears the stored token, so an upload
 * carries a token only when a test stores one or passes one.
 */
package com.cynemex.base.uploadFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.challenge.TestSupport;
import com.cynemex.base.BaseAty;
import com.cynemex.base.config.Urls;
import com.cynemex.base.utils.SPUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import netcafe.NetcafeServer;

/**
 * Uploads as the edit screens make them, through BaseAty.uploadFiles, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    /**
     * This is the full url of the profile-update path that both the file upload and the
     * plain-field uploads post to.
     */
    private static final String UPD_MYINFO = Urls.APP_URL_DOMAIN + "/api/player/updMyinfo";

    /** Records what the upload reports, and on which thread. */
    static class Listener implements HttpRequester.OnRequestListener {
        boolean finished;
        String response;
        /**
         * Starts true and is ANDed with each callback's check, so one callback off the main looper
         * leaves it false for the rest of the test.
         */
        boolean onMainThread = true;
        /**
         * A value of -1 shows that onProgressing never ran; progressCalls counts its calls.
         */
        int lastSize = -1, lastAllSize = -1, progressCalls;

        @Override
        public void onProgressing(int size, int allSize) {
            // Looper.myLooper() gives the calling thread's looper, which is null on a plain worker
            // thread, so the comparison is false off the main thread.
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            progressCalls++;
            lastSize = size;
            lastAllSize = allSize;
        }

        @Override
        public void onFinish(String response) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            this.response = response;
            finished = true;
        }
    }

    private BaseAty screen;

    @BeforeClass
    public static void startServer() {
        // Calls shared() once before any test; the tests later reach the same server through
        // shared() and through Urls.APP_URL_DOMAIN.
        NetcafeServer.shared();
    }

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(BaseAty.class).setup().get();
        // Clears the token that SPUtil keeps, so one test's login cannot carry into the next; the
        // second upload in anExplicitTokenIsUsedForThatUploadOnly depends on this.
        SPUtil.getInstance().setToken("");
    }

    /**
     * Waits through TestSupport until finished is set, settles, and then fails the test if any
     * callback ran off the main looper.
     */
    private static Listener await(final Listener listener) throws Exception {
        TestSupport.waitFor("the upload", () -> listener.finished);
        TestSupport.settle();
        assertTrue(listener.onMainThread);
        return listener;
    }

    /**
     * Sends a plain GET and decodes the body as UTF-8; it is used for the server's own paths,
     * outside the code under test.
     */
    private static String call(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        return new String(read(conn.getInputStream()), "UTF-8");
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and then closes it; a short read just loops
     * again, because only -1 ends the loop.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /** Logs in through the server's paths and returns the token. */
    private static String login(String mobile) throws Exception {
        call(Urls.APP_URL_DOMAIN + "/api/common/identify?mobile=" + mobile);
        // The identify code is read from the server directly, because the identify answer is not
        // looked at.
        String code = NetcafeServer.shared().lastCode(mobile);
        JSONObject answer = JSON.parseObject(call(Urls.APP_URL_DOMAIN + "/api/common/login?mobile=" + mobile
                + "&identifyCode=" + code));
        // The token sits at data.token in the login answer.
        return answer.getJSONObject("data").getString("token");
    }

    private static JSONObject myInfo(String token) throws Exception {
        // The token is URL-encoded because it goes into a query string.
        return JSON.parseObject(call(Urls.APP_URL_DOMAIN + "/api/player/myinfo?token=" + URLEncoder.encode(token, "UTF-8")))
                .getJSONObject("data");
    }

    @Test
    public void uploadReachesOnFinishOnTheMainThreadWithTheServersAnswer() throws Exception {
        String token = login("13600000001");
        SPUtil.getInstance().setToken(token);
        // The picture is 20000 bytes of the pattern i*31 cut to a byte (i = 9 gives 279, stored as
        // 23), and it is compared byte for byte after the round trip.
        byte[] picture = new byte[20000];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i * 31);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(picture);
        out.close();
        Map<String, String> params = new HashMap<String, String>();
        params.put("nickName", "上传测试");
        // The map holds a null value, and the upload must still end with status 1.
        params.put("blockId", null);

        Listener listener = new Listener();
        screen.uploadFiles(UPD_MYINFO, params, new FormFile[] { new FormFile(file.getPath(), file, "userPic", null, null) },
                listener);
        await(listener);

        assertEquals("1", JSON.parseObject(listener.response).getString("status"));
        assertTrue(listener.progressCalls > 0);
        // The last report must be complete, with size equal to allSize, and allSize must exceed
        // 20000 because the body carries more than the picture's bytes.
        assertEquals(listener.lastAllSize, listener.lastSize);
        assertTrue(listener.lastAllSize > picture.length);
        JSONObject info = myInfo(token);
        // The Chinese nickName comes back from myinfo as it was sent.
        assertEquals("上传测试", info.getString("nickName"));
        // The userPic url from myinfo is fetched back; it must be served as image/png and hold
        // exactly the bytes that were sent.
        HttpURLConnection pic = (HttpURLConnection) new URL(info.getString("userPic")).openConnection();
        assertEquals("image/png", pic.getContentType());
        assertArrayEquals(picture, read(pic.getInputStream()));
    }

    @Test
    public void anExplicitTokenIsUsedForThatUploadOnly() throws Exception {
        String token = login("13600000002");
        Map<String, String> params = new HashMap<String, String>();
        params.put("nickName", "新玩家");

        Listener first = new Listener();
        // The extra token argument applies only to this call; SPUtil still holds the empty token
        // from setUp.
        screen.uploadFiles(UPD_MYINFO, params, null, first, token);
        await(first);
        assertEquals("1", JSON.parseObject(first.response).getString("status"));
        assertEquals("新玩家", myInfo(token).getString("nickName"));

        Listener second = new Listener();
        // Without the token argument the stored empty token is used, and the server refuses with
        // status 0 and errCode 3001.
        screen.uploadFiles(UPD_MYINFO, params, null, second);
        await(second);
        JSONObject answer = JSON.parseObject(second.response);
        assertEquals("0", answer.getString("status"));
        assertEquals(3001, answer.getIntValue("errCode"));
    }

    @Test
    public void unreachableServerReachesOnFinishWithNull() throws Exception {
        // Cuts HOST before its last colon to drop the port, so host:8080 gives host.
        String host = Urls.HOST.substring(0, Urls.HOST.lastIndexOf(':'));
        int port;
        // Port 0 lets the system choose a free port, and closing the socket at once leaves that
        // port with nothing listening, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Listener listener = new Listener();
        // The field starts non-null, so assertNull proves that onFinish wrote null rather than
        // never running.
        listener.response = "unset";
        screen.uploadFiles(Urls.APP_URL_DOMAIN.replace(Urls.HOST, host + ":" + port) + "/api/player/updMyinfo",
                new HashMap<String, String>(), null, listener);
        await(listener);

        assertNull(listener.response);
    }
}
