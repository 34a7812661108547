/*
 * Plays the example game under Robolectric from the privacy guide to logout, advancing the main
 * looper until each expected SDK dialog or window appears. Each step reads the newest dialog from
 * ShadowDialog, so a wait must come before every lookup. The run types the phone number and the
 * code parsed from the account server's output, taps the floating ball found among the activity's
 * window manager views, then logs out and waits for that window to go. Each screen reached is laid
 * out at 1080×1920, its visible texts are printed, and a PNG is written under target/screens.
 */
package com.ralvenor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.module.floatview.FloatMenuView;
import com.ralvenor.sdk.module.floatview.RoundWindowSmallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accountserver.AccountServer;

/**
 * Drives the example game as its player would: agrees to the privacy guide, logs in by phone and
 * SMS code, opens the floating menu and logs out. It prints each screen the SDK shows and writes
 * a picture of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    /**
     * Typed into the login dialog, and also part of the pattern that finds this number's code in
     * the server output.
     */
    private static final String PHONE = "13900001234";
    /**
     * Count of screens written so far; it numbers the PNG files and is printed at the end.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        // Started first; smsCode later searches its output for the code sent to PHONE.
        AccountServer.start();
        // setup() runs create, start and resume, so the SDK init in onCreate begins here.
        ExampleHostActivity game = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();

        // TzSdk.init shows the guide only while the agreement flag is unset, so the run expects it
        // before login.
        waitFor(() -> shows(R.id.tv_consent));
        screen("用户协议与隐私指引");
        // The consent click should lead to the login home dialog that the next wait looks for.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_consent).performClick();

        waitFor(() -> shows(R.id.tz_next));
        screen("登录首页");
        // Kept once, because the next three lines all act on this same dialog.
        Dialog home = ShadowDialog.getLatestDialog();
        ((EditText) home.findViewById(R.id.edit_phone)).setText(PHONE);
        ((CheckBox) home.findViewById(R.id.privacy_ck)).setChecked(true);
        home.findViewById(R.id.tz_next).performClick();

        // The dialog can show before the server has logged the code, so the wait needs both.
        waitFor(() -> shows(R.id.vcode_ly) && smsCode() != null);
        screen("短信验证码");
        // smsCode parses the output again on each call and returns the last match.
        System.out.println("[host] typing the code the server sent: " + smsCode());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.vcode_edt)).setText(smsCode());

        // Login has ended and the ball window is attached; the ball's onTouchEvent needs both.
        waitFor(() -> game.lastCall.startsWith("onLoginResult") && ball(game) != null);
        View ball = ball(game);
        System.out.println("[host] the floating ball is shown; tapping it");
        // DOWN and UP at the same point with no MOVE keep isDrag false in RoundWindowSmallView, so
        // the UP opens the menu.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatMenuView);
        screen("悬浮菜单");
        // Dismissed so that the newest dialog no longer counts as shown.
        ShadowDialog.getLatestDialog().dismiss();

        System.out.println("[host] the game logs out");
        // logout does nothing while Global reports it cannot log out, and the wait below would
        // then time out.
        TzSdk.getInstance().logout(game);
        waitFor(() -> game.lastCall.equals("onLogOut()") && ball(game) == null);
        System.out.println("[host] done: " + screens + " screens written to target/screens/");
    }

    /**
     * False while there is no dialog. Otherwise true only when the newest dialog is showing and
     * the view exists and is shown with all its ancestors.
     */
    private static boolean shows(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown();
    }

    private void screen(String name) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView().findViewById(android.R.id.content);
        // An exact measure and layout at the picture size give the content real bounds before it
        // is read and drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[screen] " + name + " (" + d.getClass().getSimpleName() + "): " + texts);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Fills any pixels the views leave transparent.
        bitmap.eraseColor(0xFF2E3A4F);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is increased first, so the first file is named 01-<dialog class>.png.
        File file = new File(dir, String.format("%02d-%s.png", ++screens, d.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first, parent before children, and skips hidden subtrees. Newlines
     * become spaces, and text longer than 24 characters keeps its first 24 plus "…": a
     * 30-character label prints as 24 characters and the ellipsis.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            texts.add(text.length() > 24 ? text.substring(0, 24) + "…" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Keeps the last match in the whole output, so a later code for the same phone replaces an
     * earlier one; null when there is none.
     */
    private static String smsCode() {
        Matcher m = Pattern.compile("SMS to " + PHONE + ": code (\\d{6})").matcher(AccountServer.output());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Returns the first RoundWindowSmallView among the views the shadow window manager holds, or
     * null once the ball's window is gone.
     */
    private static View ball(ExampleHostActivity game) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View view : windows.getViews()) {
            if (view instanceof RoundWindowSmallView) {
                return view;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 15 s of wall time and throws AssertionError after that. Each pass moves the
     * paused looper clock 20 ms, which runs delayed posts, then sleeps 20 ms so that work on other
     * threads can finish.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the SDK did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
