/*
 * Stand-in for the MiPush SDK (stubs/): Xiaomi's push service can't be reached here, so this only
 * keeps the registration and the alias the app sets, and logs them.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static boolean registered;
    private static String alias;

    public static void registerPush(Context context, String appId, String appKey) {
        registered = true;
        log("registerPush " + appId);
    }

    public static void unregisterPush(Context context) {
        registered = false;
        alias = null;
        log("unregisterPush");
    }

    public static void setAlias(Context context, String newAlias, String category) {
        alias = newAlias;
        log("setAlias " + newAlias);
    }

    public static void unsetAlias(Context context, String oldAlias, String category) {
        if (oldAlias != null && oldAlias.equals(alias)) {
            alias = null;
        }
        log("unsetAlias " + oldAlias);
    }

    private static void log(String content) {
        if (Logger.logger != null) {
            Logger.logger.log(content);
        }
    }
}
