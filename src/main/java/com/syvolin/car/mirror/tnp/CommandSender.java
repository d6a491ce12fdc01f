/*
 * Callers queue command types and payloads from any thread, and one sender thread polls the queues
 * every 50 ms, builds each frame and writes it with PPPP_Write. Type and payload live in two
 * parallel queues that are filled and drained under the same lock, so each type stays paired with
 * its own payload. The account and password are read each time a frame is built, so setCredentials
 * affects the next command sent. Write failures go to the listener's error callback.
 */
package com.syvolin.car.mirror.tnp;

import android.util.Log;

import com.p2p.pppp_api.PPPP_APIs;
import com.syvolin.car.mirror.tnp.listener.TNPCameraListener;
import com.syvolin.car.mirror.tnp.model.TNPHead;
import com.syvolin.car.mirror.tnp.model.TNPIOCtrlHead;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues command types with their payloads. One thread wraps each in a 40-byte command head, with
 * the payload after it, behind an 8-byte TNPHead
 * and writes it to the control channel.
 */
public class CommandSender {

    private static final int AUDIO_WRITE_ERROR = - 1001;
    private static final String TAG = "CommandSender";

    private boolean isSended;

    //IO 命令控制块
    private ThreadSendIOCtrl mThreadSendIOCtrl;
    private final int session;

    /**
     * Parallel to mPayloadQueue, so the nth type belongs to the nth payload; adding to or polling
     * either queue outside the CommandSender lock would break that pairing.
     */
    private Queue<Integer> mIOCtrlQueue = new LinkedBlockingQueue<>();
    private Queue<byte[]> mPayloadQueue = new LinkedBlockingQueue<>();
    private TNPCameraListener mCameraListener;
    /**
     * Defaults until setCredentials replaces them; volatile so the sender thread sees new values
     * on its next command.
     */
    private volatile String mAccount = "admin";
    private volatile String mPassword = "admin";


    public CommandSender(int session, TNPCameraListener cameraListener) {
        this.mCameraListener = cameraListener;
        this.session = session;
    }

    public void sendIOCtrl(int msgType) {
        // A command with no payload is sent with an empty array, so its frame holds only the two
        // heads.
        sendIOCtrl(msgType, new byte[0]);
    }

    /**
     * Queues a command with its payload; type and payload are queued together.
     */
    public synchronized void sendIOCtrl(int msgType, byte[] payload) {
        mPayloadQueue.add(payload);
        mIOCtrlQueue.add(msgType);
    }

    /**
     * The account and password that every command carries to the device.
     */
    public void setCredentials(String account, String password) {
        mAccount = account;
        mPassword = password;
    }

    public void start() {
        if (mThreadSendIOCtrl == null) {
            mThreadSendIOCtrl = new ThreadSendIOCtrl();
            mThreadSendIOCtrl.start();
        }
    }

    public void stop() {
        if (mThreadSendIOCtrl != null) {
            mThreadSendIOCtrl.interrupt();
            mThreadSendIOCtrl.stopThread();
        }
    }

    //异步线程，专门去发送命令

    private class ThreadSendIOCtrl extends Thread {
        private volatile boolean bIsRunning = true;
        /**
         * Per-thread counter, incremented before each send so the first command carries 1; as a
         * short it becomes negative after 32767.
         */
        private short cmdNum = 0;

        public boolean isRunning() {
            return this.bIsRunning;
        }

        public void stopThread() {
            bIsRunning = false;
            interrupt();
        }

        @Override
        public void run() {

            Log.d(TAG, "ThreadSendIOCtrl start");
            byte[] buffer;

            while (bIsRunning) {
                // Polls every 100 ms while the session id is negative; interrupts during this and
                // the other waits are swallowed, so only the running flag ends the loop.
                if (session < 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }

                //存在命令，取出命令
                if (!mIOCtrlQueue.isEmpty()) {
                    int reqId;
                    byte[] payload;
                    synchronized (CommandSender.this) {
                        reqId = mIOCtrlQueue.poll();
                        payload = mPayloadQueue.poll();
                    }
                    // A type of 0 is dropped together with its payload.
                    if (reqId == 0) continue;
                    //根据命令组装数据并下发
                    //发送给设备时，携带账号和密码
                    TNPIOCtrlHead mTNPIOCtrlHead = new TNPIOCtrlHead((short)reqId, ++cmdNum, (short)0, mAccount, mPassword, payload.length);
                    //根据命令载荷生成命令头，IO类型3表示命令
                    TNPHead mTNPHead = new TNPHead((byte) 3, mTNPIOCtrlHead.exHeaderSize + 40 + payload.length);

                    //将命令头和命令内容写入Buffer中,nSize表示内容大小
                    int nSize = 8 + mTNPHead.dataSize;
                    buffer = new byte[nSize];
                    System.arraycopy(mTNPHead.toByteArray(), 0, buffer, 0, 8);
                    System.arraycopy(mTNPIOCtrlHead.toByteArray(), 0, buffer, 8, 40);
                    System.arraycopy(payload, 0, buffer, 48, payload.length);

                    //写入TNP
                    int ret = PPPP_APIs.PPPP_Write(session, TNPSession.CH_IO_CTRL, buffer, nSize);
                    Log.d(TAG, "PPPP_Write IOCTRL, ret:" + ret + ", cmdNum:" + mTNPIOCtrlHead.commandNumber + ", extSize:" + mTNPIOCtrlHead.exHeaderSize + ", send(" + session + ", 0x" + Integer.toHexString((int)cmdNum) + ")");
                    // A failed write is reported and the thread backs off for one second; the
                    // command itself is not queued again.
                    if (ret < 0) {
                        if (mCameraListener != null) mCameraListener.receiveErrorState("tnp_PPPP_Write", ret);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }

                } else {

                    //不存在命令，线程休眠50毫秒
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }

                }
            }

            Log.d(TAG, "ThreadSendIOCtrl stop");
            bIsRunning = false;

        }
    }




}
