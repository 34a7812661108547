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

import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;

import java.util.UUID;

public class AliOauthLoginPlugin {

    private static final AliOauthLoginPlugin INSTANCE = new AliOauthLoginPlugin();

    private static boolean cancel = false;

    private AliOauthLoginPlugin() {
    }

    public static AliOauthLoginPlugin getInstance() {
        return INSTANCE;
    }

    /** Makes every following login cancel (true) or succeed (false, the default). */
    public static void setCancel(boolean cancelLogin) {
        cancel = cancelLogin;
    }

    /** The one-click service counts as initialised. */
    public boolean isInitSuccess() {
        return true;
    }

    /** Answers onSuccess with a Bundle whose "token" is new on every call, or onCancel when set to cancel. */
    public void login(Context context, IALiLoginListener listener) {
        if (cancel) {
            listener.onCancel();
            return;
        }
        Bundle data = new Bundle();
        data.putString("token", "ali_" + UUID.randomUUID().toString().replace("-", ""));
        listener.onSuccess(data);
    }
}
