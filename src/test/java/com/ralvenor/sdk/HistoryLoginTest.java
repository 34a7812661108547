/*
 * These tests drive the SDK's login dialogs under Robolectric against a stub AccountServer. They
 * cover login from saved account history, the timed auto-login and the game-account choice list.
 * Each test seeds the saved-account file through AccountUtils with save, calls TzSdk login and
 * idles the main looper so the dialog appears. It then clicks views and checks dialog text, the
 * listener entries in calls and the request log kept by AccountServer. openDropDown, delete and
 * pick work the history popup and its confirm AlertDialog, while historyLogin completes one real
 * login so a later login finds a stored token.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.login.entity.AccountBean;
import com.ralvenor.sdk.utils.AccountUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import accountserver.AccountServer;

/** Jobs 8 (history login), 9 (auto login) and 10 (game account choice). */
public class HistoryLoginTest extends SdkTestBase {

    /**
     * JUnit builds a new instance for each test, so every test takes its timestamps as offsets
     * from its own start; the newest loginTime decides which saved account is listed first and
     * preselected.
     */
    private final long now = System.currentTimeMillis();

    @After
    public void resetAutoLoginTime() {
        // Auto-login tests set a 2000 ms countdown on the shared stub server, so it is reset to
        // null after each test to keep it from reaching later tests.
        AccountServer.setSetting("auto_login_ms", null);
    }

    @Test
    public void historyLoginDeletesOneAndLogsInWithTheChosenOne() throws Exception {
        initSdk();
        String gone = fresh();
        save("tester01", "test1234", "100001", now - 60000);
        // gone gets the newer time (now against now - 60000), so it heads the list and is the
        // preselected name checked below.
        save(gone, "x", gone, now);
        TzSdk.getInstance().login(activity);
        idle();
        Dialog select = latestDialog();
        assertEquals(gone, text(select, R.id.tv_username));
        ListView drop = openDropDown(select);
        assertEquals(2, drop.getCount());
        // Row 0 is gone because the list is newest first; the positive button confirms, so both
        // the file and the popup drop to tester01 alone.
        delete(drop, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("tester01"), savedNames());
        assertEquals(1, drop.getCount());
        pick(drop, 0);
        assertEquals("tester01", text(select, R.id.tv_username));
        select.findViewById(R.id.login_bt).performClick();
        // The login reply arrives asynchronously, so the test polls until the listener has
        // recorded login JSON.
        waitFor(() -> lastLoginJson(calls) != null);
        JSONObject json = new JSONObject(lastLoginJson(calls));
        // ext and uid are the values the stub server returns for tester01's game account, which
        // shows the login used the picked entry rather than the deleted one.
        assertEquals("sign_tester01_a", json.getString("ext"));
        assertEquals("100001", json.getString("uid"));
        assertFalse(select.isShowing());
        assertTrue(lastRequest("/ralvenor/login").contains("account=tester01"));
    }

    @Test
    public void otherAccountOpensTheHomeScreen() {
        initSdk();
        save("tester01", "test1234", "100001", now);
        TzSdk.getInstance().login(activity);
        idle();
        click(R.id.tv_login_other);
        // Both the next button and the phone field must be on screen, which is the phone home
        // screen that PhoneLoginTest also opens.
        assertTrue(showsView(R.id.tz_next));
        assertTrue(showsView(R.id.edit_phone));
    }

    @Test
    public void historyDeleteAndReselectMoveTheSelection() {
        initSdk();
        String a = fresh();
        String b = fresh();
        String c = fresh();
        // Saved oldest to newest as c, b, a, so the popup lists a, b, c.
        save(c, "x", c, now - 2000);
        save(b, "x", b, now - 1000);
        save(a, "x", a, now);
        TzSdk.getInstance().login(activity);
        idle();
        Dialog select = latestDialog();
        ListView drop = openDropDown(select);
        // The negative button cancels, so the file keeps all three names.
        delete(drop, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(a, b, c), savedNames());
        pick(drop, 2);
        assertEquals(c, text(select, R.id.tv_username));
        // tv_cy is hidden while c, the last row, is selected, and it is visible again once a, the
        // first row, is selected below.
        assertEquals(View.GONE, select.findViewById(R.id.tv_cy).getVisibility());
        // The popup is opened again because the earlier pick closed it.
        drop = openDropDown(select);
        delete(drop, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(a, b), savedNames());
        // Deleting the selected row c moves the selection to a, the first remaining account.
        assertEquals(a, text(select, R.id.tv_username));
        assertEquals(View.VISIBLE, select.findViewById(R.id.tv_cy).getVisibility());
    }

    @Test
    public void autoLoginCountsDownThenLogsIn() throws Exception {
        AccountServer.setSetting("auto_login_ms", "2000");
        initSdk();
        // The first login stores a token, and the next login call starts the auto-login countdown
        // with it.
        historyLogin("tester01", "test1234", "100001");
        String token = new JSONObject(SDKDataConfig.getToken(activity)).getString("token");
        calls.clear();
        // Remembers the size of the request log so only requests made by the second login are
        // checked below.
        int sent = AccountServer.requests().size();
        TzSdk.getInstance().login(activity);
        idle();
        // The auto-login dialog shows the stub account's phone number masked in the middle, not
        // the account name.
        assertEquals("138****5678", text(latestDialog(), R.id.tv_username));
        // At 1500 ms the 2000 ms countdown has not ended, so no listener call may exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(calls.isEmpty());
        // 1500 + 600 = 2100 ms passes the 2000 ms limit, so the auto-login fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> lastLoginJson(calls) != null);
        assertEquals(token, new JSONObject(lastLoginJson(calls)).getString("token"));
        List<String> after = AccountServer.requests().subList(sent, AccountServer.requests().size());
        assertTrue(after.stream().anyMatch(r -> r.startsWith("/ralvenor/user/info") && r.contains("token=" + token)));
        // Auto-login reuses the stored token through /ralvenor/user/info and sends no new
        // /ralvenor/login request.
        assertFalse(after.stream().anyMatch(r -> r.startsWith("/ralvenor/login?")));
    }

    @Test
    public void switchAccountStopsTheCountdownAndOpensTheLoginDialog() {
        AccountServer.setSetting("auto_login_ms", "2000");
        initSdk();
        historyLogin("tester01", "test1234", "100001");
        calls.clear();
        TzSdk.getInstance().login(activity);
        idle();
        click(R.id.tv_switch);
        assertTrue(showsView(R.id.login_bt));
        assertFalse(GameSDKDataConfig.getIsAutoLogin(activity));
        // 3000 ms is past the 2000 ms countdown, so an empty calls list shows the switch stopped
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void staleTokenOnAutoLoginLogsOut() {
        initSdk();
        historyLogin("tester01", "test1234", "100001");
        String first = SDKDataConfig.getToken(activity);
        TzSdk.getInstance().logout(activity);
        // The second login replaces the session; writing the first token back makes the next login
        // auto-login with an outdated token.
        historyLogin("tester01", "test1234", "100001");
        SDKDataConfig.saveToken(activity, first);
        calls.clear();
        TzSdk.getInstance().login(activity);
        waitFor(() -> calls.contains("logout"));
        // Only logout is reported, with no login callback before it.
        assertEquals(List.of("logout"), calls);
        assertEquals("登录状态失效，请重新登录", toast());
        assertFalse(GameSDKDataConfig.getIsAutoLogin(activity));
    }

    @Test
    public void gameAccountChoiceReportsThePickedSign() throws Exception {
        initSdk();
        // player02 has two game accounts on the stub server, so the login shows the choice list
        // instead of logging straight in.
        save("player02", "play5678", "100002", now);
        TzSdk.getInstance().login(activity);
        idle();
        click(R.id.login_bt);
        waitFor(() -> showsView(R.id.account_list_lv));
        ListView list = (ListView) view(R.id.account_list_lv);
        assertEquals(2, list.getCount());
        pick(list, 1);
        // login_btn confirms the checked row; the sign ext, uid and tz account id all belong to
        // the second game account.
        click(R.id.login_btn);
        JSONObject json = new JSONObject(lastLoginJson(calls));
        assertEquals("sign_player02_b", json.getString("ext"));
        assertEquals("100002", json.getString("uid"));
        assertEquals("600003", Global.getInstance().getTzAccountId());
    }

    @Test
    public void gameAccountListKeepsOneRowChecked() {
        initSdk();
        save("player02", "play5678", "100002", now);
        TzSdk.getInstance().login(activity);
        idle();
        click(R.id.login_bt);
        waitFor(() -> showsView(R.id.account_list_lv));
        ListView list = (ListView) view(R.id.account_list_lv);
        // The first row starts checked, and each pick moves the single check to the picked row.
        assertEquals(List.of(true, false), checks(list));
        pick(list, 1);
        assertEquals(List.of(false, true), checks(list));
        pick(list, 0);
        assertEquals(List.of(true, false), checks(list));
        // Picking rows alone never logs in, so no login JSON was recorded.
        assertNull(lastLoginJson(calls));
    }

    @Test
    public void savedListMergesByUserIdAndReplacesSameNameOfOtherId() {
        save("a1", "p1", "1", now - 3000);
        save("b1", "p2", "2", now - 2000);
        // a2 has user id 1 like a1, so it replaces a1 and, being newest, moves to the front: the
        // list is [1:a2/p3, 2:b1].
        save("a2", "p3", "1", now - 1000);
        List<AccountBean> list = AccountUtils.getAccountsFromFile(activity);
        assertEquals(2, list.size());
        assertEquals("1", list.get(0).getUserID());
        assertEquals("a2", list.get(0).getUserName());
        assertEquals("p3", list.get(0).getPassword());
        // The name b1 now comes with user id 3, so the id-2 entry with that name is dropped and id
        // 3 goes first: the list is [3:b1/p4, 1:a2].
        save("b1", "p4", "3", now);
        list = AccountUtils.getAccountsFromFile(activity);
        assertEquals(2, list.size());
        assertEquals("3", list.get(0).getUserID());
        assertEquals("p4", list.get(0).getPassword());
        assertEquals("1", list.get(1).getUserID());
    }

    @Test
    public void savedEntryWithoutANameKeepsTheOthers() {
        save(null, "p1", "1", now - 1000);
        save("b1", "p2", "2", now);
        // The entry saved with a null name is kept and read back as an empty string, after the
        // newer b1.
        assertEquals(List.of("b1", ""), savedNames());
    }

    /**
     * Saves the account with the current time so it is preselected, logs in through login_bt, and
     * waits for a new listener entry as well, so an earlier login's JSON in calls can't satisfy
     * the wait.
     */
    private void historyLogin(String name, String pwd, String uid) {
        save(name, pwd, uid, System.currentTimeMillis());
        int before = calls.size();
        TzSdk.getInstance().login(activity);
        idle();
        click(R.id.login_bt);
        waitFor(() -> calls.size() > before && lastLoginJson(calls) != null);
    }

    private void save(String name, String pwd, String uid, long time) {
        AccountBean bean = new AccountBean();
        bean.setUserName(name);
        bean.setPassword(pwd);
        bean.setUserID(uid);
        // Every bean saved here is tagged with sdkType "account"; the merge rules of
        // addAccountToFile are the ones checked in
        // savedListMergesByUserIdAndReplacesSameNameOfOtherId.
        bean.setSdkType("account");
        bean.setLoginTime(time);
        AccountUtils.addAccountToFile(activity, bean);
    }

    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (AccountBean bean : AccountUtils.getAccountsFromFile(activity)) {
            names.add(bean.getUserName());
        }
        return names;
    }

    private ListView openDropDown(Dialog select) {
        select.findViewById(R.id.iv_pull_down).performClick();
        idle();
        // The drop-down is a PopupWindow, found through the shadow application's latest popup;
        // each call reads it again, so a reopened popup is never stale.
        ListView drop = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_drop);
        return drop;
    }

    private static void delete(ListView drop, int row, int button) {
        // getChildAt counts laid-out rows, so row is a visible position; the delete icon opens an
        // AlertDialog whose positive button confirms and negative button cancels.
        drop.getChildAt(row).findViewById(R.id.iv_delete_icon_layout).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    private static void pick(ListView list, int row) {
        // The row index is passed as both the position and the item id.
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    private static List<Boolean> checks(ListView list) {
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the account_rb CheckBox of each laid-out row in order.
            checked.add(((CheckBox) list.getChildAt(i).findViewById(R.id.account_rb)).isChecked());
        }
        return checked;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String lastRequest(String path) {
        List<String> sent = AccountServer.requests();
        for (int i = sent.size() - 1; i >= 0; i--) {
            // The path must be followed directly by "?", so a longer path with the same prefix
            // can't match.
            if (sent.get(i).startsWith(path + "?")) {
                return sent.get(i);
            }
        }
        // An empty string when nothing matches makes the caller's contains check fail plainly.
        return "";
    }

    private static String fresh() {
        // "u" plus the first 8 characters of a random UUID gives a 9-character name that no other
        // test or earlier run has saved.
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }
}
