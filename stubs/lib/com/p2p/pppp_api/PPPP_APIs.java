/*
 * Stand-in for the PPPP P2P library (stubs/), a native library that can't run here. A session
 * connects the app to the stand-in camera device (StandInCamera) that the setting carmirror.p2p
 * names: what the app writes on the command channel goes to the device, and what the device sends
 * on a channel is read there, byte for byte. Without the setting, or for another did, the device
 * is not online.
 */
package com.p2p.pppp_api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PPPP_APIs {

    /** Error: the session was closed by the device. */
    public static final int ERROR_PPPP_SESSION_CLOSED_REMOTE = -3012;
    /** Error: the session timed out. */
    public static final int ERROR_PPPP_SESSION_CLOSED_TIMEOUT = -3013;
    /** Error: the session was closed by this side. */
    public static final int ERROR_PPPP_SESSION_CLOSED_CALLED = -3014;
    /** Error: the device is not online. */
    public static final int ERROR_PPPP_DEVICE_NOT_ONLINE = -6;
    /** Error: no such session. */
    public static final int ERROR_PPPP_INVALID_SESSION_HANDLE = -11;

    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private static int nextSession = 1;
    private static boolean initialized;

    /** One link between the app and the device: a byte queue for each channel toward the app. */
    static final class Session {
        volatile boolean closed;
        volatile boolean closedByDevice;
        StandInCamera camera;
        @SuppressWarnings("unchecked")
        private final LinkedBlockingQueue<byte[]>[] toPhone = new LinkedBlockingQueue[6];
        /** What each reader has taken of a channel and not read yet: a message it began is its own. */
        private final ThreadLocal<byte[][]> pending = ThreadLocal.withInitial(() -> new byte[6][]);
        private final ThreadLocal<int[]> offset = ThreadLocal.withInitial(() -> new int[6]);

        Session() {
            for (int i = 0; i < toPhone.length; i++) {
                toPhone[i] = new LinkedBlockingQueue<>();
            }
        }

        void toPhone(int channel, byte[] data) {
            if (!closed) {
                toPhone[channel].add(data);
            }
        }

        /**
         * Fills buffer with exactly size bytes of the channel, waiting as the library does. No Java
         * interrupt reaches the native read: it goes on waiting.
         */
        int read(int channel, byte[] buffer, int size, int timeoutMs) {
            byte[][] pending = this.pending.get();
            int[] offset = this.offset.get();
            int filled = 0;
            long deadline = timeoutMs < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMs;
            while (filled < size) {
                if (closed) {
                    return closedByDevice ? ERROR_PPPP_SESSION_CLOSED_REMOTE : ERROR_PPPP_SESSION_CLOSED_CALLED;
                }
                if (pending[channel] == null || offset[channel] >= pending[channel].length) {
                    long wait = Math.min(200, deadline - System.currentTimeMillis());
                    if (wait <= 0) {
                        return ERROR_PPPP_SESSION_CLOSED_TIMEOUT;
                    }
                    try {
                        pending[channel] = toPhone[channel].poll(wait, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        continue;
                    }
                    offset[channel] = 0;
                    continue;
                }
                int n = Math.min(size - filled, pending[channel].length - offset[channel]);
                System.arraycopy(pending[channel], offset[channel], buffer, filled, n);
                offset[channel] += n;
                filled += n;
            }
            return 0;
        }
    }

    public static int PPPP_Initialize(byte[] initString, int maxSessions) {
        initialized = true;
        return 0;
    }

    public static int PPPP_DeInitialize() {
        initialized = false;
        return 0;
    }

    public static synchronized int PPPP_ConnectByServer(String did, byte flags, int port, String serverString) {
        Session session = new Session();
        session.camera = StandInCamera.find(did, session);
        if (session.camera == null) {
            return ERROR_PPPP_DEVICE_NOT_ONLINE;
        }
        int id = nextSession++;
        sessions.put(id, session);
        return id;
    }

    public static int PPPP_Read(int session, byte channel, byte[] buffer, int[] size, int timeoutMs) {
        Session s = sessions.get(session);
        if (s == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        int result = s.read(channel, buffer, size[0], timeoutMs);
        if (result < 0) {
            size[0] = 0;
        }
        return result;
    }

    public static int PPPP_Write(int session, byte channel, byte[] buffer, int size) {
        Session s = sessions.get(session);
        if (s == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        if (s.closed) {
            return s.closedByDevice ? ERROR_PPPP_SESSION_CLOSED_REMOTE : ERROR_PPPP_SESSION_CLOSED_CALLED;
        }
        if (channel == 0) {
            byte[] message = new byte[size];
            System.arraycopy(buffer, 0, message, 0, size);
            s.camera.command(message);
        }
        return size;
    }

    public static int PPPP_Close(int session) {
        Session s = sessions.remove(session);
        if (s != null) {
            s.closed = true;
        }
        return 0;
    }

    /** The device ends every open session, as a camera that goes away does. */
    public static void standInDeviceCloses() {
        for (Session s : sessions.values()) {
            s.closedByDevice = true;
            s.closed = true;
        }
    }
}
