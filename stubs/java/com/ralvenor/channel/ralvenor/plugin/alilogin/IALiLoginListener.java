/*
 * A stand-in for the host game's one-click (phone number) login listener
 * com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener; not the real one.
 * The SDK loads it by name and passes the plug-in a java.lang.reflect.Proxy of it, whose handler
 * dispatches on the method name (onSuccess, onFail, onCancel) and returns null for anything else.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin;

import android.os.Bundle;

public interface IALiLoginListener {

    /** The Bundle holds the one-click token under "token". */
    void onSuccess(Bundle data);

    void onFail(int code, String msg);

    void onCancel();
}
