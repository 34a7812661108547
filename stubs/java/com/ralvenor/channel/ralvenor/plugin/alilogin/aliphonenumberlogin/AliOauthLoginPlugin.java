/*
 * A stand-in for the host game's one-click (phone number) login plug-in
 * com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin; not the real one.
 * The SDK reaches it by reflection (getDeclaredMethod, so every member is declared here):
 * static getInstance(), isInitSuccess(), login(Context, IALiLoginListener) with a Proxy of the listener.
 * No operator SDK is involved: login answers onSuccess with a Bundle holding a fresh random one-click
 * token under "token", or onCancel when setCancel(true) was called (so the SDK falls back to its home screen).
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;

import java.security.SecureRandom;

public class AliOauthLoginPlugin {

    private static final AliOauthLoginPlugin INSTANCE = new AliOauthLoginPlugin();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile boolean cancel = false;

    private AliOauthLoginPlugin() {
    }

    public static AliOauthLoginPlugin getInstance() {
        return INSTANCE;
    }

    /** Makes every following login cancel (true) or succeed (false, the default). */
    public static void setCancel(boolean cancelLogin) {
        cancel = cancelLogin;
    }

    public static boolean isCancel() {
        return cancel;
    }

    /** The one-click service counts as initialised. */
    public boolean isInitSuccess() {
        return true;
    }

    /** Answers onSuccess with a Bundle whose "token" is new on every call, or onCancel when set to cancel. */
    public void login(Context context, final IALiLoginListener listener) {
        if (cancel) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
            return;
        }
        final Bundle data = new Bundle();
        data.putString("token", "ali_" + randomHex(16));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(data);
            }
        });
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
