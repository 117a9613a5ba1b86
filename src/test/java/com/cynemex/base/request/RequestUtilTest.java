/*
 * Runs requests the way screens do, through BaseAty.requestData, against the local NetcafeServer.
 * The test checks which callback each outcome reaches: success, a refused status, a refused token,
 * an unreachable host or a cancelled request. Screen logs every callback in order together with
 * its tag and notes whether each one came on the main thread. await then waits until the expected
 * number of callbacks has arrived and confirms that no extra one came. setUp builds a new Screen
 * and clears the stored token, so every request starts out logged out.
 */
package com.cynemex.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.challenge.TestSupport;
import com.challenge.person.bean.MyBean;
import com.challenge.user.bean.IdentifyBean;
import com.challenge.user.bean.TokenBean;
import com.challenge.zone.bean.AddressBean;
import com.challenge.zone.bean.CityBlockInfo;
import com.cynemex.base.BaseAty;
import com.cynemex.base.config.Urls;
import com.cynemex.base.utils.SPUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import netcafe.NetcafeServer;

/**
 * Requests as the screens make them, through BaseAty's requestData, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    /** A screen that records its request callbacks and keeps BaseAty's handling. */
    public static class Screen extends BaseAty {
        /**
         * Callbacks in the order they arrived, each written as the event followed by its tag.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * The bean of the latest success or failure callback; it is null when a failure had no
         * bean.
         */
        RequestBean bean;
        /**
         * Starts true and turns false for good once any callback arrives off the main thread.
         */
        boolean onMainThread = true;

        void get(String tag, String url, Class<? extends RequestBean> bean, HashMap<String, String> params) {
            requestData(tag, url, RM.GET, bean, params);
        }

        void post(String tag, String url, Class<? extends RequestBean> bean, HashMap<String, String> params) {
            requestData(tag, url, RM.POST, bean, params);
        }

        void cancel(String tag) {
            cancelRequest(tag);
        }

        private void record(String event) {
            // The &= means a single callback off the main thread is enough to make the check in
            // await fail.
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        @Override
        public void requestSuccess(RequestBean baseBean, Config config) {
            // The super calls keep BaseAty's own handling, such as its toasts, so the tests also
            // check what a real screen shows.
            super.requestSuccess(baseBean, config);
            bean = baseBean;
            record("success " + baseBean.getRequestTag());
        }

        @Override
        public void requestFail(RequestBean baseBean, Config config) {
            super.requestFail(baseBean, config);
            bean = baseBean;
            // A failure with no bean, as when the host cannot be reached, is logged as "fail
            // null".
            record(baseBean == null ? "fail null" : "fail " + baseBean.getRequestTag());
        }

        @Override
        public void requestTokenInvalid(String requestTag, Config config) {
            super.requestTokenInvalid(requestTag, config);
            record("tokenInvalid " + requestTag);
        }
    }

    private Screen screen;

    @BeforeClass
    public static void startServer() {
        NetcafeServer.shared();
    }

    @Before
    public void setUp() {
        // A fresh Screen for each test, so the events from an earlier test are never counted.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Clears any token left by an earlier test, so requests go out logged out unless a test
        // logs in.
        SPUtil.getInstance().setToken("");
    }

    /**
     * Takes keys and values in turn, so ("mobile", "1") becomes {mobile=1}; the count must be
     * even. A null value is kept as null in the map.
     */
    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Waits until at least this many callbacks have come, then settles so that any late extra one
     * lands. The exact count is then asserted, which catches a request that called back twice.
     */
    private void await(final int events) throws Exception {
        TestSupport.waitFor(events + " callbacks", () -> screen.events.size() >= events);
        TestSupport.settle();
        assertEquals("callbacks " + screen.events, events, screen.events.size());
        assertTrue(screen.onMainThread);
    }

    /** Logs in with the code from the server's SMS outbox; returns the token of the answer. */
    private String login(String mobile) throws Exception {
        screen.events.clear();
        screen.get("CODE", Urls.APP_URL_DOMAIN + "/api/common/identify", IdentifyBean.class, params("mobile", mobile));
        // The code request has to succeed first, because the server keeps the code that login
        // reads back with lastCode.
        await(1);
        screen.post("LOGIN", Urls.APP_URL_DOMAIN + "/api/common/login", TokenBean.class,
                params("mobile", mobile, "identifyCode", NetcafeServer.shared().lastCode(mobile)));
        await(2);
        assertEquals("success LOGIN", screen.events.get(1));
        screen.events.clear();
        // The token is read from the LOGIN reply, which is the bean the second callback left.
        return ((TokenBean) screen.bean).getData().getToken();
    }

    @Test
    public void successReachesRequestSuccessWithTheTagAndTheParsedBean() throws Exception {
        screen.get("CODE", Urls.APP_URL_DOMAIN + "/api/common/identify", IdentifyBean.class,
                params("mobile", "13700000001"));
        await(1);

        assertEquals("success CODE", screen.events.get(0));
        IdentifyBean bean = (IdentifyBean) screen.bean;
        assertEquals("1", bean.getStatus());
        // The number is new to the server, which reports it as not registered.
        assertEquals(0, bean.getData().getRegister());
        assertNotNull(NetcafeServer.shared().lastCode("13700000001"));
    }

    @Test
    public void chineseQueryValuesReachTheServer() throws Exception {
        screen.get("CITY", Urls.APP_URL_DOMAIN + "/api/block/list", AddressBean.class,
                params("cityName", "广州市", "lat", null));
        await(1);

        assertEquals("success CITY", screen.events.get(0));
        CityBlockInfo first = ((AddressBean) screen.bean).getData().get(0);
        assertEquals("广州市", first.getCity());
        assertEquals("1", first.getIsMyCityBlock());
    }

    @Test
    public void refusedStatusReachesRequestFailWithTheServersMessage() throws Exception {
        screen.get("CODE", Urls.APP_URL_DOMAIN + "/api/common/identify", IdentifyBean.class,
                params("mobile", "12345"));
        // A mobile number that is too short is refused with status "0". The server's message goes
        // to requestFail and is also shown as a toast.
        await(1);

        assertEquals("fail CODE", screen.events.get(0));
        assertEquals("0", screen.bean.getStatus());
        assertEquals("请输入正确的手机号", screen.bean.getMessage());
        assertEquals("请输入正确的手机号", TestSupport.lastToast());
    }

    @Test
    public void postedFormFieldsReachTheServer() throws Exception {
        screen.post("LOGIN", Urls.APP_URL_DOMAIN + "/api/common/login", TokenBean.class,
                params("mobile", "13700000002", "identifyCode", "000"));
        await(1);

        assertEquals("fail LOGIN", screen.events.get(0));
        assertEquals("验证码错误", screen.bean.getMessage());

        String token = login("13700000002");
        assertTrue(token.length() > 0);
    }

    @Test
    public void refusedTokenReachesRequestTokenInvalidThenRequestFail() throws Exception {
        // No token is stored, so the server answers with error code 3001. BaseAty calls
        // requestTokenInvalid first and then requestFail.
        screen.get("CENTER", Urls.APP_URL_DOMAIN + "/api/player/center", RequestBean.class, params());
        await(2);

        assertEquals("tokenInvalid CENTER", screen.events.get(0));
        assertEquals("fail CENTER", screen.events.get(1));
        assertEquals(Integer.valueOf(3001), screen.bean.getErrCode());
        assertEquals("您在其他地方已登录，请重新登录", screen.bean.getMessage());
    }

    @Test
    public void theStoredTokenGoesWithGetAndPost() throws Exception {
        SPUtil.getInstance().setToken(login("13700000003"));

        screen.get("MY", Urls.APP_URL_DOMAIN + "/api/player/myinfo", MyBean.class, params());
        await(1);
        assertEquals("success MY", screen.events.get(0));
        // The myinfo reply is that of the logged-in player, which shows that GET sent the stored
        // token.
        assertEquals("13700000003", ((MyBean) screen.bean).getData().getHuanxinId());

        screen.post("FEEDBACK", Urls.APP_URL_DOMAIN + "/api/player/feedback", RequestBean.class,
                params("feedback", "很好用"));
        await(2);
        assertEquals("success FEEDBACK", screen.events.get(1));
    }

    @Test
    public void unreachableServerReachesRequestFailWithNull() throws Exception {
        // Keeps the host from Urls.HOST without its port, so that a different port can be put in
        // its place.
        String host = Urls.HOST.substring(0, Urls.HOST.lastIndexOf(':'));
        int port;
        // Takes a free port and closes it at once, so nothing is listening there when the request
        // is made.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        screen.get("CODE", Urls.APP_URL_DOMAIN.replace(Urls.HOST, host + ":" + port) + "/api/common/identify",
                IdentifyBean.class, params("mobile", "13700000004"));
        await(1);

        assertEquals("fail null", screen.events.get(0));
        assertNull(screen.bean);
        // With no reply there is no bean, so requestFail gets null and BaseAty shows the network
        // error toast.
        assertEquals("网络异常,请检查网络", TestSupport.lastToast());
    }

    @Test
    public void cancelledRequestCallsNothingBack() throws Exception {
        screen.get("CODE", Urls.APP_URL_DOMAIN + "/api/common/identify", IdentifyBean.class,
                params("mobile", "13700000005"));
        // The request is cancelled before its reply arrives, and the following request gives a
        // callback to wait on.
        screen.cancel("CODE");
        screen.get("OTHER", Urls.APP_URL_DOMAIN + "/api/common/identify", IdentifyBean.class,
                params("mobile", "13700000006"));
        // Exactly one callback is expected, from OTHER, so any callback from the cancelled CODE
        // request would fail the count.
        await(1);

        assertEquals("success OTHER", screen.events.get(0));
        assertEquals("OTHER", screen.bean.getRequestTag());
    }
}
