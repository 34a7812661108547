/*
 * Checks, on a Robolectric host activity, how PermissionManager asks for the phone-state and
 * external-storage permissions, how NetChangeReceiver relays connectivity broadcasts, and what the
 * keyboard-resize and notch helpers return. Each permission test starts a request and lets the
 * main looper run for 100 ms so the tips dialog and the system request appear. It then answers
 * through InitManager.permissionResult with the request code of the last shadow request, so the
 * answer reaches the pending request. The manager comes from getInstance, so
 * resetPermissionManager clears its dialog and list before each test, and results collects every
 * callback outcome in arrival order.
 */
package com.ralvenor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.common.PermissionManager;
import com.ralvenor.sdk.module.init.InitManager;
import com.ralvenor.sdk.utils.AndroidBug5497Workaround;
import com.ralvenor.sdk.utils.NetChangeReceiver;
import com.ralvenor.sdk.utils.NotchScreenUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 24 (permissions), 29 (network change relay) and 30 (layout helpers). */
public class PlatformTest extends SdkTestBase {

    /**
     * The two permissions the tests expect to be asked for, in this order: phone state first,
     * storage second.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Each callback outcome as "ok <msg>" or "fail <code> <msg>", in arrival order; tests that
     * expect no answer yet check that it is empty.
     */
    private final List<String> results = new ArrayList<>();
    private final TzCallback<String> callback = new TzCallback<String>() {
        @Override public void onSuccess(String msg) { results.add("ok " + msg); }
        @Override public void onFail(int code, String msg) { results.add("fail " + code + " " + msg); }
    };

    /**
     * Clears the tips dialog and pending permission list by reflection, because the manager
     * reached through getInstance could still hold a dialog or list left by an earlier test.
     */
    @Before
    public void resetPermissionManager() throws Exception {
        setField(PermissionManager.getInstance(), PermissionManager.class, "permissionTipsDialog", null);
        setField(PermissionManager.getInstance(), PermissionManager.class, "permissionLists", new ArrayList<String>());
    }

    /**
     * Expects one permission at a time: the phone request with tips mentioning imei, then, once it
     * is granted (0 is PERMISSION_GRANTED), the storage request with its own tips. No callback
     * comes before the last answer, and granting both closes the dialog and reports success.
     */
    @Test
    public void permissionsAskedOneAtATimeWithTips() {
        requestPermissions();
        assertAsked(PHONE, "imei");
        answer(PHONE, 0);
        assertAsked(STORAGE, "保存内容");
        assertTrue(results.isEmpty());
        answer(STORAGE, 0);
        assertFalse(latestDialog().isShowing());
        assertEquals(List.of("ok success"), results);
    }

    /**
     * A denial (-1 is PERMISSION_DENIED) of the last permission ends in onFail with code -1, even
     * though the first permission was granted.
     */
    @Test
    public void refusedLastPermissionFails() {
        requestPermissions();
        answer(PHONE, 0);
        answer(STORAGE, -1);
        assertEquals(List.of("fail -1 申请失败"), results);
    }

    /**
     * The overload taking true follows the same two-step path here; with both permissions granted
     * it ends in success.
     */
    @Test
    public void forcedRequestSucceedsWhenGranted() {
        PermissionManager.getInstance().onRequestRunPermission(activity, true, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        answer(PHONE, 0);
        answer(STORAGE, 0);
        assertEquals(List.of("ok success"), results);
    }

    /**
     * After a finished request on the first activity, a new request from a second activity must
     * show a tips dialog again, owned by the second activity, so a dialog still bound to the first
     * activity fails the owner check.
     */
    @Test
    public void requestFromAnotherActivityShowsItsTipsThere() {
        requestPermissions();
        answer(PHONE, 0);
        answer(STORAGE, 0);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.getInstance().onRequestRunPermission(second, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(latestDialog().isShowing());
        assertSame(second, latestDialog().getOwnerActivity());
    }

    /**
     * With both permissions already granted in the shadow application, success comes without any
     * system request being made.
     */
    @Test
    public void grantedPermissionsSucceedWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(PHONE, STORAGE);
        requestPermissions();
        assertEquals(List.of("ok success"), results);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * A result carrying request code 1 is treated as foreign rather than as the answer. The
     * manager is expected to issue a new PermissionsRequest for the same phone permission, with
     * the same tips, and report nothing to the callback.
     */
    @Test
    public void foreignResultAsksTheSamePermissionAgain() {
        requestPermissions();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        InitManager.getInstance().permissionResult(activity, 1, new String[] {PHONE}, new int[] {0});
        idle();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertAsked(PHONE, "imei");
        assertTrue(results.isEmpty());
    }

    /**
     * Registers NetChangeReceiver on the activity for CONNECTIVITY_ACTION and sends two
     * broadcasts: one with no active network, then one with a connected wifi network. They must
     * reach the listener as (false, none) and (true, wifi). Each idle() delivers a broadcast
     * before the shadow network state changes again.
     */
    @Test
    public void connectivityBroadcastsReachListener() {
        List<String> statuses = new ArrayList<>();
        NetChangeReceiver receiver = new NetChangeReceiver();
        receiver.setListener((wifi, type) -> statuses.add(wifi + " " + type));
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Context.RECEIVER_EXPORTED);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(List.of("false none", "true wifi"), statuses);
    }

    /**
     * Attaches the resize helper to a plain content frame and expects the content height to follow
     * the display height: full at first, half when the default display shrinks to half, then full
     * again. requestLayout followed by idle gives the helper a layout pass to react to each time.
     */
    @Test
    public void contentResizedAboveKeyboard() {
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        AndroidBug5497Workaround.assistActivity(activity);
        idle();
        // Root height after the first layout; for example, with an 800 px root the display is set
        // to 400 and the content height must become 400.
        int full = content.getRootView().getHeight();
        assertEquals(full, content.getLayoutParams().height);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(full / 2);
        content.requestLayout();
        idle();
        assertEquals(full / 2, content.getLayoutParams().height);
        display.setHeight(full);
        content.requestLayout();
        idle();
        assertEquals(full, content.getLayoutParams().height);
    }

    /**
     * With default build values, no notch is reported, the notch size array is four zeros and the
     * status bar height is positive. After the manufacturer, brand and vendor system feature are
     * set, a notch is reported and getDeviceBrand returns the matching brand constant.
     */
    @Test
    public void notchAnswers() {
        assertFalse(NotchScreenUtil.hasNotchInScreen(activity));
        assertArrayEquals(new int[4], NotchScreenUtil.getNotchInScreenHeight(activity));
        assertTrue(NotchScreenUtil.getStatusBarHeight(activity) > 0);
        ShadowBuild.setManufacturer("OPPO");
        ShadowBuild.setBrand("OPPO");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(NotchScreenUtil.hasNotchInScreen(activity));
        assertEquals(NotchScreenUtil.DEVICE_BRAND_OPPO, NotchScreenUtil.getDeviceBrand());
    }

    /**
     * Starts a request from the main activity and advances the main looper's clock by 100 ms, so
     * delayed posts run and the tips dialog and the first system request exist before any
     * assertion.
     */
    private void requestPermissions() {
        PermissionManager.getInstance().onRequestRunPermission(activity, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Checks that the last system request names exactly the one permission, not both at once, and
     * that the top dialog shows tv_content containing the given tips text.
     */
    private void assertAsked(String permission, String tips) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(new String[] {permission}, request.requestedPermissions);
        assertTrue(showsView(R.id.tv_content));
        assertTrue(((TextView) view(R.id.tv_content)).getText().toString().contains(tips));
    }

    /**
     * Answers the pending request by passing its own request code to InitManager.permissionResult,
     * then idles so the next step, either the next request or the callback, runs before the caller
     * asserts.
     */
    private void answer(String permission, int grant) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        InitManager.getInstance().permissionResult(activity, request.requestCode, new String[] {permission},
                new int[] {grant});
        idle();
    }
}
