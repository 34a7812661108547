/*
 * Exercises SDK services against the account server: the customer service and survey pages, the
 * order check, button-click logging, and the TzExpose pass-throughs for cached login, config and
 * host values. Tests first init the SDK and log in when a page needs a user. They then trigger a
 * call and wait for its effect: an activity started on the host, a callback reply, or a request
 * recorded by the server. Phone numbers and ids are random so repeated runs are unlikely to meet
 * earlier records. Server settings changed by a test are set back in finally blocks, because all
 * tests in the class use the same server.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.http.client.TZHttpClient;
import com.ralvenor.sdk.base.model.AccountModel;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.common.OpenCustomerService;
import com.ralvenor.sdk.module.common.OpenWJX;
import com.ralvenor.sdk.module.common.ProtocolActivity;
import com.ralvenor.sdk.module.floatview.WebViewActivity;
import com.ralvenor.sdk.utils.SDKUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accountserver.AccountServer;

/** Jobs 25 (online service and questionnaire), 26 (order check), 27 (event log), 28 (host pass-throughs). */
public class ServicesTest extends SdkTestBase {

    /**
     * Source of the random phone numbers, order ids and button ids used below.
     */
    private static final Random RND = new Random();

    /**
     * With the default webview method, customer service opens WebViewActivity. Its m_url is the
     * customer_service page, carrying the logged-in user's token and id plus the app and channel
     * ids from init, and the built activity must load exactly that URL. With act.wjx.portrait set
     * to 0, the survey opens ProtocolActivity with a visible title bar and the bare survey URL.
     * The server must also have been asked for the wjx act config with the user id.
     */
    @Test
    public void onlineServiceAndSurveyOpenTheirPages() throws Exception {
        initSdk();
        logIn();
        String base = SDKUtils.getSDKURL(activity);
        OpenCustomerService.getInstance().gotoWebView(activity, "{\"sdk_params\":\"kefu\"}");
        Intent kefu = nextStarted();
        assertEquals(WebViewActivity.class.getName(), kefu.getComponent().getClassName());
        Uri url = Uri.parse(kefu.getStringExtra("m_url"));
        assertTrue(url.toString().startsWith(base + "/page/customer_service?"));
        assertEquals(Global.getInstance().getToken(), url.getQueryParameter("user_token"));
        assertEquals(Global.getInstance().getUserID(), url.getQueryParameter("user_id"));
        assertEquals("1001", url.getQueryParameter("app_id"));
        assertEquals("1", url.getQueryParameter("channel_id"));
        // Builds the activity from the very intent that was started, so its own code reads m_url
        // and loads the page.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, kefu).setup().get();
        assertEquals(url.toString(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Changed for this part only and set back to 1 in finally, so a failed assertion does not
        // leave later tests with portrait set to 0.
        AccountServer.setSetting("act.wjx.portrait", "0");
        try {
            OpenWJX.getInstance().gotoWebView(activity, "{\"sdk_params\":\"wjx\"}");
            Intent wjx = nextStarted();
            assertEquals(ProtocolActivity.class.getName(), wjx.getComponent().getClassName());
            ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, wjx).setup().get();
            assertEquals("问卷调查", ((TextView) page.findViewById(R.id.protocol_activity_title)).getText().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.protocol_activity_title_ly).getVisibility());
            assertEquals(base + "/page/survey",
                    shadowOf((WebView) page.findViewById(R.id.protocol_activity_webview)).getLastLoadedUrl());
        } finally {
            AccountServer.setSetting("act.wjx.portrait", "1");
        }
        assertTrue(received("/active/act/config", "param=wjx", "user_id=" + Global.getInstance().getUserID()));
    }

    /**
     * With both methods set to browser, each service starts an ACTION_VIEW intent whose data is
     * the bare page URL, without the query the webview path adds. Both settings return to webview
     * in finally.
     */
    @Test
    public void otherMethodOpensTheBareLinkOutside() throws Exception {
        initSdk();
        logIn();
        String base = SDKUtils.getSDKURL(activity);
        AccountServer.setSetting("act.kefu.method", "browser");
        AccountServer.setSetting("act.wjx.method", "browser");
        try {
            OpenCustomerService.getInstance().gotoWebView(activity, "{\"sdk_params\":\"kefu\"}");
            Intent kefu = nextStarted();
            OpenWJX.getInstance().gotoWebView(activity, "{\"sdk_params\":\"wjx\"}");
            Intent wjx = nextStarted();
            assertEquals(Intent.ACTION_VIEW, kefu.getAction());
            assertEquals(base + "/page/customer_service", kefu.getDataString());
            assertEquals(Intent.ACTION_VIEW, wjx.getAction());
            assertEquals(base + "/page/survey", wjx.getDataString());
        } finally {
            AccountServer.setSetting("act.kefu.method", "webview");
            AccountServer.setSetting("act.wjx.method", "webview");
        }
    }

    /**
     * Without logIn, the server's message appears as a toast and no activity is started. waitFor
     * is needed because the message only arrives with the server reply.
     */
    @Test
    public void serviceWithoutLoginToastsServerMessage() throws Exception {
        initSdk();
        OpenCustomerService.getInstance().gotoWebView(activity, "{\"sdk_params\":\"kefu\"}");
        waitFor(() -> toast() != null);
        assertEquals("登录状态失效，请重新登录", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * An order id the server has not stored comes back with status 200, pay_status 0, the unpaid
     * message and the same id echoed back. The server output must show a GET with that id as
     * pf_order_id.
     */
    @Test
    public void orderCheckReportsUnpaid() throws Exception {
        initSdk();
        // T7 followed by up to nine digits, for example T7123456789.
        String order = "T7" + RND.nextInt(1_000_000_000);
        AtomicReference<Object> result = new AtomicReference<>();
        TZHttpManager.getInstance().orderCheck(activity, order, callback(result));
        waitFor(() -> result.get() != null);
        ResponseData reply = (ResponseData) result.get();
        assertEquals(200, reply.getStatus());
        assertEquals("订单未支付", reply.getMsg());
        JSONObject data = new JSONObject(reply.getData());
        assertEquals(order, data.getString("pf_order_id"));
        assertEquals(0, data.getInt("pay_status"));
        assertTrue(AccountServer.output().contains("GET /ralvenor/order/check pf_order_id=" + order));
    }

    /**
     * sdkLog with an id from 70000 to 79999 must produce a click request whose button_id is
     * android_tz_ plus the id (70123 gives android_tz_70123), with the page name as ext and the
     * app id from init.
     */
    @Test
    public void sdkLogPostsButtonClick() {
        initSdk();
        int id = 70000 + RND.nextInt(10000);
        TzExpose.sdkLog(activity, id, "t7_page");
        waitFor(() -> received("/ralvenor/button/click", "button_id=android_tz_" + id, "ext=t7_page", "app_id=1001"));
    }

    /**
     * Logs in with a raw post outside the SDK's login flow, so no account exists yet, and caching
     * the reply through TzExpose creates one. getUserInfoForAliOauthLogin must then report a login
     * through the game listener whose uid and token equal what the server returned, with an ext
     * that starts with sign_.
     */
    @Test
    public void cachedLoginDataLogsInThroughHost() throws Exception {
        initSdk();
        HashMap<String, String> params = phoneCodeParams();
        ResponseData reply = post("/ralvenor/login", params);
        assertEquals(200, reply.getStatus());
        assertFalse(TzExpose.hasAccount(activity));
        TzExpose.cacheLoginData(activity, params, "phone", reply.getData());
        assertTrue(TzExpose.hasAccount(activity));
        TzExpose.getUserInfoForAliOauthLogin(activity, "phone");
        waitFor(() -> lastLoginJson(calls) != null);
        JSONObject sent = new JSONObject(reply.getData());
        JSONObject result = new JSONObject(lastLoginJson(calls));
        assertEquals(sent.getString("user_id"), result.getString("uid"));
        assertEquals(sent.getString("token"), result.getString("token"));
        assertTrue(result.getString("ext").startsWith("sign_"));
    }

    /**
     * isFastLoginStatus is true before init and false after it. The agreement URLs are built on
     * SDKUtils.getSDKURL, and getAllConfig must equal the data of a fresh config post sent with no
     * params.
     */
    @Test
    public void configPassThroughsGiveWhatTheServerSent() throws Exception {
        assertTrue(TzExpose.isFastLoginStatus());
        initSdk();
        String base = SDKUtils.getSDKURL(activity);
        assertEquals(base + "/page/user_agreement", TzExpose.getRegister_agreement_url());
        assertEquals(base + "/page/privacy_agreement", TzExpose.getPrivacy_agreement_url());
        assertEquals(base + "/page/child_agreement", TzExpose.getChild_agreement_url());
        assertFalse(TzExpose.isFastLoginStatus());
        assertEquals(post("/ralvenor/config", new HashMap<>()).getData(), TzExpose.getAllConfig());
    }

    /**
     * Values set through TzExpose are read back: the oaid through the application context, the
     * AliOauth init flag (true by default) after it is set to false, and the Yd token through
     * Global.
     */
    @Test
    public void hostValuesAreKept() {
        TzExpose.setOaid(activity, "oaid-t7");
        assertEquals("oaid-t7", TzExpose.getOaid(activity.getApplicationContext()));
        assertTrue(TzExpose.getAliOauthInit(activity));
        TzExpose.setAliOauthInit(activity, false);
        assertFalse(TzExpose.getAliOauthInit(activity.getApplicationContext()));
        TzExpose.setYdToken("yd-t7");
        assertEquals("yd-t7", Global.getInstance().getYdToken());
    }

    /**
     * Matches a recorded "path?query" line whose query pairs include every given pair, in any
     * order, so "/a?x=1&y=2" matches received("/a", "y=2"). Pairs are compared as raw text, so
     * values must be given exactly as the server recorded them.
     */
    private static boolean received(String path, String... pairs) {
        return AccountServer.requests().stream().anyMatch(r -> r.startsWith(path + "?")
                && Arrays.asList(r.substring(path.length() + 1).split("&")).containsAll(Arrays.asList(pairs)));
    }

    /**
     * The shadow hands out each started intent once, and compareAndSet only fills an empty slot.
     * The first intent found is kept across polling rounds instead of being replaced by a later
     * null.
     */
    private Intent nextStarted() {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            started.compareAndSet(null, shadowOf(activity).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /**
     * Logs in through AccountModel with a fresh phone-code form and fails the test with the
     * returned message when the reply is not a ResponseData.
     */
    private void logIn() {
        AtomicReference<Object> result = new AtomicReference<>();
        new AccountModel(phoneCodeParams(), new TzCallback<ResponseData>() {
            @Override public void onSuccess(ResponseData data) { result.set(data); }
            @Override public void onFail(int code, String message) { result.set(message); }
        }).executeTask();
        waitFor(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof ResponseData);
    }

    /** Sends a code to a fresh phone and returns the code login form for it. */
    private HashMap<String, String> phoneCodeParams() {
        // 137 plus eight zero-padded digits, 11 digits in all; a draw of 42 gives 13700000042.
        String phone = "137" + String.format("%08d", RND.nextInt(100_000_000));
        HashMap<String, String> send = new HashMap<>();
        send.put("phone", phone);
        assertEquals(200, post("/ralvenor/sms/send", send).getStatus());
        // Reads the six-digit code from the server's printed output; find takes the first match,
        // and the random phone makes an earlier code for the same number unlikely.
        Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d{6})").matcher(AccountServer.output());
        assertTrue(m.find());
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "phone");
        params.put("login_option", "code_login");
        params.put("phone", phone);
        params.put("code", m.group(1));
        return params;
    }

    /**
     * Posts to the SDK base URL plus the path and waits for the reply. A failure is stored as
     * "code message" text, fails the instanceof check and becomes the assertion message.
     */
    private ResponseData post(String path, HashMap<String, String> params) {
        AtomicReference<Object> result = new AtomicReference<>();
        TZHttpManager.getInstance().postRequest(activity, SDKUtils.getSDKURL(activity) + path, params, callback(result));
        waitFor(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof ResponseData);
        return (ResponseData) result.get();
    }

    /**
     * Stores either the reply or the failure text in the reference that callers poll through
     * waitFor.
     */
    private static TZHttpClient.OpenCallBack callback(AtomicReference<Object> result) {
        return new TZHttpClient.OpenCallBack() {
            @Override public void onSuccess(ResponseData data) { result.set(data); }
            @Override public void onFail(int code, String message) { result.set(code + " " + message); }
        };
    }
}
