/*
 * Captures microphone audio at 16 kHz, 16-bit mono, encodes each chunk with VoAACEncoder and
 * writes it to the device's audio channel. A recording thread reads PCM from AudioRecord, encodes
 * it while holding the AudioSender lock and puts the result on an unbounded queue. A single-thread
 * executor takes from that queue, prefixes an 8-byte TNPHead and a 24-byte frame head, and calls
 * PPPP_Write. start builds the encoder, the thread and the executor. stop ends the thread,
 * releases the encoder under the same lock and shuts the executor down, and write failures reach
 * the listener as AUDIO_WRITE_ERROR.
 */
package com.syvolin.car.mirror.tnp;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.galsario.VoAACEncoder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.p2p.pppp_api.PPPP_APIs;
import com.syvolin.car.mirror.tnp.listener.OnSendListener;
import com.syvolin.car.mirror.tnp.model.TNPFrameHead;
import com.syvolin.car.mirror.tnp.model.TNPHead;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioSender {
    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private static final int frequency = 16000; //频率16k
    private static final String TAG = "AudioSender";
    private static final int AUDIO_WRITE_ERROR = - 1001;
    private ExecutorService executor;
    private VoAACEncoder voAACEncoder;       //编码器

    private RecordAudioThread recordAudioThread;
    private OnSendListener onErrorListener;
    private int session;
    /**
     * Unbounded, so put never blocks the recording thread and chunks pile up if writes fall
     * behind; it is cleared on start and on stop so older audio is not sent.
     */
    private BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();


    public AudioSender(int session, OnSendListener onSendListener) {
        this.session = session;
        this.onErrorListener = onSendListener;
    }

    //开启录音设备并对其设置
    public void start() {
        // A second start while the recording thread exists does nothing; stop nulls the thread, so
        // a start after stop rebuilds everything.
        if (recordAudioThread != null) return;
        if (recordAudioThread == null) {
            recordAudioThread = new RecordAudioThread();
            // The encoder lives until stop releases and nulls it, so each start after a stop
            // creates a new one.
            if (voAACEncoder == null) {
                voAACEncoder = new VoAACEncoder();
                voAACEncoder.Init(frequency, 32000, (short) 1, (short) 1);
            }

        }
        queue.clear();
        recordAudioThread.start();
        // shutdownNow() interrupts the old send loop so it ends. The old executor is dropped and a
        // fresh single thread runs the send loop.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new SendAudioRunnable());
    }

    public void stop() {
        if (recordAudioThread != null) {
            // Only clears the flag: the thread leaves its loop after the current read returns,
            // then stops and releases the recorder.
            recordAudioThread.stopThread();
            // This is the lock the recording thread holds around Enc, so Uninit never runs in the
            // middle of an encode; once the field is null, a chunk the thread still reads is
            // queued without encoding.
            synchronized (this) {
                if (voAACEncoder != null) {
                    voAACEncoder.Uninit();
                    voAACEncoder = null;
                }
            }
            recordAudioThread = null;
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        queue.clear();
    }

    //录音线程
    private class RecordAudioThread extends Thread {
        /**
         * Volatile so the loop sees the stop request made from another thread.
         */
        private volatile boolean running = true;

        @Override
        public void run() {
            super.run();
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            //设置所需的录音格式和声道
            //生成AudioRecord对象，以录制和采集声音
            int bufferSize = 2048;
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, AudioFormat.CHANNEL_IN_MONO, audioEncoding, bufferSize);

            byte[] buffer = new byte[bufferSize];
            //开始进行录制，进入循环
            audioRecord.startRecording();
            try {
            while (running) {
                /**
                 * 从音频缓冲区读取录制的音频数据。
                 * 该方式读取缓冲区数据读多少拿多少，具体大小在返回值里会提示
                 * 读取采集数据。 读取到的数据存储在大小由sizeInBytes指定的audioData音频缓冲区中。
                 audioData:捕获数据的写入数组。
                 offsetInBytes:开始写数据处零基索引。
                 sizeInBytes:要读取的最大字节数。
                 返回时返回值：写入的字节数或ERROR_INVALID_OPERATION、ERROR_BAD_VALUE或ERROR。
                 */
                int bufferRead = audioRecord.read(buffer, 0, bufferSize);
                if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
                    //如果AudioRecord的状态没有正确初始化。如果未初始化或处于无效状态，next read操作可能会失败，
                    // 因为一些实时音频缓冲区未被消费，但AudioRecord没有记录已被捕获。
                    //为了避免出现间隙和延迟，开发者可能希望完全停止和释放然后再次重新创建和初始化一个音频记录。
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                }

                // Any negative return ends the loop with an exception; the finally block still
                // stops and releases the recorder, and the thread then ends without notifying the
                // listener.
                if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
                    //表示选中的buffer大小小于它所属的AudioRecord的minBufferSize。这是一个不可恢复的错误，
                    //必须销毁AudioRecord并创建一个有效的buffer大小更大的AudioRecord。
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                } else if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                } else if (bufferRead < 0) {
                    throw new IllegalStateException("read() returned " + bufferRead);
                }

                // Copies only the bytes actually read so the read buffer can be reused next pass;
                // a 640-byte read yields a 640-byte array.
                byte[] data = new byte[bufferRead];
                System.arraycopy(buffer, 0, data, 0, bufferRead);   //将缓冲在里面的数据拷贝一份到新的数组中
                // The encoder's result replaces the PCM copy, so the queue receives encoded bytes
                // whenever the encoder is set.
                synchronized (AudioSender.this) {
                    if (voAACEncoder != null)  //判断是否已被初始化
                        data = voAACEncoder.Enc(data);    //进行编码
                }
                try {
                    Log.e("dev","22PPPP_APIs.PPPP_Write :"+"---bufferRead=="+bufferRead+"--bufferSize="+bufferSize+"-------data.length=="+data.length);
                    // The send executor's thread consumes this queue.
                    queue.put(data);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            } finally {
            // Runs however the loop ends, so the recorder is stopped and released; errors from
            // stop or release are only logged.
            try {
                //释放
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            }


        }

        //设置线程运行或停止
        public void stopThread() {
            this.running = false;
        }
    }

    private void sendAudioFrame(byte[] data, int dataLength) {
        // For a 100-byte encoded chunk the TNPHead declares 124 bytes (24-byte frame head plus
        // data), nSize is 132, and the buffer holds the TNPHead at 0-7, the frame head at 8-31 and
        // the data from 32.
        TNPHead mTNPHead = new TNPHead(TNPSession.CH_AUDIO, 24 + dataLength);
        // The timestamp is elapsedRealtime in milliseconds, narrowed to int.
        TNPFrameHead mTNPFrameHead = new TNPFrameHead((short)81, (int)SystemClock.elapsedRealtime());

        int nSize = 32 + dataLength;
        byte[] sendData = new byte[nSize];
        System.arraycopy(mTNPHead.toByteArray(), 0, sendData, 0, 8);
        System.arraycopy(mTNPFrameHead.toByteArray(), 0, sendData, 8, 24);
        System.arraycopy(data, 0, sendData, 32, dataLength);

        int ret = PPPP_APIs.PPPP_Write(session, TNPSession.CH_AUDIO, sendData, nSize);
        Log.d(TAG, "PPPP_Write audio frome, ret:" + ret + ", time:" + mTNPFrameHead.timestamp);
        // A negative write result is reported once for that frame, and the frame is not retried.
        if (ret < 0) {
            if (onErrorListener != null) onErrorListener.onError(AUDIO_WRITE_ERROR);
        }
    }


    private class SendAudioRunnable implements Runnable {
        @Override
        public void run() {
            // An interrupt is caught and logged, and the loop then ends.
            while (true) {
                try {
                    // take blocks while the queue is empty, which is where shutdownNow's interrupt
                    // normally arrives.
                    byte[] data = queue.take();
                    // Empty chunks are skipped so no frame with only heads is written.
                    if (data != null && data.length > 0) {
                        sendAudioFrame(data, data.length);
                    }
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            }
        }
    }

}
