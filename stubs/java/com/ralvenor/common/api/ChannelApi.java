/*
 * A stand-in for the host game's channel API com.ralvenor.common.api.ChannelApi; not the real one.
 * The SDK gets it from ChannelUtils.getChannelApi(Context) and calls login(Activity) by reflection
 * (getMethod, so it must be public) to go back to the channel's own login.
 */
package com.ralvenor.common.api;

import android.app.Activity;

import com.ralvenor.sdk.TzSdk;

public class ChannelApi {

    /** The channel's login: for this SDK's channel it starts the SDK's login again. */
    public void login(Activity activity) {
        TzSdk.getInstance().login(activity);
    }
}
