/*
 * Stand-in for the PPPP P2P library (stubs/), a native library that can't run here.
 */
package com.p2p.pppp_api;

public class PPPP_APIs {

    private static boolean initialized;

    public static int PPPP_Initialize(byte[] initString, int maxSessions) {
        initialized = true;
        return 0;
    }

    public static int PPPP_DeInitialize() {
        initialized = false;
        return 0;
    }
}
