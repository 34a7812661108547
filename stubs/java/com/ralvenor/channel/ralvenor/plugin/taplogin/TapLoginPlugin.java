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

import com.ralvenor.common.callback.TzCallback;

import java.util.UUID;

public class TapLoginPlugin {

    private static final TapLoginPlugin INSTANCE = new TapLoginPlugin();

    private String tapAccount = "";

    private TapLoginPlugin() {
    }

    public static TapLoginPlugin getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess with the JSON text of a new random Tap account and remembers it. */
    public void login(Activity activity, TzCallback callback) {
        String kid = "kid_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        String macKey = UUID.randomUUID().toString().replace("-", "");
        tapAccount = "{\"kid\":\"" + kid + "\",\"mac_key\":\"" + macKey + "\"}";
        callback.onSuccess(tapAccount);
    }

    /** The JSON text of the remembered Tap account; "" before a login or after logout. */
    public String getTapAccount() {
        return tapAccount;
    }

    /** Forgets the remembered Tap account. */
    public void logout() {
        tapAccount = "";
    }
}
