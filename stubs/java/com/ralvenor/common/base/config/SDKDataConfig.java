/*
 * A stand-in for the host game's com.ralvenor.common.base.config.SDKDataConfig; not the real one.
 * The SDK calls the static getTzAppid(Context) by reflection (getDeclaredMethod, so it is declared here).
 */
package com.ralvenor.common.base.config;

import android.content.Context;

import com.ralvenor.sdk.base.config.GameConfig;

public class SDKDataConfig {

    private SDKDataConfig() {
    }

    /** The app id the host runs with: the one the SDK was initialised with (null before init). */
    public static String getTzAppid(Context context) {
        return GameConfig.getInstance().getAppId();
    }
}
