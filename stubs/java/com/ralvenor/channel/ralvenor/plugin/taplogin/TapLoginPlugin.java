/*
 * A stand-in for the host game's TapTap login plug-in
 * com.ralvenor.channel.ralvenor.plugin.taplogin.TapLoginPlugin; not the real one.
 * The SDK reaches it by reflection (getDeclaredMethod, so every member is declared here):
 * static getInstance(), login(Activity, TzCallback) with a Proxy of the host's TzCallback,
 * getTapAccount(), logout().
 * No TapTap app is involved: login makes a fresh random Tap account {"kid":…,"mac_key":…},
 * remembers it (in memory, for this process) and answers success with its JSON text.
 */
package com.ralvenor.channel.ralvenor.plugin.taplogin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralvenor.common.callback.TzCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class TapLoginPlugin {

    private static final TapLoginPlugin INSTANCE = new TapLoginPlugin();
    private static final SecureRandom RANDOM = new SecureRandom();

    private volatile String tapAccount = "";

    private TapLoginPlugin() {
    }

    public static TapLoginPlugin getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess with the JSON text of a new random Tap account and remembers it. */
    public void login(Activity activity, final TzCallback callback) {
        final String account;
        try {
            JSONObject json = new JSONObject();
            json.put("kid", "kid_" + randomHex(12));
            json.put("mac_key", randomHex(20));
            account = json.toString();
        } catch (JSONException e) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(-1, "tap login failed");
                }
            });
            return;
        }
        tapAccount = account;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(account);
            }
        });
    }

    /** The JSON text of the remembered Tap account; "" before a login or after logout. */
    public String getTapAccount() {
        return tapAccount;
    }

    /** Forgets the remembered Tap account. */
    public void logout() {
        tapAccount = "";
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
