/*
 * Stand-in for the host's plug-in framework (the RePlugin loader that a game uses to load this SDK).
 * It is not served by any registry; this replacement holds only the members the SDK calls.
 * Here the SDK is not loaded as a separate plug-in: it runs in the host app's own class loader and context.
 */
package com.qihoo360.replugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class RePlugin {

    private RePlugin() {
    }

    /** The plug-in's own context; without a plug-in loader there is none and callers use the activity. */
    public static Context getPluginContext() {
        return null;
    }

    /** The class loader that holds the host app's classes: host and SDK share the app's loader here. */
    public static ClassLoader getHostClassLoader() {
        return RePlugin.class.getClassLoader();
    }

    /** The version of a loaded plug-in; -1 when no plug-in of that name is loaded (none is, here). */
    public static int getPluginVersion(String pluginName) {
        return -1;
    }

    /** An Intent for the activity className of plug-in pluginName. */
    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, className));
        return intent;
    }

    /** Starts the activity of the intent; true when it was started. */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
