/*
 * Decodes H.264 frames with a MediaCodec that renders straight onto the Surface of the holder
 * given to init. init stores the holder and starts a decode thread. addAvFrame queues a frame and
 * wakes that thread. The thread polls frames, builds the codec from the first frame, feeds each
 * frame whole, drains any ready output buffers to the surface and sleeps between renders according
 * to frame timestamps. release only signals the thread; the thread itself stops and releases the
 * codec when its loop ends.
 */
package com.syvolin.car.mirror.tnp.player;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syvolin.car.mirror.tnp.sdk.AVFrame;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class P2PVideoPlayer {

    /**
     * Size of the yuvbuf array held by the decode thread.
     */
    static final int MAX_FRAMEBUF = 1383400;
    private static final String TAG = "P2PVideoPlayer";
    private SurfaceView mSurfaceView;
    private android.view.SurfaceHolder mSurfaceHolder;
    private MediaCodec mediaCodec;
    private ThreadDecodeVideo mThreadDecodeVideo;
    private final Object mWaitObject = new Object();
    /**
     * Add and poll on this queue are guarded by OBJECT.
     */
    public LinkedList<AVFrame> videoFrameQueue = new LinkedList<AVFrame>();
    private final Object OBJECT = new Object();
    private Object LOCK = new Object();

    /**
     * Running total of queued frame bytes, updated under LOCK.
     */
    private int bitcount;

    /**
     * The frame most recently rendered, compared with each new frame to log width changes.
     */
    private AVFrame lastAvframe = null;
    int width = 1280;
    int height = 720;
    /**
     * framerate and bitrate are copied into the MediaFormat when the decoder is configured.
     */
    int framerate = 20;
    int bitrate = 2500000;

    /**
     * The holder's surface must be valid by the time the first frame is decoded, because initCodec
     * configures the codec with it. Frames added before init simply wait in the queue.
     */
    public void init(SurfaceHolder holder) {

        this.mSurfaceHolder = holder;
        mThreadDecodeVideo = new ThreadDecodeVideo();
        mThreadDecodeVideo.start();

    }

    /**
     * 添加包
     */
    public void addAvFrame(AVFrame avFrame) {
        synchronized (OBJECT) {
            videoFrameQueue.add(avFrame);
        }

        synchronized (mWaitObject) {
            // Wakes the decode thread if it is blocked on an empty queue.
            mWaitObject.notifyAll();
        }
    }

    /**
     * 清空队列中的帧
     */
    private void clearAvFrame() {
        Log.d(TAG, "clearNonIFrame");
        videoFrameQueue.clear();
    }

    @TargetApi(16)
    private class ThreadDecodeVideo extends Thread {
        private boolean decodeLostFrame = false;
        private static final int NEW_FRAME = 0;
        /**
         * volatile so that the false written by stopThread from another thread is seen by this
         * loop.
         */
        public volatile boolean isRunning = true;
        private long decodeFinishedTime;
        private long lastAvFrameTime;
        private long lastPlayTime;
        private byte[] yuvbuf = new byte[MAX_FRAMEBUF];
        /**
         * Timestamp of the previously paced frame, the baseline for the next interval.
         */
        private long prets = 0;
        private int decodeErrorCount = 0;
        private int MAX_IFRAME_DECODE_ERROR = 2;

        /**
         * Sleeps so that renders follow the frame timestamps. Example: prets 1000, curts 1100
         * gives dtime 100; with difftime 30 the wait would be 70, capped at 30. A gap under 40 is
         * raised to 40, so prets 1000, curts 1020 and difftime 10 give a 30 ms wait. If difftime
         * is over 40 or more than five frames are queued, there is no wait. Waits under 2 ms are
         * skipped. It always returns true.
         */
        private boolean ctrlFrameFlowRate(long difftime, AVFrame avFrame) {
            long curts = 0;
            // The millisecond timestamp is used when it is positive; otherwise getTimeStamp is
            // used.
            if (avFrame.getTimestamp_ms() > 0) {
                curts = avFrame.getTimestamp_ms();
            } else {
                curts = avFrame.getTimeStamp();
            }

            long dtime = 0;

            long waittime = 0;

            // When a timestamp goes backwards, there is no sleep and the baseline simply moves to
            // the new value.
            if (curts < prets) {
                prets = curts;
            } else {

                dtime = curts - prets;
                if (dtime < 40) {
                    dtime = 40;
                }
                waittime = dtime - difftime;
                if (difftime > 40 || videoFrameQueue.size() > 5) {
                    waittime = 0;
                }
                if (waittime > 30) {
                    waittime = 30;
                }

            }
            if (waittime < 2) {
                waittime = 0;
            }
            if (waittime > 0) {

                try {
                    Thread.sleep(waittime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            prets = curts;
            return true;

        }

        @Override
        public void run() {
            while (isRunning) {

                AVFrame avFrame;

                // Woken by addAvFrame or stopThread. An interrupt is only logged, and the loop
                // checks again.
                if (videoFrameQueue.size() <= 0) {
                    if (mWaitObject != null) {
                        synchronized (mWaitObject) {
                            try {
                                mWaitObject.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    continue;
                }
                synchronized (OBJECT) {
                    avFrame = videoFrameQueue.poll();
                }
                if (avFrame == null) {
                    continue;
                }

                Log.d("frame", "decode frame:" + avFrame.getFrmNo() + "-" + avFrame.getTimeStamp());
                if (avFrame.isIFrame()) {
                    decodeLostFrame = false;
                }
                lastAvFrameTime = System.currentTimeMillis();

                synchronized (LOCK) {
                    bitcount += avFrame.getFrmSize();
                }

                if (lastAvframe != null) {// 视频分辩率改变了
                    if (avFrame.getVideoWidth() != lastAvframe.getVideoWidth()) {
                        Log.d("decode", "video width changed " + avFrame.getVideoWidth());
                    }
                }



                // Once the error count reaches MAX_IFRAME_DECODE_ERROR (2), the current frame is
                // dropped and the count starts again from zero.
                if (decodeErrorCount >= MAX_IFRAME_DECODE_ERROR) {
                    Log.d("decode", "avFrame decode failed");
                    decodeErrorCount = 0;
                    continue;
                }

                // An I-frame longer than 36 bytes clears the error count before decoding.
                if (avFrame.isIFrame() && avFrame.frmData.length > 36) {
                    decodeErrorCount = 0;
                }


                // After the first success this does nothing, since initCodec builds a codec only
                // while mediaCodec is null. If creation fails, mediaCodec stays null and the break
                // below ends the thread.
                initCodec(avFrame.getVideoWidth(), avFrame.getVideoHeight());
                if (mediaCodec != null) {
                    synchronized (mediaCodec) {
                        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
                        // A timeout of -1 blocks until an input buffer is free. The whole frame
                        // then goes into one buffer, with presentation time 0 and no flags.
                        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
                        if (inputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];

                            inputBuffer.clear();
                            inputBuffer.put(avFrame.frmData);
                            mediaCodec.queueInputBuffer(inputBufferIndex, 0, avFrame.frmData.length, 0, 0);
                        }

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        // A timeout of 0 means output that is not ready yet is drained on a later
                        // frame's pass. releaseOutputBuffer with true renders the buffer to the
                        // surface.
                        int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                        while (outIndex >= 0) {
                            byte[] outData = new byte[bufferInfo.size];
                            ByteBuffer outputBuffer = outputBuffers[outIndex];
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            outputBuffer.get(outData);
                            mediaCodec.releaseOutputBuffer(outIndex, true);
                            outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                            decodeFinishedTime = System.currentTimeMillis();
                            // Time since the previous render. Pacing sleeps after this buffer is
                            // shown and before the next one is taken.
                            long difftime = System.currentTimeMillis() - lastPlayTime;
                            ctrlFrameFlowRate(difftime, avFrame);
                            Log.d(TAG, "playdiff:" + (System.currentTimeMillis() - lastPlayTime));
                            lastPlayTime = System.currentTimeMillis();
                            lastAvframe = avFrame;

                        }

                    }
                } else {
                    break;
                }


            }
            // Runs on the decode thread after the loop ends, so the codec is stopped and released
            // by the thread that used it.
            if (mediaCodec != null) {
                try {
                    mediaCodec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaCodec.release();
                mediaCodec = null;
            }
        }

        /**
         * The flag is cleared before notifying, so a thread blocked on an empty queue wakes up,
         * sees false and leaves the loop.
         */
        public void stopThread() {
            isRunning = false;
            yuvbuf = null;
            synchronized (mWaitObject) {
                mWaitObject.notifyAll();
            }
        }
    }

    /**
     * Creates an AVC decoder with a fixed 1280x720 format, the bitrate and framerate fields, the
     * flexible YUV420 color format and an I-frame interval of 1, then configures it with the
     * holder's surface and starts it. On any exception a partly built codec is released and
     * mediaCodec is left null.
     */
    @TargetApi(16)
    private void initCodec(int videoWidth, int videoHeight) {

        if (mediaCodec == null) {
            try {
                mediaCodec = MediaCodec.createDecoderByType("video/avc");
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);

                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                mediaCodec.configure(mediaFormat, mSurfaceHolder.getSurface(), null, 0);
                mediaCodec.start();
            } catch (Exception e) {
                Log.e(TAG, "initCodec failed", e);
                if (mediaCodec != null) {
                    mediaCodec.release();
                    mediaCodec = null;
                }
            }
        }

    }

    /**
     * Returns without waiting for the thread. Clearing the reference makes a second call do
     * nothing.
     */
    public void release() {
        if (mThreadDecodeVideo != null) {
            mThreadDecodeVideo.stopThread();
            mThreadDecodeVideo = null;
        }

    }


}
