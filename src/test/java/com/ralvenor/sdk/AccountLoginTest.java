/*
 * Drives the account login, register and find-password screens through the UI against the
 * AccountServer test server. It checks the validation toasts, the requests sent, and the login
 * result handed to the game. openHome and openAccountScreen bring the dialog to a known screen
 * first. lastRequest and count read the server's request log to prove what was or was not sent.
 * Server settings changed by a test are restored in finally blocks because they outlive the test.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.module.login.entity.AccountBean;
import com.ralvenor.sdk.utils.AccountUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accountserver.AccountServer;

/** Jobs 6 (account login), 7 (account register) and 11 (find password), with their input checks. */
public class AccountLoginTest extends SdkTestBase {

    /**
     * The phone bound to tester01 on the server. Find-password types it and matches SMS output
     * addressed to it.
     */
    private static final String BOUND_PHONE = "13812345678";

    @Test
    public void accountLinkLogsInWithPassword() throws Exception {
        openAccountScreen();
        type(R.id.edit_account, "tester01");
        type(R.id.edit_pwd, "test1234");
        click(R.id.login_bt);
        // Waits until a login result appears in calls, then checks the uid and the ext signature
        // the server returns for tester01.
        waitFor(() -> lastLoginJson(calls) != null);
        JSONObject json = new JSONObject(lastLoginJson(calls));
        assertEquals("sign_tester01_a", json.getString("ext"));
        assertEquals("100001", json.getString("uid"));
        assertFalse(json.getString("token").isEmpty());
        // Because lastRequest appends "&", "method=account&" matches only that exact value, not a
        // longer one such as account_reg.
        assertTrue(lastRequest("/ralvenor/login?").contains("method=account&"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        openAccountScreen();
        type(R.id.edit_account, "tester01");
        type(R.id.edit_pwd, "wrong999");
        click(R.id.login_bt);
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertTrue(showsView(R.id.login_bt));
        // An empty calls list shows that a refused login is not reported to the game; the screen
        // stays on the login form.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void accountScreenChecksInputInOrder() {
        openAccountScreen();
        // The login request count is taken first, so the final assert proves that none of the
        // rejected attempts reached the server.
        int sent = count("/ralvenor/login?");
        assertChecks(R.id.login_bt);
        assertEquals(sent, count("/ralvenor/login?"));
    }

    @Test
    public void registerLinkRegistersAndLogsIn() throws Exception {
        openAccountScreen();
        assertTrue(showsView(R.id.tv_username_register));
        click(R.id.tv_username_register);
        assertTrue(showsView(R.id.reg_bt));
        // A random name keeps repeat runs from hitting an account already registered on the
        // server.
        String name = "reg" + new Random().nextInt(100_000_000);
        type(R.id.edit_account, name);
        type(R.id.edit_pwd, "pass5678");
        click(R.id.reg_bt);
        waitFor(() -> lastLoginJson(calls) != null);
        JSONObject json = new JSONObject(lastLoginJson(calls));
        String request = lastRequest("/ralvenor/login?");
        assertTrue(request.contains("method=account_reg&") && request.contains("account=" + name + "&"));
        assertTrue(json.getString("ext").startsWith("sign_"));
        assertFalse(json.getString("token").isEmpty());
        // The new account must be stored first in the saved-account list, with the uid the server
        // returned.
        List<AccountBean> saved = AccountUtils.getAccountsFromFile(activity);
        assertEquals(name, saved.get(0).getUserName());
        assertEquals(json.getString("uid"), saved.get(0).getUserID());
    }

    @Test
    public void homeLinkOpensRegisterWhenLoginOrRegIsOne() {
        // The flag only needs to hold while openHome loads the home screen, so it is reset right
        // after, even if loading fails.
        AccountServer.setSetting("login_or_reg", "1");
        try {
            openHome();
        } finally {
            AccountServer.setSetting("login_or_reg", "0");
        }
        assertEquals("手机不在身边？可使用帐号注册", ((TextView) view(R.id.account_login)).getText().toString());
        click(R.id.account_login);
        assertTrue(showsView(R.id.reg_bt));
    }

    @Test
    public void accountLinksHiddenWhenFlagsOff() {
        AccountServer.setSetting("accpwd_status", "0");
        AccountServer.setSetting("accpwd_reg", "0");
        try {
            openHome();
        } finally {
            AccountServer.setSetting("accpwd_status", "1");
            AccountServer.setSetting("accpwd_reg", "1");
        }
        assertFalse(showsView(R.id.account_login));
        ((LoginDialog) latestDialog()).showAccountLoginLayout();
        assertTrue(showsView(R.id.login_bt));
        assertFalse(showsView(R.id.tv_username_register));
    }

    @Test
    public void registerChecksInputInOrderAndShowsServerRefusal() {
        openAccountScreen();
        click(R.id.tv_username_register);
        assertChecks(R.id.reg_bt);
        type(R.id.edit_account, "tester01");
        type(R.id.edit_pwd, "pass5678");
        click(R.id.reg_bt);
        waitFor(() -> "该账号已被注册".equals(toast()));
        assertTrue(showsView(R.id.reg_bt));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void findPasswordResetsAndNewPasswordLogsIn() throws Exception {
        openAccountScreen();
        click(R.id.find_pwd);
        type(R.id.edit_account, "tester01");
        click(R.id.next_bt);
        waitFor(() -> showsView(R.id.btn_sms));
        assertTrue(((TextView) view(R.id.phone_tv)).getText().toString().contains("138****5678"));
        // Marks the current end of server output, so smsCode sees only the code sent by this click
        // and not an older SMS to the same phone.
        int mark = AccountServer.output().length();
        type(R.id.edit_phone, BOUND_PHONE);
        click(R.id.btn_sms);
        waitFor(() -> !view(R.id.btn_sms).isEnabled());
        type(R.id.edit_vcode, smsCode(AccountServer.output().substring(mark)));
        click(R.id.next_bt);
        waitFor(() -> showsView(R.id.confirm_bt));
        // Reset to the seed password: other tests in this JVM may still sign in as tester01.
        type(R.id.edit_pwd, "test1234");
        type(R.id.edit_pwd_new, "test1234");
        click(R.id.confirm_bt);
        waitFor(() -> showsView(R.id.login_bt));
        assertEquals("重置密码成功，请重新登录", toast());
        String reset = lastRequest("/ralvenor/user/phone_find_acc_pwd?");
        assertTrue(reset.contains("name=tester01") && reset.contains("phone_num=" + BOUND_PHONE));
        type(R.id.edit_account, "tester01");
        type(R.id.edit_pwd, "test1234");
        click(R.id.login_bt);
        waitFor(() -> lastLoginJson(calls) != null);
        assertEquals("100001", new JSONObject(lastLoginJson(calls)).getString("uid"));
    }

    @Test
    public void findPasswordRefusesUnboundAccount() {
        openAccountScreen();
        click(R.id.find_pwd);
        type(R.id.edit_account, "player02");
        click(R.id.next_bt);
        // An account without a bound phone stops at the first step with the server's error, and
        // the SMS step never opens.
        waitFor(() -> "账号未绑定手机号，请联系客服处理[1006]".equals(toast()));
        assertTrue(showsView(R.id.next_bt));
        assertFalse(showsView(R.id.btn_sms));
    }

    @Test
    public void resetChecksConfirmation() {
        initSdk();
        LoginDialog dialog = new LoginDialog(activity);
        // Opens the reset layout directly, skipping the account and SMS steps, to test only the
        // local password-confirmation checks.
        dialog.showResetPwdLayout();
        dialog.show();
        int sent = count("/ralvenor/user/phone_find_acc_pwd?");
        type(R.id.edit_pwd, "newpass1");
        click(R.id.confirm_bt);
        assertEquals("请再次输入6-16位密码[1009]", toast());
        type(R.id.edit_pwd_new, "newpass2");
        click(R.id.confirm_bt);
        assertEquals("两次输入的密码不一致[1010]", toast());
        assertEquals(sent, count("/ralvenor/user/phone_find_acc_pwd?"));
    }

    private void openHome() {
        initSdk();
        TzSdk.getInstance().login(activity);
        // tz_next is waited for as the sign that the home login screen is showing.
        waitFor(() -> showsView(R.id.tz_next));
    }

    private void openAccountScreen() {
        openHome();
        click(R.id.account_login);
        assertTrue(showsView(R.id.login_bt));
    }

    /**
     * Runs the checks in the order the screen applies them: both fields empty, account missing,
     * password missing, then privacy box unchecked. Each step changes one field from the last, so
     * only the next rule fails. The privacy box is clicked twice so it ends as it started.
     */
    private static void assertChecks(int button) {
        click(button);
        assertEquals("请先输入账号和密码[1003]", toast());
        type(R.id.edit_pwd, "pass5678");
        click(button);
        assertEquals("请输入6-16位账号[1004]", toast());
        type(R.id.edit_pwd, "");
        type(R.id.edit_account, "someone1");
        click(button);
        assertEquals("请输入6-16位密码[1005]", toast());
        type(R.id.edit_pwd, "pass5678");
        click(R.id.privacy_ck);
        click(button);
        assertEquals("请阅读并同意相关协议和政策条款[1001]", toast());
        click(R.id.privacy_ck);
    }

    private static String smsCode(String output) {
        // Extracts the six-digit code from the server's "SMS to <phone>: code" output and fails
        // the test if no such SMS was sent.
        Matcher m = Pattern.compile("SMS to " + BOUND_PHONE + ": code (\\d{6})").matcher(output);
        assertTrue("no SMS sent", m.find());
        return m.group(1);
    }

    /**
     * Searches from the newest request backwards and returns the latest one with the prefix plus a
     * trailing "&". Every parameter, the last included, can then be matched as "key=value&".
     * Returns an empty string when nothing matches.
     */
    private static String lastRequest(String prefix) {
        List<String> requests = AccountServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith(prefix)) {
                return requests.get(i) + "&";
            }
        }
        return "";
    }

    private static int count(String prefix) {
        return (int) AccountServer.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }
}
