/*
 * Shared Robolectric setup for the SDK tests. The account server starts once per test class, and
 * each test gets a fresh host Activity, with the SDK's Global instance and floating RoundView
 * reset so one test's state does not reach the next. The server answers on other threads while SDK
 * callbacks are posted to the main looper, so tests move forward with idle() or waitFor(). waitFor
 * drains the looper repeatedly until a condition holds or 10 seconds pass. The listener records
 * each SDK callback in calls as text, and the dialog helpers act on the latest dialog shown.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.callback.TZSdkGlobalListener;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.floatview.RoundView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/**
 * Starts the stand-in server, a host activity and the SDK the way a game does, and waits for the
 * SDK's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** What the game's listener received, in order. */
    protected final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as text. Login results keep their full message so lastLoginJson can
     * strip the "login 1 " prefix; pay results keep only the status.
     */
    protected final TZSdkGlobalListener listener = new TZSdkGlobalListener() {
        @Override public void onInitResult(int status, String message) { calls.add("init " + status + " " + message); }
        @Override public void onLoginResult(int status, String message) { calls.add("login " + status + " " + message); }
        @Override public void onLogOut() { calls.add("logout"); }
        @Override public void doExitGame() { calls.add("exit"); }
        @Override public void onPayResult(int status, String message) { calls.add("pay " + status); }
    };
    protected Activity activity;

    @BeforeClass
    public static void startServer() {
        AccountServer.start();
    }

    @Before
    public void setUpHost() throws Exception {
        // Clears the static Global instance by reflection so a Global filled in by an earlier test
        // is not seen by this one.
        setField(null, Global.class, "global", null);
        // Closes any floating view left by an earlier test before the new activity is built.
        RoundView.getInstance().closeRoundView();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownHost() {
        // Closes the view again and idles so posted removals run before the next test's setup.
        RoundView.getInstance().closeRoundView();
        idle();
    }

    /** init with the guide already agreed, then waits for onInitResult. */
    protected void initSdk() {
        // Init uses app id 1001 and channel 1, the values later tests expect in requests. Any
        // first listener call ends the wait, and calls is cleared so tests see only later
        // callbacks.
        SDKDataConfig.setIsAgrreeGuide(activity, true);
        TzSdk.getInstance().init(activity, params("1001", "1"), listener);
        waitFor(() -> !calls.isEmpty());
        calls.clear();
    }

    /**
     * Both ids go in as strings, and tzOnline is always "1" here.
     */
    protected static HashMap<String, Object> params(String appId, String channelId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tzAppId", appId);
        map.put("tzChannelId", channelId);
        map.put("tzOnline", "1");
        return map;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 10 s. Each round drains the main looper, checks the condition,
        // then sleeps 20 ms so server threads can progress. An interrupt only restores the
        // interrupt flag, and the loop goes on until the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // passes; otherwise the test fails with "timed out waiting".
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog on top shows the view with that id. */
    protected static boolean showsView(int id) {
        // Returns false when no dialog has been shown or the latest one was dismissed. isShown
        // also needs every ancestor to be visible, so a view inside a hidden layout counts as not
        // shown.
        Dialog d = latestDialog();
        if (d == null || !d.isShowing()) {
            return false;
        }
        View v = d.findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * Throws NullPointerException when no dialog has been shown yet.
     */
    protected static View view(int id) {
        return latestDialog().findViewById(id);
    }

    protected static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Idles after the click so handlers posted by it run before the next assertion.
     */
    protected static void click(int id) {
        view(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Scans from the newest call backwards and returns the text after the 8-character "login 1 "
     * prefix of the latest successful login, so "login 1 {...}" gives "{...}"; returns null when
     * there is none.
     */
    protected static String lastLoginJson(List<String> calls) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith("login 1 ")) {
                return calls.get(i).substring(8);
            }
        }
        return null;
    }

    /** Sets a private field (static when target is null), to clear state a singleton keeps between tests. */
    protected static void setField(Object target, Class<?> cls, String field, Object value) throws Exception {
        // getDeclaredField finds only fields declared on cls itself, not inherited ones, so cls
        // must be the class that declares the field.
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
