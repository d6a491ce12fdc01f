/*
 * Receives device commands on a background thread bound to the control channel. Each payload with
 * IO type 3 starts with a 40-byte command head; the bytes after it are copied out and passed with
 * the head's command type to the listener. When the head's auth result is 1, an error is reported
 * to the listener instead. start creates the thread once, and stop ends it.
 */
package com.syvolin.car.mirror.tnp;

import android.util.Log;

import com.syvolin.car.mirror.tnp.listener.TNPCameraListener;
import com.syvolin.car.mirror.tnp.model.TNPIOCtrlHead;

public class CommandReader {
    private int session;
    private static final String TAG = "CommandReader";

    //异步线程，专门接收设备传来的命令
    private ThreadRecvCmd mThreadRecvCmd;
    /**
     * Reported through handlError in place of the command data when a head's auth result is 1.
     */
    private int AV_ER_WRONG_VIEWACCorPWD = -20009;
    private TNPCameraListener mCameraListener;

    public CommandReader(int session, TNPCameraListener cameraListener) {
        this.session = session;
        this.mCameraListener = cameraListener;
    }

    public void start() {
        if (mThreadRecvCmd == null) {
            mThreadRecvCmd = new ThreadRecvCmd();
            mThreadRecvCmd.start();
        }
    }

    public void stop() {
        if (mThreadRecvCmd != null) {
            mThreadRecvCmd.interrupt();
            mThreadRecvCmd.stopThread();
        }
    }

    //异步线程，专门接收设备传来的命令
    //继承基类
    private class ThreadRecvCmd extends BaseRecvThread {
        /**
         * Parsed again for each packet and used only within that handleData call.
         */
        private TNPIOCtrlHead nTNPIOCtrlHead;

        public ThreadRecvCmd() {
            super(TNPSession.CH_IO_CTRL, session);
        }

        @Override
        protected void handleData(byte[] buffer, int size, byte ioType) {
            Log.d(TAG, " CommandReader start");
            if (ioType == 3) {
                //处理命令，命令头大小为40字节
                nTNPIOCtrlHead = TNPIOCtrlHead.parse(buffer);
                // The copy starts at offset 40 and its length subtracts exHeaderSize; size 60 with
                // exHeaderSize 0 gives 20 bytes from offsets 40-59, while size 30 gives -10 and
                // the packet is dropped.
                int dataSize = size - 40 - nTNPIOCtrlHead.exHeaderSize;
                if (dataSize < 0) {
                    Log.d(TAG, " receive command type dataSize is negative:" + dataSize);
                    return;
                }
                byte[] data ;
                data = new byte[dataSize];
                System.arraycopy(buffer, 40, data, 0, dataSize);
                Log.d(TAG, "PPPP_Read IOCTRL, ioType:" + ioType + ", bufferSize:" + size + ", dataSize:" + dataSize +
                        ", head.cmdNum:" + nTNPIOCtrlHead.commandNumber + ", head.extSize:" + nTNPIOCtrlHead.exHeaderSize
                        + ", head.dataSize:" + nTNPIOCtrlHead.dataSize + ", head.auth:" + nTNPIOCtrlHead.authResult + ", recv(" + session + ", 0x" + Integer.toHexString((int)(0xffff&nTNPIOCtrlHead.commandType)) + ")");

                // In that case the payload is discarded and only the error reaches the listener.
                if (nTNPIOCtrlHead.authResult == 1) {
                    handlError("tnp_PPPP_Read", AV_ER_WRONG_VIEWACCorPWD);
                } else {
                    if (mCameraListener != null)
                        mCameraListener.receiveIOCtrlData(nTNPIOCtrlHead.commandType, data);
                }
            } else {
                Log.d(TAG, " receive not command type data");
            }
        }

        @Override
        protected void handlError(String what, int value) {
            mCameraListener.receiveErrorState(what, value);


        }

    }
}
