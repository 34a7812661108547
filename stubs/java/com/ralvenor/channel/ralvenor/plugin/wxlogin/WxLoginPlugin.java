/*
 * A stand-in for the host game's WeChat login plug-in
 * com.ralvenor.channel.ralvenor.plugin.wxlogin.WxLoginPlugin; not the real one.
 * The SDK reaches it by reflection (getDeclaredMethod, so every member is declared here):
 * static getInstance(), login(TzCallback) with a Proxy of the host's TzCallback, static isWxInstall(Context).
 * No WeChat app is involved: login answers success at once with a fresh random authorisation code.
 */
package com.ralvenor.channel.ralvenor.plugin.wxlogin;

import android.content.Context;

import com.ralvenor.common.callback.TzCallback;

import java.util.UUID;

public class WxLoginPlugin {

    private static final WxLoginPlugin INSTANCE = new WxLoginPlugin();

    private WxLoginPlugin() {
    }

    public static WxLoginPlugin getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess with a WeChat authorisation code "wx_" + 32 hex digits, new on every call. */
    public void login(TzCallback callback) {
        callback.onSuccess("wx_" + UUID.randomUUID().toString().replace("-", ""));
    }

    /** WeChat counts as installed. */
    public static boolean isWxInstall(Context context) {
        return true;
    }
}
