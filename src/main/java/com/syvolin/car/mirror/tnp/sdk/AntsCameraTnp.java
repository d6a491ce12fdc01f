/*
 * Drives one P2P camera: connect opens a PPPP link on a background thread and, unless a disconnect
 * happened meanwhile, wraps it in a TNPSession that logs in and starts the streams the playing and
 * listening flags ask for. The flags record what the caller wants, so startPlay or startListening
 * called before the link is up take effect once it is. Commands sent with sendP2PMessage wait in a
 * map keyed by reply type until the session reports that type, and fail on disconnect or
 * replacement. Listener calls, replies and errors are posted to the main thread, and state changes
 * hold the object's monitor.
 */
package com.syvolin.car.mirror.tnp.sdk;

import android.os.Handler;
import android.os.Looper;

import com.p2p.pppp_api.PPPP_APIs;
import com.syvolin.car.mirror.tnp.TNPSession;
import com.syvolin.car.mirror.tnp.listener.TNPCameraListener;
import com.syvolin.car.mirror.tnp.model.TNPConfig;
import com.syvolin.car.mirror.tnp.util.AntsLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A camera reached over P2P through a TNPSession: connects the PPPP session, logs in with the
 * device password, starts and stops video and audio, sends commands and hands each reply to the
 * message waiting for it. Listeners hear everything on the main thread.
 */
public class AntsCameraTnp extends AntsCamera {

    /** Commands that start and stop the streams. */
    public static final int IOTYPE_START_VIDEO = 0x01FF;
    public static final int IOTYPE_STOP_VIDEO = 0x02FF;
    public static final int IOTYPE_START_AUDIO = 0x0300;
    public static final int IOTYPE_STOP_AUDIO = 0x0301;

    /** Reasons given with receiveErrorState. */
    public static final int REASON_CONNECT_FAIL = -1000;
    public static final int REASON_NOT_ONLINE = -1001;
    public static final int REASON_RECONNECT = -1002;
    public static final int REASON_SESSION_LOST = -1003;

    /** The device refused the account or password (CommandReader). */
    private static final int WRONG_PASSWORD = -20009;
    /** PPPP's answer for a device that is not online. */
    private static final int PPPP_DEVICE_NOT_ONLINE = -6;

    /**
     * Shared by every camera instance and consulted only when a session reports WRONG_PASSWORD.
     */
    private static PasswordInvalidProcesser passwordErrorHandler;

    private final P2PDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AntsCameraListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One slot per reply type: a second message with the same respType replaces the first, and the
     * first is failed.
     */
    private final Map<Integer, P2PMessage> waiting = new ConcurrentHashMap<>();
    private TNPSession session;
    private volatile boolean connecting;
    private volatile boolean connected;
    /**
     * playing and listening hold what the caller asked for, not what the device sends; connect and
     * updatePassword re-send start commands from them.
     */
    private volatile boolean playing;
    private volatile boolean listening;
    private boolean enableListening;
    /**
     * needVideoInfo and lastCamera decide when receiveVideoInfoChanged fires: on the first frame
     * after a reset or a type 9 request, and whenever onlineNum differs from the previous frame's.
     */
    private volatile boolean needVideoInfo = true;
    private volatile int lastCamera = -1;
    private int useCount;
    /**
     * Bumped by each disconnect; a connect thread that sees a different value once its link opens
     * closes that link.
     */
    private int connectAttempt;

    public AntsCameraTnp(P2PDevice device) {
        this.device = device;
    }

    public static void registerPasswordErrorHandler(PasswordInvalidProcesser handler) {
        passwordErrorHandler = handler;
    }

    public void setAntsCameraListener(AntsCameraListener listener) {
        // The same listener is never added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeAntsCameraListener(AntsCameraListener listener) {
        return listeners.remove(listener);
    }

    public void setEnableListening(boolean enable) {
        enableListening = enable;
    }

    /**
     * Forgets the stream's state, so the next frame counts as new video.
     */
    public void reset() {
        needVideoInfo = true;
        lastCamera = -1;
    }

    @Override
    public synchronized void connect() {
        // A call while connected or connecting starts no second thread.
        if (connected || connecting) {
            return;
        }
        connecting = true;
        // Captured before the thread starts, so a disconnect during the slow PPPP call can be
        // detected afterwards.
        final int attempt = connectAttempt;
        new Thread(() -> {
            progress(10);
            int id = PPPP_APIs.PPPP_ConnectByServer(device.p2pid, (byte) 0x7E, 0, device.serverString);
            AntsLog.D("PPPP_ConnectByServer " + device.p2pid + ": " + id);
            if (id < 0) {
                connecting = false;
                // A result of -6 gives REASON_NOT_ONLINE and any other negative id gives
                // REASON_CONNECT_FAIL; the raw id is passed as the state.
                error("connect", id, id == PPPP_DEVICE_NOT_ONLINE ? REASON_NOT_ONLINE : REASON_CONNECT_FAIL);
                return;
            }
            progress(60);
            synchronized (this) {
                // If disconnect ran during the PPPP call, the new link is closed and neither
                // progress 100 nor success is reported.
                if (attempt != connectAttempt) {
                    PPPP_APIs.PPPP_Close(id);
                    return;
                }
                session = new TNPSession(id);
                session.setCredentials(device.account, device.password);
                session.startSession(tnpListener);
                connected = true;
                connecting = false;
                // Streams requested while connecting start now that a session exists.
                if (playing) {
                    startVideo();
                }
                if (listening) {
                    startAudio();
                }
            }
            progress(100);
            main.post(() -> {
                for (AntsCameraListener listener : listeners) {
                    listener.receiveConnectSuccess();
                }
            });
        }).start();
    }

    @Override
    public synchronized void disconnect() {
        // The counter is raised first so that a connect thread still inside PPPP_ConnectByServer
        // discards its link.
        connectAttempt++;
        // Each pending message fails with REASON_SESSION_LOST, posted to the main thread, before
        // the map is emptied.
        for (P2PMessage message : waiting.values()) {
            fail(message, REASON_SESSION_LOST);
        }
        waiting.clear();
        if (session != null) {
            session.stopSession();
            session = null;
        }
        connected = false;
        connecting = false;
        // With playing and listening cleared, a later connect starts no streams until startPlay or
        // startListening runs again.
        playing = false;
        listening = false;
    }

    public synchronized void startPlay() {
        playing = true;
        // Audio starts with video only if setEnableListening(true) was called.
        if (enableListening) {
            listening = true;
        }
        if (connected) {
            startVideo();
            if (listening) {
                startAudio();
            }
        }
    }

    public void resumePlay() {
        startPlay();
    }

    public synchronized void pausePlay() {
        playing = false;
        if (connected) {
            // Only video stops; audio keeps running until stopListening.
            session.sendIOCmd(IOTYPE_STOP_VIDEO);
            session.stopReadVideo();
        }
    }

    public synchronized void stopPlay() {
        pausePlay();
        stopListening();
        // After reset, the first video frame of a later start fires receiveVideoInfoChanged again.
        reset();
    }

    public synchronized void startListening() {
        listening = true;
        if (connected) {
            startAudio();
        }
    }

    public synchronized void stopListening() {
        listening = false;
        if (connected) {
            session.sendIOCmd(IOTYPE_STOP_AUDIO);
            session.stopReadAudio();
        }
    }

    @Override
    public synchronized void updatePassword(String password) {
        device.password = password;
        // With no session, the password is only stored on the device object, and the next connect
        // passes it to setCredentials.
        if (session != null) {
            session.setCredentials(device.account, password);
            // The device refused the streams asked for with the old password; they are asked again.
            if (playing) {
                session.sendIOCmd(IOTYPE_START_VIDEO);
            }
            if (listening) {
                session.sendIOCmd(IOTYPE_START_AUDIO);
            }
        }
    }

    public boolean isByteOrderBig() {
        return TNPConfig.IS_BYTE_ORDER_BIG;
    }

    public int getUseCount() {
        return useCount;
    }

    public void addUseCount() {
        useCount++;
    }

    /**
     * Sends the command; its response is the next command of the message's reply type.
     */
    public synchronized void sendP2PMessage(P2PMessage message) {
        // Without a connection nothing is sent and the message fails on the main thread with
        // REASON_CONNECT_FAIL.
        if (!connected) {
            fail(message, REASON_CONNECT_FAIL);
            return;
        }
        P2PMessage earlier = waiting.put(message.respType, message);
        if (earlier != null) {
            fail(earlier, REASON_RECONNECT);
        }
        // A request of type 9 makes the next video frame count as a video info change.
        if (message.reqType == 9) {
            needVideoInfo = true;
        }
        session.sendIOCmd(message.reqType, message.data);
    }

    private void startVideo() {
        // Called only with the monitor held and a session present, from connect's thread or from a
        // method that checked connected.
        session.startReadVideo(tnpListener);
        session.sendIOCmd(IOTYPE_START_VIDEO);
    }

    private void startAudio() {
        session.startReadAudio(tnpListener);
        session.sendIOCmd(IOTYPE_START_AUDIO);
    }

    private void progress(final int value) {
        main.post(() -> {
            for (AntsCameraListener listener : listeners) {
                listener.receiveConnectingProgress(value);
            }
        });
    }

    private void error(final String step, final int state, final int reason) {
        main.post(() -> {
            for (AntsCameraListener listener : listeners) {
                listener.receiveErrorState(step, state, reason);
            }
        });
    }

    private void fail(final P2PMessage message, final int error) {
        main.post(() -> message.resp.onError(error));
    }

    private final TNPCameraListener tnpListener = new TNPCameraListener() {
        @Override
        public void receiveVideoFrameData(final AVFrame frame) {
            // Stamps the frame with the camera's use count when it arrives.
            frame.useCount = useCount;
            // After a reset, frames with onlineNum 0, 0, 2 give changed = true, false, true.
            final boolean changed = needVideoInfo || frame.getOnlineNum() != lastCamera;
            needVideoInfo = false;
            lastCamera = frame.getOnlineNum();
            main.post(() -> {
                for (AntsCameraListener listener : listeners) {
                    if (changed) {
                        listener.receiveVideoInfoChanged(frame);
                    }
                    listener.receiveVideoFrameData(frame);
                }
            });
        }

        @Override
        public void receiveAudioFrameData(final AVFrame frame) {
            main.post(() -> {
                for (AntsCameraListener listener : listeners) {
                    listener.receiveAudioFrameData(frame);
                }
            });
        }

        @Override
        public void receiveIOCtrlData(final short type, final byte[] data) {
            // The reply is taken out of the map on the reader thread, so each message is answered
            // at most once; a type with no waiting message reaches the listeners as a
            // notification.
            final P2PMessage message = waiting.remove((int) type);
            main.post(() -> {
                if (message != null) {
                    message.resp.onResponse(data);
                } else {
                    for (AntsCameraListener listener : listeners) {
                        listener.receiveNotificationFromServer(type, data);
                    }
                }
            });
        }

        @Override
        public void receiveErrorState(final String state, final int errorStatus) {
            // A refused password keeps the session up: the handler and listeners are told, and
            // updatePassword can ask for the streams again.
            if (errorStatus == WRONG_PASSWORD) {
                main.post(() -> {
                    if (passwordErrorHandler != null) {
                        passwordErrorHandler.onPasswordInvalid(AntsCameraTnp.this);
                    }
                    for (AntsCameraListener listener : listeners) {
                        listener.receivePasswordError(errorStatus, 0);
                    }
                });
                return;
            }
            synchronized (AntsCameraTnp.this) {
                // Errors arriving when no connection exists are dropped; otherwise the session is
                // torn down, pending messages fail, and listeners get REASON_SESSION_LOST.
                if (!connected) {
                    return;
                }
                disconnect();
            }
            error(state, errorStatus, REASON_SESSION_LOST);
        }
    };
}
