/*
 * A stand-in for the host game's WeChat login plug-in
 * com.ralvenor.channel.ralvenor.plugin.wxlogin.WxLoginPlugin; not the real one.
 * The SDK reaches it by reflection (getDeclaredMethod, so every member is declared here):
 * static getInstance(), login(TzCallback) with a Proxy of the host's TzCallback, static isWxInstall(Context).
 * No WeChat app is involved: login answers success at once with a fresh random authorisation code.
 */
package com.ralvenor.channel.ralvenor.plugin.wxlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvenor.common.callback.TzCallback;

import java.security.SecureRandom;

public class WxLoginPlugin {

    private static final WxLoginPlugin INSTANCE = new WxLoginPlugin();
    private static final SecureRandom RANDOM = new SecureRandom();

    private WxLoginPlugin() {
    }

    public static WxLoginPlugin getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess with a WeChat authorisation code "wx_" + 32 hex digits, new on every call. */
    public void login(final TzCallback callback) {
        final String code = "wx_" + randomHex(16);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(code);
            }
        });
    }

    /** WeChat counts as installed. */
    public static boolean isWxInstall(Context context) {
        return true;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Calls at once on the main thread, otherwise posts to it. */
    private static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
