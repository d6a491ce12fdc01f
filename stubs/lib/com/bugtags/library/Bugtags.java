/*
 * Stand-in for Bugtags (stubs/): the bug-report service can't be reached here; starting it does
 * nothing.
 */
package com.bugtags.library;

import android.app.Application;

public class Bugtags {

    public static final int BTGInvocationEventNone = 0;

    public static void start(String appKey, Application application, int invocationEvent) {
    }
}
