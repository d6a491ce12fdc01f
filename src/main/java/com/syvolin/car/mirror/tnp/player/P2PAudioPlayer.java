/*
 * Plays AAC audio frames pushed in from outside through a single background thread started by the
 * constructor. addAvFrame appends a frame to audioFrameQueue and wakes the thread through
 * mWaitObject. The thread takes frames one at a time, creates a stereo 16-bit AudioTrack on first
 * use, decodes each frame with the native DecodeAAC decoder into a reused byte array and writes
 * the PCM to the track. OBJECT guards the queue and mTrackLock guards the track. release stops the
 * thread and frees the track, while startPlay only drops the track so the next frame builds a
 * fresh one.
 */
package com.syvolin.car.mirror.tnp.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import com.aac.utils.DecodeAAC;
import com.syvolin.car.mirror.tnp.sdk.AVFrame;

import java.util.LinkedList;

public class P2PAudioPlayer {

    /**
     * The no-argument constructor passes this value as codeId.
     */
    public static final int AUDIO_CODEID_AAC = 138;
    private static final short G711_CODEC = 140;

    static {
        // The native decoder is opened once when the class loads, so every instance shares it. The
        // decode thread closes and reopens it after repeated empty decodes.
        DecodeAAC.nOpen();
    }


    private AudioTrack mAudioTrack;
    /**
     * Sample rate in Hz, used both for the minimum buffer size and for the AudioTrack itself.
     */
    private int audioNum = 48000;
    private ThreadDecodeAudio mThreadDecodeAudio;
    private Object OBJECT = new Object();
    private LinkedList<AVFrame> audioFrameQueue = new LinkedList<>();
    private final Object mWaitObject = new Object();
    private final Object mTrackLock = new Object();

    public P2PAudioPlayer() {
        this(AUDIO_CODEID_AAC);
    }


    /**
     * Decoding starts right away: the thread just blocks on mWaitObject until the first frame is
     * queued.
     */
    public P2PAudioPlayer(int codeId) {

        try {
            mThreadDecodeAudio = new ThreadDecodeAudio();
            mThreadDecodeAudio.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Interrupting first makes a thread blocked in wait() return. Freeing the track under
     * mTrackLock means it cannot be released in the middle of a write.
     */
    public void release() {
        if (null != mThreadDecodeAudio) {
            mThreadDecodeAudio.interrupt();
        }
        synchronized (mTrackLock) {
            if (null != mAudioTrack) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    /**
     * 释放当前音频轨道，收到下一帧时重新创建
     */
    public void startPlay() {

        try {
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解码音频
     */
    private class ThreadDecodeAudio extends Thread {
        int gap = 200;
        private byte[] audioProcessOutBuffer = new byte[10000];
        /**
         * Decoder output, reused for every frame. Its length is passed as the capacity, so one
         * frame yields at most 10000 PCM bytes.
         */
        private byte[] decodeData = new byte[10000];
        private byte[] buffer = new byte[10000];

        /**
         * Counts frames that decoded to zero bytes. A successful decode does not reset it, so
         * failures add up even when they are not consecutive.
         */
        private int decodeErrorCount = 0;

        @Override
        public void run() {
            super.run();
            Log.d("audio", "ThreadDecodeAudio start ");

            while (!isInterrupted()) {
                Log.d("audio", "audioFrameQueue size = " + audioFrameQueue.size());
                // A backlog of 10 or more frames is thrown away whole, so playback skips ahead
                // instead of lagging further behind the stream.
                if (audioFrameQueue.size() > 9) {
                    synchronized (OBJECT) {
                        audioFrameQueue.clear();
                    }
                }

                // A thread interrupted while it waits here exits through the catch below.
                if (audioFrameQueue.isEmpty()) {
                    synchronized (mWaitObject) {
                        try {
                            mWaitObject.wait();
                        } catch (InterruptedException ignored) {
                            // release() 中断线程时退出
                            return;
                        }
                    }
                    continue;
                }
                AVFrame avFrame = null;
                synchronized (OBJECT) {
                    avFrame = audioFrameQueue.poll();
                }
                if (avFrame == null) {
                    continue;
                }

                synchronized (mTrackLock) {
                    // The track is built lazily: the buffer is the platform minimum for 48000 Hz
                    // stereo 16-bit, volume is set to maximum, and play() is called before the
                    // first write.
                    if (mAudioTrack == null && !isInterrupted()) {
                        Log.d("audioNum", "audioNum : " + audioNum);
                        int mAudioMinBufSize = AudioTrack.getMinBufferSize(audioNum, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioNum,
                                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                                mAudioMinBufSize, AudioTrack.MODE_STREAM);
                        mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                        mAudioTrack.play();

                    }
                }


                // Returns the number of PCM bytes placed in decodeData; 0 counts as a failure.
                int readLength = DecodeAAC.nDecode(avFrame.frmData, avFrame.getFrmSize(), decodeData, decodeData.length);
                Log.d("audio", "avFrame length:" + avFrame.getFrmSize() + ", decode length:" + readLength);
                // The check runs before the current result is counted. After four zero-length
                // decodes the count is 4, and on the next frame the decoder is reopened and the
                // count reset to 0.
                if (decodeErrorCount > 3) { // 音频解码出错次数过多，重新触发解码器初始化
                    decodeErrorCount = 0;
                    DecodeAAC.nClose();
                    DecodeAAC.nOpen();
                }
                if (readLength == 0) {
                    decodeErrorCount++;
                    continue;
                }

                try {
                    synchronized (mTrackLock) {
                        if (mAudioTrack != null) {
                            // In MODE_STREAM a blocking write returns only once the bytes are
                            // handed to the track, which paces this loop to the playback rate.
                            mAudioTrack.write(decodeData, 0, readLength);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public void addAvFrame(AVFrame avFrame) {
        synchronized (OBJECT) {
            audioFrameQueue.add(avFrame);
        }
        synchronized (mWaitObject) {
            // Only the decode thread waits on mWaitObject, so a single notify is enough.
            mWaitObject.notify();
        }
    }

    /**
     * 清空队列中缓存的包
     */
    public void clearBuffer() {
        // Only queued frames are dropped; the thread and the track stay as they are.
        synchronized (OBJECT) {
            audioFrameQueue.clear();
        }
    }

}
