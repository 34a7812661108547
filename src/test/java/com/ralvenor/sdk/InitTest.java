/*
 * These tests cover SDK initialisation and the first-run privacy guide against the stub
 * AccountServer. They call TzSdk init with params built by the base class, either with the guide
 * consent flag already set (initAgreed) or without it so the guide dialog appears first
 * (openGuide). They then check the listener entries, the requests logged after a remembered index,
 * and values copied into Global or GameConfig. Some tests change server settings, so
 * restoreSettings reloads the settings file after each test and writes the listed keys back.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.sdk.base.config.GameConfig;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.dialog.UserGuideDialog;
import com.ralvenor.sdk.module.Global;

import org.junit.After;
import org.junit.Test;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import accountserver.AccountServer;

/** Jobs 1 (init) and 2 (privacy guide). */
public class InitTest extends SdkTestBase {

    /**
     * Listener calls are kept as strings; success has code 1 with this message, and failures have
     * code 0 (see initChecksAppIdBeforeChannelId).
     */
    private static final String OK = "init 1 ralvenor sdk init success";
    /**
     * Every setting any test here changes; restoreSettings resets exactly these keys.
     */
    private static final String[] CHANGED = {"custimer_cp_content", "first_login_status", "login_or_reg",
            "auto_login_ms", "accpwd_reg", "sphere_status", "third_login_methods", "links"};

    @After
    public void restoreSettings() throws Exception {
        Properties file = new Properties();
        // The path is relative to the working directory; a key missing from the file is written
        // back as null.
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/settings.properties"))) {
            file.load(r);
        }
        for (String key : CHANGED) {
            AccountServer.setSetting(key, file.getProperty(key));
        }
    }

    @Test
    public void initPostsConfigReportsSuccessAndPingsLinks() {
        // Remembers the size of the request log so since() returns only requests made by this
        // test.
        int before = AccountServer.requests().size();
        initAgreed(params("1001", "1"));
        assertEquals(List.of(OK), calls);
        // The links ping can come after the success callback, so the test polls for it.
        waitFor(() -> since(before).contains("/links/ping"));
        assertTrue(since(before).stream().anyMatch(r -> r.startsWith("/ralvenor/config")));
        assertTrue(Global.getInstance().getRegister_agreement_url().endsWith("/page/user_agreement"));
        assertEquals(1, Global.getInstance().getAccpwd_status());
    }

    @Test
    public void initChecksAppIdBeforeChannelId() {
        SDKDataConfig.setIsAgrreeGuide(activity, true);
        TzSdk.getInstance().init(activity, params("", ""), listener);
        TzSdk.getInstance().init(activity, params("1001", ""), listener);
        // With both ids empty only the AppID error is reported, and the second call, which has an
        // AppID, gets only the ChannelID error; each failed init records exactly one entry.
        assertEquals(List.of("init 0 AppID为空", "init 0 ChannelID为空"), calls);
    }

    @Test
    public void configFieldsReachGlobal() {
        // A random value, so the getAllConfig check below proves it holds this very response.
        String cp = "cp" + UUID.randomUUID();
        AccountServer.setSetting("custimer_cp_content", cp);
        AccountServer.setSetting("first_login_status", "1");
        AccountServer.setSetting("login_or_reg", "1");
        AccountServer.setSetting("auto_login_ms", "2500");
        AccountServer.setSetting("accpwd_reg", "0");
        AccountServer.setSetting("sphere_status", "0");
        AccountServer.setSetting("third_login_methods", "taptap");
        // Two comma-separated links, which is why getLinks has length 2 below.
        AccountServer.setSetting("links", "/links/a,/links/b");
        initAgreed(params("1001", "1"));
        Global g = Global.getInstance();
        assertEquals(cp, g.getCustomer_cp_content());
        assertTrue(g.isFastLoginStatus());
        assertEquals(1, g.getViewStatus());
        assertEquals(2500, g.getAutoTime());
        assertEquals(0, g.getAccpwd_reg());
        assertFalse(g.isXfqOpen());
        // The methods reach Global as a JSON array of strings.
        assertEquals("[\"taptap\"]", g.getThirdLoginMethods().toString());
        assertEquals(2, g.getLinks().length());
        assertTrue(g.getKf_detail().startsWith("客服QQ"));
        assertTrue(g.getUserCenter().endsWith("/page/user_center"));
        assertTrue(g.getAllConfig().contains(cp));
    }

    @Test
    public void guideConsentStoresFlagAndInits() {
        int before = AccountServer.requests().size();
        Dialog guide = openGuide();
        // Opening the guide fetches /ralvenor/powerconfig before any init request.
        assertTrue(since(before).stream().anyMatch(r -> r.startsWith("/ralvenor/powerconfig")));
        LinearLayout xieyi = (LinearLayout) view(R.id.li_xieyi);
        assertTrue(((TextView) xieyi.getChildAt(0)).getText().toString().contains("《用户注册协议》"));
        click(R.id.tv_consent);
        assertFalse(guide.isShowing());
        assertTrue(SDKDataConfig.getIsAgrreeGuide(activity));
        // Init runs after consent and reports asynchronously.
        waitFor(() -> !calls.isEmpty());
        assertEquals(List.of(OK), calls);
    }

    @Test
    public void guideRefuseShowsTipsRethinkReturnsExitLeavesGame() {
        Dialog guide = openGuide();
        click(R.id.tv_turn_down);
        // Refusing swaps the guide panel for a tips panel with an exit button; rollback swaps them
        // back.
        assertTrue(showsView(R.id.tv_exit));
        assertEquals(View.GONE, view(R.id.ly_guide).getVisibility());
        click(R.id.tv_rollback);
        assertTrue(showsView(R.id.tv_consent));
        assertEquals(View.GONE, view(R.id.ly_tips).getVisibility());
        click(R.id.tv_turn_down);
        click(R.id.tv_exit);
        assertFalse(guide.isShowing());
        // Exit closes the guide, reports only "exit" and leaves the consent flag unset.
        assertEquals(List.of("exit"), calls);
        assertFalse(SDKDataConfig.getIsAgrreeGuide(activity));
    }

    @Test
    public void guideShownOnlyOnFirstRun() {
        Dialog guide = openGuide();
        click(R.id.tv_consent);
        waitFor(() -> !calls.isEmpty());
        calls.clear();
        TzSdk.getInstance().init(activity, params("1001", "1"), listener);
        waitFor(() -> !calls.isEmpty());
        assertEquals(List.of(OK), calls);
        // The second init shows no new guide: the latest dialog is still the first one, now
        // closed.
        assertSame(guide, latestDialog());
        assertFalse(guide.isShowing());
    }

    @Test
    public void guideShowsConfigsWithMissingParts() {
        String rows = ",\"quanxian\":[{\"key\":\"存储权限\",\"context\":\"缓存\"}]}";
        // With no xieyi entries the row keeps only the text before the first <url>, and the
        // trailing full stop is dropped.
        assertEquals("读", guideText("{\"title\":[\"读<url>。\"]" + rows, R.id.li_xieyi));
        // One xieyi entry for two placeholders fills the first and stops before the second.
        assertEquals("读《A》和", guideText("{\"title\":[\"读<url>和<url>。\"],"
                + "\"xieyi\":[{\"key\":\"《A》\",\"url\":\"\"}]" + rows, R.id.li_xieyi));
        // With no quanxian array the permission list stays empty and its title is hidden.
        assertEquals("", guideText("{\"title\":[\"读\"]}", R.id.li_quanxian));
        assertEquals(View.GONE, view(R.id.tv_quanxian_title).getVisibility());
    }

    @Test
    public void onlineNeedsTheOnlineEntry() {
        HashMap<String, Object> map = params("1001", "1");
        // Without the tzOnline entry, GameConfig reports offline.
        map.remove("tzOnline");
        initAgreed(map);
        assertFalse(GameConfig.getInstance().isOnline());
    }

    /** Texts of the guide's rows in the given list, for a guide built from that config. */
    private String guideText(String config, int list) {
        // The dialog is built straight from a config string, without going through init.
        UserGuideDialog dialog = new UserGuideDialog(activity, config, null);
        dialog.show();
        idle();
        LinearLayout rows = (LinearLayout) dialog.findViewById(list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(((TextView) rows.getChildAt(i)).getText());
        }
        return text.toString();
    }

    private void initAgreed(HashMap<String, Object> params) {
        SDKDataConfig.setIsAgrreeGuide(activity, true);
        TzSdk.getInstance().init(activity, params, listener);
        // With consent set no guide appears, so the first listener entry is the init result.
        waitFor(() -> !calls.isEmpty());
    }

    private Dialog openGuide() {
        TzSdk.getInstance().init(activity, params("1001", "1"), listener);
        waitFor(() -> showsView(R.id.tv_consent));
        // No listener entry yet shows that init waits for the guide's answer.
        assertTrue(calls.isEmpty());
        return latestDialog();
    }

    private static List<String> since(int index) {
        List<String> all = AccountServer.requests();
        // A subList view of the log from index to its current end.
        return all.subList(index, all.size());
    }
}
