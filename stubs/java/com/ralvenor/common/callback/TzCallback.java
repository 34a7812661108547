/*
 * A stand-in for the host game's callback interface com.ralvenor.common.callback.TzCallback; not the real one.
 * The SDK loads it by name through RePlugin.getHostClassLoader() and hands the host plug-ins a
 * java.lang.reflect.Proxy of it, whose handler looks each called method up on the SDK's own
 * com.ralvenor.sdk.callback.TzCallback by name and parameter types (onSuccess(Object), onFail(int, String)).
 * Callers must not call toString, equals or hashCode on such a proxy: the SDK's interface has no such
 * methods, so the handler would fail.
 */
package com.ralvenor.common.callback;

public interface TzCallback {

    /** The host's result; its type depends on the plug-in (a String for WeChat and Tap login). */
    void onSuccess(Object response);

    void onFail(int errorCode, String msg);
}
