/*
 * These tests cover the phone login screens: the home screen, the SMS code screen with its
 * countdown, phone password login, the customer-service screen and the agreement web pages.
 * openHome inits the SDK and shows the home screen, and toSmsScreen types a number and requests a
 * code. smsCode reads the sent code back from the stub server's output, and asked checks the
 * stub's request log for a path with exact query parameters. Timers are moved with Robolectric's
 * main-looper idleFor, and WebView callbacks are called by hand with the fake request and error
 * built at the end.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvenor.sdk.module.floatview.RoundView;
import com.ralvenor.sdk.module.floatview.RoundWindowSmallView;
import com.ralvenor.sdk.utils.SDKUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accountserver.AccountServer;

/** Jobs 3, 4, 5, 12 and 13: login entry, phone SMS and password login, customer service, agreement pages. */
public class PhoneLoginTest extends SdkTestBase {

    private static final Random RND = new Random();

    @Test
    public void loginWithNothingSavedShowsHomeScreen() {
        openHome();
        assertEquals("", text(R.id.edit_phone));
        assertTrue(showsView(R.id.tz_next));
        assertTrue(showsView(R.id.account_login));
        // The privacy checkbox starts checked, and opening the screen calls nothing on the
        // listener.
        assertTrue(((CheckBox) view(R.id.privacy_ck)).isChecked());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void smsCodeLogsInWithTheOnlyGameAccount() throws Exception {
        // A new number each run, so an earlier send to the same number can't trigger the resend
        // limit checked in resendWithinLimitShowsServerMessageAndCountdown.
        String phone = freshPhone();
        toSmsScreen(phone);
        assertTrue(asked("/ralvenor/sms/send?", "phone=" + phone));
        // Masking keeps the first 3 and last 4 of the 11 digits, for example 17123456789 becomes
        // 171****6789.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(R.id.phone_tv));
        // The countdown starts near 60 s; allowing down to 56 covers time already spent.
        assertTrue(secondsLeft() > 55);
        assertFalse(view(R.id.get_vcode_tv).isShown());
        // Moving 61 s ends the countdown, hides the seconds and brings back the get-code link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(view(R.id.ts_tv).isShown());
        assertTrue(view(R.id.get_vcode_tv).isShown());

        String code = smsCode(phone);
        // Typing the whole code starts the login with no button press.
        typeCode(code);
        waitFor(() -> lastLoginJson(calls) != null);
        assertTrue(asked("/ralvenor/login?", "login_option=code_login", "phone=" + phone, "code=" + code));
        JSONObject json = new JSONObject(lastLoginJson(calls));
        assertTrue(json.getString("ext").startsWith("sign_"));
        assertTrue(asked("/ralvenor/user/info?", "user_id=" + json.getString("uid"), "token=" + json.getString("token")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after login the floating ball is in its small state and its view is added to
        // the window manager.
        assertEquals(RoundView.WIN_SMALL, RoundView.winStatus);
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(wm.getViews().stream().anyMatch(v -> v instanceof RoundWindowSmallView));
    }

    @Test
    public void phonePasswordLogsIn() throws Exception {
        // A fixed number whose password phone123 the stub server accepts, since the test logs in
        // with it.
        String phone = "13700000001";
        toSmsScreen(phone);
        click(R.id.tv_pwd_login);
        assertTrue(showsView(R.id.edit_pwd));
        type(R.id.edit_pwd, "phone123");
        click(R.id.login_bt);
        waitFor(() -> lastLoginJson(calls) != null);
        assertTrue(asked("/ralvenor/login?", "method=phone_psw", "phone=" + phone, "password=phone123"));
        JSONObject json = new JSONObject(lastLoginJson(calls));
        assertTrue(json.getString("ext").startsWith("sign_"));
        assertTrue(asked("/ralvenor/user/info?", "user_id=" + json.getString("uid"), "token=" + json.getString("token")));
    }

    @Test
    public void customerServiceCopiesAndReturnsToSmsScreen() {
        toSmsScreen(freshPhone());
        click(R.id.kefu_tv);
        assertTrue(showsView(R.id.copy_bt));
        assertEquals("客服QQ：800000000（工作日 9:00-18:00）", text(R.id.kefu_tv));
        click(R.id.copy_bt);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts only the QQ number on the clipboard, not the whole label.
        assertEquals("800000000", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        click(R.id.iv_back);
        assertTrue(showsView(R.id.vcode_ly));
        // Going back returns to the SMS screen with its countdown still running.
        assertTrue(secondsLeft() > 0);
    }

    @Test
    public void customerServiceReturnsToPasswordScreen() {
        toSmsScreen(freshPhone());
        click(R.id.tv_pwd_login);
        click(R.id.kefu_tv);
        assertTrue(showsView(R.id.copy_bt));
        click(R.id.iv_back);
        assertTrue(showsView(R.id.edit_pwd));
    }

    @Test
    public void agreementPageLoadsInItsDialog() {
        openHome();
        click(R.id.tv_account_xieyi);
        WebView web = (WebView) view(R.id.webview);
        // The loading view shows and the WebView stays hidden until the page finishes.
        assertTrue(showsView(R.id.loading));
        assertFalse(web.isShown());
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(SDKUtils.getSDKURL(activity) + "/page/user_agreement", url);
        // The error is for an image, not the main frame (mainFrame false), so finishing the page
        // still shows the WebView with no failure layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(url + "/logo.png", false), error());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(web.isShown());
        assertFalse(view(R.id.loading).isShown());
        assertFalse(view(R.id.tz_load_fail_ly).isShown());
    }

    @Test
    public void failedAgreementPageRefreshes() {
        openHome();
        click(R.id.tv_yinsi_xieyi);
        WebView web = (WebView) view(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(SDKUtils.getSDKURL(activity) + "/page/privacy_agreement", url);
        // A main-frame error makes the finished page show the failure layout instead of the
        // WebView.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(url, true), error());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(showsView(R.id.tz_load_fail_ly));
        assertFalse(web.isShown());
        // Makes the shadow WebView report a successful load for the next loadUrl, so the refresh
        // below succeeds once idled.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        view(R.id.tz_refresh_btn).performClick();
        assertTrue(showsView(R.id.loading));
        assertFalse(view(R.id.tz_load_fail_ly).isShown());
        idle();
        assertTrue(web.isShown());
        assertFalse(view(R.id.tz_load_fail_ly).isShown());
    }

    @Test
    public void homeChecksPhoneThenAgreementInOrder() {
        openHome();
        ((CheckBox) view(R.id.privacy_ck)).setChecked(false);
        // Checks run in order: an empty number gets the 11-digit message, a 10-digit number or one
        // starting with 2 gets the format message, and only a valid number reaches the agreement
        // check.
        assertEquals("请输入11位手机号[1002]", next(""));
        assertEquals("请输入正确格式的手机号[1016]", next("1381234567"));
        assertEquals("请输入正确格式的手机号[1016]", next("23812345678"));
        String phone = freshPhone();
        assertEquals("请阅读并同意相关协议和政策条款[1001]", next(phone));
        idle();
        assertTrue(showsView(R.id.edit_phone));
        // Failing the agreement check sends no SMS request.
        assertFalse(asked("/ralvenor/sms/send?", "phone=" + phone));
    }

    @Test
    public void resendWithinLimitShowsServerMessageAndCountdown() {
        String phone = freshPhone();
        toSmsScreen(phone);
        // Going back and pressing next again asks for a second code within the server's limit.
        click(R.id.iv_back);
        click(R.id.tz_next);
        waitFor(() -> toast().startsWith("验证码发送过于频繁"));
        Matcher m = Pattern.compile("请(\\d+)秒后再试").matcher(toast());
        assertTrue(m.find());
        waitFor(() -> showsView(R.id.vcode_ly));
        long limit = Long.parseLong(m.group(1));
        // The countdown restarts from the seconds the server gave, with 2 s allowed for elapsed
        // time.
        assertTrue(secondsLeft() <= limit && secondsLeft() >= limit - 2);
        assertFalse(view(R.id.get_vcode_tv).isShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        int shown = ShadowToast.shownToastCount();
        click(R.id.get_vcode_tv);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // After the screen's 61 s countdown the server still refuses, so the link stays visible
        // and no countdown restarts.
        assertTrue(toast().startsWith("验证码发送过于频繁"));
        assertTrue(view(R.id.get_vcode_tv).isShown());
        assertFalse(view(R.id.ts_tv).isShown());
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        String phone = freshPhone();
        toSmsScreen(phone);
        String code = smsCode(phone);
        // Picks a code that differs from the real one.
        typeCode(code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(showsView(R.id.vcode_ly));
        assertTrue(calls.isEmpty());
    }

    private void openHome() {
        initSdk();
        TzSdk.getInstance().login(activity);
        idle();
        assertTrue(showsView(R.id.edit_phone));
    }

    private void toSmsScreen(String phone) {
        openHome();
        type(R.id.edit_phone, phone);
        click(R.id.tz_next);
        waitFor(() -> showsView(R.id.vcode_ly));
    }

    private String next(String phone) {
        type(R.id.edit_phone, phone);
        click(R.id.tz_next);
        // Returns the latest toast, which carries the validation message.
        return toast();
    }

    private static void typeCode(String code) {
        EditText box = (EditText) view(R.id.vcode_edt);
        // Appends one character at a time, as typing would.
        for (char c : code.toCharArray()) {
            box.append(String.valueOf(c));
        }
        idle();
    }

    private static long secondsLeft() {
        assertTrue(view(R.id.ts_tv).isShown());
        // ts_tv holds text such as "58s", so the "s" is removed before parsing; the assertion
        // first requires it to be visible.
        return Long.parseLong(text(R.id.ts_tv).replace("s", ""));
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String freshPhone() {
        // "17" plus 9 zero-padded digits gives 11 digits, for example nextInt 42 gives
        // 17000000042.
        return "17" + String.format("%09d", RND.nextInt(1_000_000_000));
    }

    private static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d{6})").matcher(AccountServer.output());
        String code = null;
        // Keeps the last match, so the newest code for that phone wins when several were sent.
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull(code);
        return code;
    }

    private static boolean asked(String path, String... params) {
        // Callers' paths end in "?", so the rest is the query; wrapping it and each parameter in
        // "&" needs a whole match, so "phone=1" can't match "phone=13700000001".
        return AccountServer.requests().stream().anyMatch(r -> r.startsWith(path)
                && Arrays.stream(params).allMatch(p -> ("&" + r.substring(path.length()) + "&").contains("&" + p + "&")));
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // A minimal request where only the URL and main-frame flag vary.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            // -2 is WebViewClient.ERROR_HOST_LOOKUP, which matches the name-not-resolved
            // description.
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
