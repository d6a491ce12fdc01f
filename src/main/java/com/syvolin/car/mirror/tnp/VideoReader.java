/*
 * Receives video from the device on a background thread bound to the CH_VIDEO channel through
 * BaseRecvThread. Packets whose IO type is video are wrapped in AVFrame and passed to the
 * listener; other types are logged and skipped. Channel errors are not forwarded, since the
 * thread's error hook is empty. start creates the thread once; stop ends it and clears the
 * reference, so a later start creates a new thread.
 */
package com.syvolin.car.mirror.tnp;

import android.util.Log;

import com.syvolin.car.mirror.tnp.listener.TNPCameraListener;
import com.syvolin.car.mirror.tnp.sdk.AVFrame;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoReader {
    private static final String TAG = "VideoReader";
    private int session;
    private TNPCameraListener mCameraListener;
    private ThreadRecvVideo mThreadRecvVideo;
    private AVFrame mLastReceiveAVFrame;

    private Queue<AVFrame> mAVFrameQueue = new LinkedBlockingQueue<>();

    public VideoReader(int session, TNPCameraListener cameraListener) {
        this.session = session;
        this.mCameraListener = cameraListener;
    }

    //接收视频数据
    //继承基类
    private class ThreadRecvVideo extends BaseRecvThread {
        public ThreadRecvVideo() {
            // Binding to CH_VIDEO gives the 1 MiB receive buffer, and the base class skips any
            // larger payload.
            super(TNPSession.CH_VIDEO, session);
        }

        @Override
        protected void handleData(byte[] buffer, int size, byte ioType) {
            handleVideoFrame(buffer, size, ioType);
        }

        @Override
        protected void handlError(String what, int value) {
        }

    }

    private void handleVideoFrame(byte[] buffer, int size, byte ioType) {
        if (ioType == TNPSession.CH_VIDEO) {
            AVFrame avFrame = new AVFrame(buffer, size, false, false);
            Log.d("frame","tnp receive video " + (avFrame.isIFrame() ? "I" : "P") + " frame:" + avFrame.getFrmNo() + "-" + avFrame.getTimeStamp() + "-" + avFrame.getFrmSize() + ", useCount:" + avFrame.useCount);
            // When no listener is set the frame is only logged.
            if (mCameraListener != null)
                mCameraListener.receiveVideoFrameData(avFrame);
        } else {
            Log.d(TAG, "receive not video type data");
        }
    }


    public void start() {
        //开启异步线程去读取设备传入的数据流，线程内通过轮询读取
        if (mThreadRecvVideo == null) {
            mThreadRecvVideo = new ThreadRecvVideo();
            mThreadRecvVideo.start();
        }

    }

    public void stop() {
        if (mThreadRecvVideo != null) {
            mThreadRecvVideo.interrupt();
            mThreadRecvVideo.stopThread();
            // Clearing the reference lets the next start build a fresh thread, since a finished
            // Thread cannot be started again.
            mThreadRecvVideo = null;
        }

    }


}
