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

    /** Error: the session was closed by the device. */
    public static final int ERROR_PPPP_SESSION_CLOSED_REMOTE = -3012;
    /** Error: the session timed out. */
    public static final int ERROR_PPPP_SESSION_CLOSED_TIMEOUT = -3013;
    /** Error: the session was closed by this side. */
    public static final int ERROR_PPPP_SESSION_CLOSED_CALLED = -3014;

    /** Error: the device is not online. */
    public static final int ERROR_PPPP_DEVICE_NOT_ONLINE = -6;

    public static int PPPP_ConnectByServer(String did, byte flags, int port, String serverString) {
        return ERROR_PPPP_DEVICE_NOT_ONLINE;
    }

    public static int PPPP_Read(int session, byte channel, byte[] buffer, int[] size, int timeoutMs) {
        return ERROR_PPPP_SESSION_CLOSED_TIMEOUT;
    }

    public static int PPPP_Write(int session, byte channel, byte[] buffer, int size) {
        return ERROR_PPPP_SESSION_CLOSED_TIMEOUT;
    }

    public static int PPPP_Close(int session) {
        return 0;
    }
}
