/*
 * Covers the third-party and channel login paths of the login dialogs: the wechat_iv and taptap_iv
 * icons, the cached tap account, the AliOauth one-click login and the handover to the channel
 * login screen. Each test sets server settings or manifest metadata, inits the SDK, calls login
 * and clicks through the dialogs. It then reads what the server recorded through lastRequest,
 * count and query, and what the game listener received through loginResult. The tap account, the
 * AliOauth cancel flag and the server settings are reset after every test because later tests rely
 * on their defaults.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin;
import com.ralvenor.channel.ralvenor.plugin.taplogin.TapLoginPlugin;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.login.entity.AccountBean;
import com.ralvenor.sdk.utils.AccountUtils;
import com.ralvenor.sdk.utils.MetadataUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import accountserver.AccountServer;

/** Jobs 14-17: WeChat, TapTap, one-click and channel login. */
public class ThirdPartyLoginTest extends SdkTestBase {

    private static final String LOGIN = "/ralvenor/login";
    private static final String CLICK = "/ralvenor/button/click";
    /**
     * The toast text expected whenever an icon is clicked with the agreement box unchecked.
     */
    private static final String AGREE = "请阅读并同意相关协议和政策条款[1001]";

    /**
     * Logs out of the tap plugin, clears the cancel flag and restores first_login_status 0 and
     * both third login methods, so each test starts from those defaults.
     */
    @After
    public void resetStandIns() {
        TapLoginPlugin.getInstance().logout();
        AliOauthLoginPlugin.setCancel(false);
        AccountServer.setSetting("first_login_status", "0");
        AccountServer.setSetting("third_login_methods", "weixin,taptap");
    }

    /**
     * Clicking wechat_iv logs in with method weixin and a wx_code of wx_ plus 32 hex characters.
     * The home dialog closes, and afterwards no account is saved and the stored token is empty.
     */
    @Test
    public void weChatIconLogsInWithTheHostCode() throws Exception {
        initSdk();
        TzSdk.getInstance().login(activity);
        idle();
        Dialog home = latestDialog();
        click(R.id.wechat_iv);
        loginResult();
        Map<String, String> req = query(lastRequest("method=weixin"));
        assertTrue(req.get("wx_code").matches("wx_[0-9a-f]{32}"));
        assertFalse(home.isShowing());
        assertFalse(AccountUtils.haveAccount(activity));
        assertEquals("", SDKDataConfig.getToken(activity));
    }

    /**
     * The icons follow third_login_methods: with only taptap, just taptap_iv shows; with an empty
     * list the whole third_login_layout is hidden. The second initSdk is expected to pick up the
     * changed list.
     */
    @Test
    public void thirdLoginIconsFollowTheServerList() {
        AccountServer.setSetting("third_login_methods", "taptap");
        initSdk();
        TzSdk.getInstance().login(activity);
        idle();
        assertFalse(showsView(R.id.wechat_iv));
        assertTrue(showsView(R.id.taptap_iv));
        latestDialog().dismiss();
        AccountServer.setSetting("third_login_methods", "");
        initSdk();
        TzSdk.getInstance().login(activity);
        idle();
        assertFalse(showsView(R.id.third_login_layout));
    }

    /**
     * With privacy_ck unchecked, both icons only toast the agreement text. The phone screen stays,
     * the number of login requests does not change and no tap account is stored.
     */
    @Test
    public void thirdLoginIconsNeedTheAgreement() {
        setTapMeta("t1");
        initSdk();
        TzSdk.getInstance().login(activity);
        idle();
        ((CheckBox) view(R.id.privacy_ck)).setChecked(false);
        // A null key makes count include every login request, whatever its params.
        long sent = count(LOGIN, null, null);
        click(R.id.wechat_iv);
        assertEquals(AGREE, toast());
        click(R.id.taptap_iv);
        assertEquals(AGREE, toast());
        assertTrue(showsView(R.id.edit_phone));
        assertEquals(sent, count(LOGIN, null, null));
        assertEquals("", TapLoginPlugin.getInstance().getTapAccount());
    }

    /**
     * Logging in with the tap icon sends the tap account's kid and mac_key. A second login call,
     * with no clicks, must log in the same uid by sending that cached kid once more, and must
     * leave no dialog showing.
     */
    @Test
    public void tapIconLogsInAndALaterLoginTakesTheCachedAccount() throws Exception {
        setTapMeta("t1");
        initSdk();
        TzSdk.getInstance().login(activity);
        idle();
        click(R.id.taptap_iv);
        JSONObject first = loginResult();
        JSONObject tap = new JSONObject(TapLoginPlugin.getInstance().getTapAccount());
        Map<String, String> req = query(lastRequest("method=taptap"));
        assertEquals(tap.getString("kid"), req.get("tap_kid"));
        assertEquals(tap.getString("mac_key"), req.get("tap_mac_key"));
        assertFalse(latestDialog().isShowing());

        calls.clear();
        long before = count(LOGIN, "tap_kid", tap.getString("kid"));
        TzSdk.getInstance().login(activity);
        JSONObject again = loginResult();
        assertEquals(first.getString("uid"), again.getString("uid"));
        assertEquals(before + 1, count(LOGIN, "tap_kid", tap.getString("kid")));
        assertFalse(latestDialog().isShowing());
    }

    /**
     * A cached tap account the server refuses is sent exactly once, then cleared. The phone login
     * screen is shown, and no login callback reaches the game.
     */
    @Test
    public void refusedCachedTapAccountIsDroppedAndEndsOnTheLoginScreen() throws Exception {
        setTapMeta("t1");
        initSdk();
        // Plants the cached account directly in the plugin's private field, skipping the tap login
        // flow.
        setField(TapLoginPlugin.getInstance(), TapLoginPlugin.class, "tapAccount",
                "{\"kid\":\"kid_refused\",\"mac_key\":\"\"}");
        long before = count(LOGIN, "tap_kid", "kid_refused");
        TzSdk.getInstance().login(activity);
        waitFor(() -> showsView(R.id.edit_phone));
        assertEquals("", TapLoginPlugin.getInstance().getTapAccount());
        assertEquals(before + 1, count(LOGIN, "tap_kid", "kid_refused"));
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("login ")));
    }

    /**
     * With metadata "1", an absent key reads back as an empty string, and a plugin login call made
     * before init does not change the result. After init, login shows the phone screen and sends
     * no taptap login request.
     */
    @Test
    public void tapMetaDataCountsAfterItsFirstCharacter() {
        setTapMeta("1");
        assertEquals("", MetadataUtils.getMetaInfo(activity, "TZ_NOT_IN_MANIFEST"));
        TapLoginPlugin.getInstance().login(activity, new TzCallback() {
            @Override public void onSuccess(Object response) { }
            @Override public void onFail(int errorCode, String msg) { }
        });
        initSdk();
        long before = count(LOGIN, "method", "taptap");
        TzSdk.getInstance().login(activity);
        idle();
        assertTrue(showsView(R.id.edit_phone));
        assertEquals(before, count(LOGIN, "method", "taptap"));
    }

    /**
     * With first_login_status 1, login goes straight to one-click: the request carries
     * ali_fast_login with an ext_param of ali_ plus 32 hex characters. Exactly one account is
     * saved, of type phone, with the result's uid and an 11-digit name starting with 1.
     */
    @Test
    public void oneClickLoginUsesTheHostToken() throws Exception {
        AccountServer.setSetting("first_login_status", "1");
        initSdk();
        TzSdk.getInstance().login(activity);
        JSONObject result = loginResult();
        Map<String, String> req = query(lastRequest("login_option=ali_fast_login"));
        assertTrue(req.get("ext_param").matches("ali_[0-9a-f]{32}"));
        List<AccountBean> saved = AccountUtils.getAccountsFromFile(activity);
        assertEquals(1, saved.size());
        assertEquals("phone", saved.get(0).getSdkType());
        assertEquals(result.getString("uid"), saved.get(0).getUserID());
        assertTrue(saved.get(0).getUserName().matches("1\\d{10}"));
    }

    /**
     * Cancelling the one-click flow leaves the home screen with edit_phone and tz_next, sends no
     * ali_fast_login request and reports nothing to the game.
     */
    @Test
    public void cancelledOneClickLoginShowsTheHomeScreen() {
        AccountServer.setSetting("first_login_status", "1");
        AliOauthLoginPlugin.setCancel(true);
        initSdk();
        long before = count(LOGIN, "login_option", "ali_fast_login");
        TzSdk.getInstance().login(activity);
        idle();
        assertTrue(showsView(R.id.edit_phone));
        assertTrue(showsView(R.id.tz_next));
        assertEquals(before, count(LOGIN, "login_option", "ali_fast_login"));
        assertTrue(calls.isEmpty());
    }

    /**
     * With a saved account and auto-login on, tv_login_other leads to the phone screen. iv_back
     * there closes that dialog and opens a different one with login_bt, turns auto-login off and
     * logs a click with button id android_tz_30.
     */
    @Test
    public void homeBackHandsOverToTheChannelLogin() {
        initSdk();
        saveAccount();
        GameSDKDataConfig.setIsAutoLogin(activity, true);
        TzSdk.getInstance().login(activity);
        idle();
        click(R.id.tv_login_other);
        Dialog home = latestDialog();
        assertTrue(showsView(R.id.edit_phone));
        long logins = count(CLICK, "button_id", "android_tz_30");
        click(R.id.iv_back);
        assertFalse(home.isShowing());
        assertNotSame(home, latestDialog());
        assertTrue(showsView(R.id.login_bt));
        assertFalse(GameSDKDataConfig.getIsAutoLogin(activity));
        // The click log is sent over the network, so the test waits for it instead of checking at
        // once.
        waitFor(() -> count(CLICK, "button_id", "android_tz_30") > logins);
    }

    /**
     * Deleting the only history account from the drop-down list and confirming in the alert dialog
     * empties the account file, so getAccountsFromFile returns null. The history dialog is then
     * replaced by the phone login screen.
     */
    @Test
    public void deletingTheLastHistoryAccountHandsOverToTheChannelLogin() {
        initSdk();
        saveAccount();
        TzSdk.getInstance().login(activity);
        idle();
        Dialog history = latestDialog();
        click(R.id.iv_pull_down);
        // The drop-down list lives in a popup window, not in the dialog, so it is found through
        // the application's latest popup.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_drop);
        // Builds row 0 through the adapter and clicks its delete area; the row view is never
        // attached, only its click handler is used.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete_icon_layout).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(history.isShowing());
        assertNull(AccountUtils.getAccountsFromFile(activity));
        assertNotSame(history, latestDialog());
        assertTrue(showsView(R.id.edit_phone));
    }

    /**
     * Writes TZ_TAP_LOGIN_ENABLE into the package's application meta-data in the shadow package
     * manager, creating the Bundle when the package has none, so the SDK reads it as manifest
     * meta-data.
     */
    private void setTapMeta(String value) {
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("TZ_TAP_LOGIN_ENABLE", value);
    }

    /**
     * Stores one account-type history entry stamped with the current time, so login opens on the
     * history dialog.
     */
    private void saveAccount() {
        AccountBean bean = new AccountBean();
        bean.setUserID("100001");
        bean.setUserName("tester01");
        bean.setPassword("test1234");
        bean.setSdkType("account");
        bean.setLoginTime(System.currentTimeMillis());
        AccountUtils.addAccountToFile(activity, bean);
    }

    /** Waits for the login result and checks it carries the user and token the server was asked about. */
    private JSONObject loginResult() throws Exception {
        // uid and token are compared with the newest /user/info request, so they must be the
        // credentials the SDK last asked the server about.
        waitFor(() -> lastLoginJson(calls) != null);
        JSONObject json = new JSONObject(lastLoginJson(calls));
        Map<String, String> info = query(lastRequest("/ralvenor/user/info?"));
        assertEquals(info.get("user_id"), json.getString("uid"));
        assertEquals(info.get("token"), json.getString("token"));
        assertTrue(json.getString("ext").startsWith("sign_"));
        return json;
    }

    /**
     * Searches newest first, so the latest matching request wins; with no match the test fails
     * with an AssertionError naming the text.
     */
    private static String lastRequest(String part) {
        List<String> all = AccountServer.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).contains(part)) {
                return all.get(i);
            }
        }
        throw new AssertionError("no request with " + part);
    }

    /**
     * Counts requests on the path whose query has key equal to value, or all requests on the path
     * when key is null. Calling value.equals also gives false, not an exception, when the key is
     * absent.
     */
    private static long count(String path, String key, String value) {
        return AccountServer.requests().stream().filter(r -> r.startsWith(path + "?")
                && (key == null || value.equals(query(r).get(key)))).count();
    }

    /**
     * Splits the text after the first '?' on '&', and each pair at its first '='. A pair without
     * '=' maps to an empty value and a later duplicate key overwrites the earlier one, so
     * "a=1&b&a=2" gives a=2 and b="". With no '?', the whole string is parsed.
     */
    private static Map<String, String> query(String request) {
        Map<String, String> map = new HashMap<>();
        for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return map;
    }
}
