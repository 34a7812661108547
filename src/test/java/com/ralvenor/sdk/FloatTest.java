/*
 * Exercises the floating ball, its menu, the standalone float button and logout on Robolectric.
 * Each test logs in by phone against AccountServer, then drives views placed in the window manager
 * with synthetic touches. resetFloatState clears static float state before each test, and window
 * finds views added to the window manager. advance moves the paused main-looper clock so timed
 * docking and hiding run. Each touch is followed by idle, so asserts see the state the view
 * reached.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.plugin.taplogin.TapLoginPlugin;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.http.BaseHttpUtils;
import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.floatview.FloatMenuView;
import com.ralvenor.sdk.module.floatview.FloatViewManager;
import com.ralvenor.sdk.module.floatview.HideFloatDialog;
import com.ralvenor.sdk.module.floatview.HideFloatView;
import com.ralvenor.sdk.module.floatview.RoundView;
import com.ralvenor.sdk.module.floatview.RoundWindowSmallView;
import com.ralvenor.sdk.module.floatview.WebViewActivity;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.utils.QuickClickCheckUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accountserver.AccountServer;

/** Jobs 18-21: the floating ball, the float menu, the float button and logout. */
public class FloatTest extends SdkTestBase {

    /**
     * Set before each test so windows keep their requested size and positions can be asserted;
     * cleared afterwards.
     */
    private static final String PLACED_WINDOWS = "robolectric.windowManager.useRequestedSize";

    @Before
    public void resetFloatState() throws Exception {
        System.setProperty(PLACED_WINDOWS, "true");
        // The float views keep static fields, so these are nulled through reflection and the flags
        // reset. Otherwise a ball, its layout params or the hide bar from an earlier test would
        // carry over.
        setField(null, RoundView.class, "mLayoutParams", null);
        setField(null, RoundView.class, "mWindowManager", null);
        setField(null, HideFloatView.class, "hideFloatView", null);
        RoundView.isNearLeft = true;
        FloatViewManager.instance = null;
        FloatViewManager.isShowFloatButton = false;
        // Zeroed so a click time left by an earlier test cannot affect this test's first tap.
        QuickClickCheckUtil.lastClickTime = 0;
    }

    @After
    public void restoreWindowPlacement() {
        System.clearProperty(PLACED_WINDOWS);
    }

    @Test
    public void ballIsShownDraggedDockedAndHalfHidden() {
        login("1001");
        RoundWindowSmallView ball = ball();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        // Gestures are placed relative to the ball's starting y, so the test does not depend on
        // where the ball first appears.
        int y = lp.y;
        touch(ball, MotionEvent.ACTION_DOWN, 24, y + 24);
        touch(ball, MotionEvent.ACTION_MOVE, 120, y + 54);
        touch(ball, MotionEvent.ACTION_MOVE, 250, y + 84);
        HideFloatView bar = window(HideFloatView.class);
        assertTrue(bar.isShown());
        assertEquals("拖动到此处隐藏", text(bar, R.id.tv_status));
        // The ball follows the vertical drag: the finger went from y + 24 to y + 84, a shift of
        // 60. Meanwhile the bottom bar shows its drag text.
        assertEquals(y + 60, lp.y);
        touch(ball, MotionEvent.ACTION_UP, 250, y + 84);
        assertNull(window(HideFloatView.class));
        // Released at x 250, the ball docks to the right edge: x = screen width minus ball width.
        assertEquals(screenWidth() - ball.getWidth(), lp.x);
        View content = ball.findViewById(R.id.tzsdk_float_view_rl_content);
        // At 2500 ms the content is not yet shifted; by 3500 ms it has slid half its width off
        // screen at half opacity.
        advance(2500);
        assertEquals(0f, content.getTranslationX(), 0f);
        advance(1000);
        assertEquals(ball.getWidth() / 2f, content.getTranslationX(), 0.1f);
        assertEquals(0.5f, content.getAlpha(), 0.01f);
    }

    @Test
    public void ballClosedAndShownFromAnotherActivityJoinsThatActivity() {
        login("1001");
        ball();
        RoundView.getInstance().closeRoundView();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        RoundView.getInstance().showRoundView(second);
        RoundWindowSmallView ball = ball();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        // Shown again from a second activity, the ball is attached with that activity's window
        // token.
        assertEquals(second.getWindow().getDecorView().getWindowToken(), lp.token);
    }

    @Test
    public void ballDroppedOnBottomBarIsHiddenOnlyWhenConfirmed() {
        login("1001");
        RoundWindowSmallView ball = ball();
        dropOnBar(ball);
        // Cancelling the hide dialog keeps the ball; confirming removes it from the window
        // manager.
        click(R.id.cancel_bt);
        assertTrue(ball.isAttachedToWindow());
        dropOnBar(ball);
        click(R.id.ok_bt);
        assertFalse(ball.isAttachedToWindow());
        assertNull(window(RoundWindowSmallView.class));
    }

    @Test
    public void tapOnBallOpensMenuWithAccountUserCenterServiceNewsAndGift() throws Exception {
        String phone = login("1001");
        tap(ball());
        FloatMenuView menu = (FloatMenuView) latestDialog();
        assertTrue(menu.isShowing());
        // The menu shows the logged-in phone with its fourth to seventh digits masked, e.g.
        // 13712345678 as 137****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(menu.getWindow().getDecorView(), R.id.account_tv));
        assertEquals(List.of("用户中心", "客服", "资讯", "礼包"), entries(menu));

        clickEntry(menu, "用户中心");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        Uri url = Uri.parse(started.getStringExtra("m_url"));
        // The expected url is built the same way the menu builds it. Every query parameter except
        // v must match, and the part before the query must be the user-center address itself.
        Uri built = Uri.parse(BaseHttpUtils.buildFloatUrl(activity, Global.getInstance().getUserCenter()));
        assertEquals(Global.getInstance().getUserCenter(), url.buildUpon().clearQuery().build().toString());
        for (String key : built.getQueryParameterNames()) {
            if (!key.equals("v")) {
                assertEquals(key, built.getQueryParameter(key), url.getQueryParameter(key));
            }
        }
        JSONObject result = new JSONObject(lastLoginJson(calls));
        // The page gets the uid and token from the login result passed to the game.
        assertEquals(result.getString("uid"), url.getQueryParameter("user_id"));
        assertEquals(result.getString("token"), url.getQueryParameter("user_token"));

        clickEntry(menu, "资讯");
        assertEquals("开发中，敬请期待~", toast());
        clickEntry(menu, "礼包");
        assertEquals("开发中，敬请期待~", toast());
        // The service entry opens a LoginDialog showing the service text from Global.
        clickEntry(menu, "客服");
        assertTrue(latestDialog() instanceof LoginDialog);
        assertEquals(Global.getInstance().getKf_detail(), text(latestDialog().getWindow().getDecorView(), R.id.kefu_tv));
    }

    @Test
    public void switchAccountLogsOutAndLogsInAgainForApp888() {
        // App id 888 logs out and reopens the login dialog; the next test shows that other ids
        // only log out.
        login("888");
        tap(ball());
        latestDialog().findViewById(R.id.ly_switch).performClick();
        idle();
        assertEquals("logout", calls.get(calls.size() - 1));
        assertFalse(Global.getInstance().isLogin());
        assertTrue(latestDialog() instanceof LoginDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void switchAccountOnlyLogsOutForOtherApps() {
        login("1001");
        tap(ball());
        Object menu = latestDialog();
        latestDialog().findViewById(R.id.ly_switch).performClick();
        idle();
        assertEquals("logout", calls.get(calls.size() - 1));
        assertEquals(menu, latestDialog());
        // For other apps, the same menu stays the latest dialog but is dismissed.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void menuGridShowsExactlyTheEntriesSwitchedOn() {
        initSdk();
        // An empty user-center address and the value 2 hide their entries, while 1 shows them, so
        // only service and gift remain.
        Global.getInstance().setUserCenter("");
        Global.getInstance().setXfq_kf(1);
        Global.getInstance().setXfq_zx(2);
        Global.getInstance().setXfq_lb(1);
        FloatMenuView menu = new FloatMenuView(activity);
        menu.initView();
        menu.show();
        idle();
        assertEquals(List.of("客服", "礼包"), entries(menu));
    }

    @Test
    public void ballAndButtonStayAwayWhenSphereIsOff() {
        initSdk();
        // With xfqStatus 0, neither the ball nor the button appears, even after the 600 and 200 ms
        // waits.
        Global.getInstance().setXfqStatus(0);
        loginByPhone();
        advance(600);
        FloatViewManager.getInstance().show(activity);
        advance(200);
        assertNull(window(RoundWindowSmallView.class));
        assertNull(window(ImageView.class));
    }

    @Test
    public void floatButtonIsDraggedDockedHalfHiddenAndTappedOpensMenu() {
        login("1001");
        FloatViewManager.getInstance().show(activity);
        idle();
        ImageView button = window(ImageView.class);
        assertTrue(button.isAttachedToWindow());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button.getLayoutParams();
        int y = lp.y;
        touch(button, MotionEvent.ACTION_DOWN, 24, y + 24);
        touch(button, MotionEvent.ACTION_MOVE, 150, y + 54);
        // The button follows the drag 30 px down, from y + 24 to y + 54.
        assertEquals(y + 30, lp.y);
        touch(button, MotionEvent.ACTION_MOVE, 250, y + 84);
        touch(button, MotionEvent.ACTION_UP, 250, y + 84);
        // After release at x 250 and 3500 ms, the button sits at or past the right edge, half its
        // width off screen, with image alpha 150.
        advance(3500);
        assertTrue(lp.x >= screenWidth() - button.getWidth());
        assertEquals(button.getWidth() / 2f, button.getTranslationX(), 0.1f);
        assertEquals(150, button.getImageAlpha());
        tap(button);
        assertTrue(latestDialog() instanceof FloatMenuView);
        assertTrue(latestDialog().isShowing());
        assertFalse(button.isAttachedToWindow());
    }

    @Test
    public void floatButtonIsRemovedByDmissAndDestroy() {
        login("1001");
        FloatViewManager.getInstance().show(activity);
        idle();
        ImageView first = window(ImageView.class);
        FloatViewManager.getInstance().dmiss();
        idle();
        assertFalse(first.isAttachedToWindow());
        FloatViewManager manager = FloatViewManager.getInstance();
        manager.show(activity);
        idle();
        ImageView second = window(ImageView.class);
        assertTrue(second.isAttachedToWindow());
        manager.destroy();
        idle();
        assertFalse(second.isAttachedToWindow());
        // destroy removes the button and drops the singleton, so getInstance builds a new manager.
        assertNotEquals(manager, FloatViewManager.getInstance());
    }

    @Test
    public void floatButtonNeedsLogin() {
        initSdk();
        FloatViewManager.getInstance().show(activity);
        advance(200);
        // Without a login the button is never added, even after waiting.
        assertNull(window(ImageView.class));
    }

    @Test
    public void logoutClearsLoginBallAndTapAccountAndTellsGame() {
        login("1001");
        RoundWindowSmallView ball = ball();
        // Turns the Tap plugin on and logs in with it, so logout has a Tap account to clear.
        enableTap();
        TapLoginPlugin.getInstance().login(activity, new TzCallback() {
            @Override public void onSuccess(Object response) { }
            @Override public void onFail(int errorCode, String msg) { }
        });
        assertFalse(TapLoginPlugin.getInstance().getTapAccount().isEmpty());
        TzSdk.getInstance().logout(activity);
        idle();
        assertEquals("logout", calls.get(calls.size() - 1));
        assertFalse(Global.getInstance().isLogin());
        // Logout must clear the login state, the auto-login flag and stored user info, remove the
        // ball, empty the Tap account and report logout to the game.
        assertFalse(GameSDKDataConfig.getIsAutoLogin(activity));
        assertNull(SDKDataConfig.getUserInfo(activity));
        assertFalse(ball.isAttachedToWindow());
        assertEquals("", TapLoginPlugin.getInstance().getTapAccount());
    }

    @Test
    public void logoutIsRefusedWhileNotAllowed() {
        login("1001");
        RoundWindowSmallView ball = ball();
        // With logout not allowed, nothing changes: no callback, still logged in, auto-login kept,
        // ball attached.
        Global.getInstance().setCanLogout(false);
        TzSdk.getInstance().logout(activity);
        idle();
        assertFalse(calls.contains("logout"));
        assertTrue(Global.getInstance().isLogin());
        assertTrue(GameSDKDataConfig.getIsAutoLogin(activity));
        assertTrue(ball.isAttachedToWindow());
    }

    private String login(String appId) {
        SDKDataConfig.setIsAgrreeGuide(activity, true);
        // Sets the guide-agreement flag, initializes with the app id and waits for the init
        // callback. It then clears calls so later asserts see only login and logout results, and
        // returns the phone used.
        TzSdk.getInstance().init(activity, params(appId, "1"), listener);
        waitFor(() -> !calls.isEmpty());
        calls.clear();
        return loginByPhone();
    }

    private String loginByPhone() {
        TzSdk.getInstance().login(activity);
        idle();
        // A phone starting 137 followed by eight zero-padded random digits; e.g. 42 gives
        // 13700000042.
        String phone = "137" + String.format("%08d", new Random().nextInt(100_000_000));
        type(R.id.edit_phone, phone);
        ((CheckBox) view(R.id.privacy_ck)).setChecked(true);
        click(R.id.tz_next);
        waitFor(() -> showsView(R.id.vcode_edt));
        // The code is read from server output. No button is clicked after it is typed before
        // waiting for the login result.
        Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d{6})").matcher(AccountServer.output());
        assertTrue(m.find());
        type(R.id.vcode_edt, m.group(1));
        waitFor(() -> lastLoginJson(calls) != null);
        return phone;
    }

    private RoundWindowSmallView ball() {
        // Advances 600 ms so pending work that adds the ball has run before the ball is looked up.
        advance(600);
        RoundWindowSmallView ball = window(RoundWindowSmallView.class);
        assertTrue(ball.isAttachedToWindow());
        return ball;
    }

    /**
     * Drags the ball to (100, 440), where the bar must show its release text, and releases there
     * so the hide-confirmation dialog opens.
     */
    private void dropOnBar(RoundWindowSmallView ball) {
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        touch(ball, MotionEvent.ACTION_DOWN, at[0] + 24, at[1] + 24);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 440);
        assertEquals("释放隐藏", text(window(HideFloatView.class), R.id.tv_status));
        touch(ball, MotionEvent.ACTION_UP, 100, 440);
        assertTrue(latestDialog() instanceof HideFloatDialog);
    }

    private void enableTap() {
        // Writes TZ_TAP_LOGIN_ENABLE into the mutable package info's meta-data, creating the
        // bundle first when it is absent.
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("TZ_TAP_LOGIN_ENABLE", "x1");
    }

    private int screenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /**
     * Returns the first view of the type added to the activity's window manager, or null; tests
     * use null to prove a window is absent.
     */
    private <T> T window(Class<T> type) {
        for (View v : windows()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /**
     * Reads each grid cell's title_tv in child order, which gives the menu entries as shown.
     */
    private static List<String> entries(FloatMenuView menu) {
        GridView grid = menu.findViewById(R.id.grid_state);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(text(grid.getChildAt(i), R.id.title_tv));
        }
        return titles;
    }

    private static void clickEntry(FloatMenuView menu, String title) {
        GridView grid = menu.findViewById(R.id.grid_state);
        int i = entries(menu).indexOf(title);
        // Clicks by the entry's current position, passing it as both position and id.
        grid.performItemClick(grid.getChildAt(i), i, i);
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends down and up at the same point 10 px inside the view, then advances 300 ms so click
     * handling scheduled after the touch runs.
     */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        touch(v, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        touch(v, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
        advance(300);
    }

    private static void touch(View v, int action, float rawX, float rawY) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, rawX, rawY, 0);
        // The event is built with screen coordinates and shifted by the view's screen position, so
        // its local x and y are relative to the view.
        e.offsetLocation(-at[0], -at[1]);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    private static void advance(long ms) {
        // Runs the main-looper tasks that fall due within ms on the paused clock, moving timed
        // animations and delayed work forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
