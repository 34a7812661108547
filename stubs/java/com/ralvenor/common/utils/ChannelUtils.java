/*
 * A stand-in for the host game's com.ralvenor.common.utils.ChannelUtils; not the real one.
 * The SDK calls the static getChannelApi(Context) by reflection (getMethod) to reach the channel login.
 */
package com.ralvenor.common.utils;

import android.content.Context;

import com.ralvenor.common.api.ChannelApi;

public class ChannelUtils {

    private static final ChannelApi CHANNEL_API = new ChannelApi();

    private ChannelUtils() {
    }

    /** The host's channel API; the only channel here is this SDK's. */
    public static ChannelApi getChannelApi(Context context) {
        return CHANNEL_API;
    }
}
