/*
 * Receives device audio on a background thread that reads the audio channel through
 * BaseRecvThread's header-then-payload loop. Each audio-typed packet is wrapped in an AVFrame and
 * handed to the listener, and read errors go to the listener's error callback. start creates and
 * starts the thread once, and stop ends its loop.
 */
package com.syvolin.car.mirror.tnp;

import android.util.Log;

import com.syvolin.car.mirror.tnp.listener.TNPCameraListener;
import com.syvolin.car.mirror.tnp.sdk.AVFrame;

public class AudioReader {
    private static final String TAG = "AudioReader";
    private static final int COMMAND_READ_ERROR = -1000;

    /**
     * When null, received frames are only logged and dropped.
     */
    private TNPCameraListener mCameraListener;
    private int session;
    private ThreadRecvAudio mThreadRecvAudio;

    public AudioReader(int session, TNPCameraListener cameraListener) {
        this.session = session;
        this.mCameraListener = cameraListener;
    }

    public void start() {
        //开启异步线程去读取设备传入的数据流，线程内通过轮询读取
        if (mThreadRecvAudio == null) {
            mThreadRecvAudio = new ThreadRecvAudio();
            mThreadRecvAudio.start();
        }
    }

    public void stop() {
        if (mThreadRecvAudio != null) {
            Log.d(TAG,"STOP AUDIO SUCCESS");
            // stopThread clears the loop flag and interrupts again, so the loop ends at its next
            // check instead of starting another read.
            mThreadRecvAudio.interrupt();
            mThreadRecvAudio.stopThread();
        }
    }

    //接收音频数据
    //继承基类
    private class ThreadRecvAudio extends BaseRecvThread {
        public ThreadRecvAudio() {
            super(TNPSession.CH_AUDIO, session);
        }

        @Override
        protected void handleData(byte[] buffer, int size, byte ioType) {
            // Packets whose header type is not audio are logged and skipped, so only audio reaches
            // the listener.
            if (ioType == TNPSession.CH_AUDIO) {
                //处理音频数据
                AVFrame avFrame = new AVFrame(buffer, size, false, true);
                Log.d("frame","tnp receive audio frame:" + avFrame.getFrmNo() + "-" + avFrame.getTimeStamp() + "-" + avFrame.getFrmSize() + "-codecid:" + avFrame.getCodecId());
                if (mCameraListener != null)
                    mCameraListener.receiveAudioFrameData(avFrame);
            } else {
                Log.d(TAG, " receive not audio type data");
            }
        }

        @Override
        protected void handlError(String what, int value) {
            //处理错误值，音频数据不需要处理 所以直接通知内部类接口抛出
            mCameraListener.receiveErrorState(what, value);
        }

    }

}
