/*
 * Base thread that reads one PPPP channel of a session in a loop. Each pass reads an 8-byte
 * TNPHead, takes the payload size from it, reads that many bytes into one reusable buffer and
 * passes them to the subclass's handleData together with the header's IO type. Payloads larger
 * than the channel's buffer are read in chunks and discarded. Three PPPP error codes end the loop
 * after being reported through handlError, and stopThread ends it by clearing the running flag.
 * The buffer and size fields are touched only by run and its helpers.
 */
package com.syvolin.car.mirror.tnp;

import android.util.Log;

import com.p2p.pppp_api.PPPP_APIs;
import com.syvolin.car.mirror.tnp.model.TNPHead;

public abstract class BaseRecvThread extends Thread {
    private static final String TAG = "BaseRecvThread";

    /**
     * Buffer caps per channel: 1 MiB for I-frame and realtime video, 100 KiB for P-frames and
     * commands, 5 KiB for audio.
     */
    protected static final int MAX_VIDEO_IFRAME_BUFFER_SIZE = 1024 * 1024;
    protected static final int MAX_VIDEO_PFRAME_BUFFER_SIZE = 1024 * 100;
    protected static final int MAX_AUDIO_BUFFER_SIZE = 1024 * 5;
    protected static final int MAX_COMMAND_BUFFER_SIZE = 1024 * 100;

    //关键参数
    byte mThreadChannel;
    String mThreadName;
    private int session;
    TNPHead nTNPHead;
    /**
     * Written by stopThread from other threads and read by the loop, hence volatile; run sets it
     * true on entry and false on exit, so isRunning tells whether the loop is live.
     */
    private volatile boolean bIsRunning = false;//多线程共享变量

    /**
     * One buffer is reused for every header and payload read, so bytes given to handleData are
     * overwritten by the next read; a handler that keeps them must copy them first.
     */
    private byte[] nBuffer;

    int nMaxBufferSize = MAX_VIDEO_IFRAME_BUFFER_SIZE;

    /**
     * Single-element array used as an in/out size: it carries the byte count wanted into
     * PPPP_Read, and after the call the code treats it as the count actually read.
     */
    private int[] nSize = new int[1];
    private byte nIOType = 0;
    private int nRet= 0;

    //线程构造函数
    public BaseRecvThread(byte CH, int session) {
        mThreadChannel = CH;
        mThreadName = this.getClass().getSimpleName();
        this.session = session;

        // 根据不同的通道分配不同大小的接收缓冲区
        nMaxBufferSize = MAX_VIDEO_IFRAME_BUFFER_SIZE;
        if (CH == TNPSession.CH_IO_CTRL) {
            nMaxBufferSize = MAX_COMMAND_BUFFER_SIZE;
        } else if (CH == TNPSession.CH_AUDIO) {
            nMaxBufferSize = MAX_AUDIO_BUFFER_SIZE;
        } else if (CH == TNPSession.CHANNEL_VIDEO_RECORD_PFRAME || CH == TNPSession.CHANNEL_VIDEO_REALTIME_PFRAME) {
            nMaxBufferSize = MAX_VIDEO_PFRAME_BUFFER_SIZE;
        } else if (CH == TNPSession.CHANNEL_VIDEO_RECORD_IFRAME || CH == TNPSession.CH_VIDEO) {
            nMaxBufferSize = MAX_VIDEO_IFRAME_BUFFER_SIZE;
        }
        nBuffer = new byte[nMaxBufferSize];
    }

    public boolean isRunning() {
        return bIsRunning;
    }

    /**
     * The interrupt ends the 100 ms wait used while the session id is negative.
     */
    public void stopThread() {
        bIsRunning = false;
        interrupt();
    }

    ////////////////////////////异步线程关键代码////////////////////////////////////////
    // 不断循环读取来自设备的数据流
    // 第一步：读取通道中8个字节的TNPHead（包括IO类型和要读数据的大小）
    // 第二步：通过nTNPHead 获取真实要读的数据的大小然后再次读取通道的数据
    // 第三步：读取成功则交给子类进行下一步的处理
    //////////////////////////////////////////////////////////////////////////////


    @Override
    public void run() {
        Log.d(TAG, mThreadName + " start");
        bIsRunning = true;
        while (bIsRunning) {
            // With a negative session id the thread polls every 100 ms until stopped; an interrupt
            // during the wait ends the loop.
            if (session < 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }

            {

                // 默认读取8个字节大小的包头
                nSize[0] = 8;
                // Only the three codes in handleTNPResult stop the thread; any other result
                // continues, and the size left in nSize decides the next step.
                nRet = PPPP_APIs.PPPP_Read(session, mThreadChannel, nBuffer, nSize, -1);
                //接收出现异常
                if (handleTNPResult("tnp_PPPP_Read", nRet) < 0) {
                    break;
                }

                //读取包头完整,读取头信息接下来的数据
                if (nSize[0] > 0) {
                    //解析包头信息
                    nTNPHead = TNPHead.parse(nBuffer);
                    nIOType = nTNPHead.ioType;
                    // 读取实际数据，包头大小已知，直接读取数据大小
                    nSize[0] = nTNPHead.dataSize;
                } else {
                    //TNPHead数据包不全，TNPHead异常数据
                    continue;
                }

                // 判断buffer大小是否小于包头声明的大小，超出则分段读取并丢弃
                if (nTNPHead.dataSize > nMaxBufferSize) {
                    Log.d(TAG, mThreadName + " read size bigger than buffer, read:" + nTNPHead.dataSize + ", max:" + nMaxBufferSize);
                    if (skipData(nTNPHead.dataSize) < 0) {
                        break;
                    }
                    continue;
                }

                //读取数据
                nRet = PPPP_APIs.PPPP_Read(session, mThreadChannel, nBuffer, nSize, -1);

                // 判断数据是否异常，实际数据不用处理
                if (nRet >= 0 && nTNPHead.dataSize <= nMaxBufferSize && nTNPHead.dataSize == nSize[0] && !isIOTypeCorrect(nTNPHead.ioType)) {

                }

                //读取数据是否出错
                if (handleTNPResult("tnp_PPPP_Read", nRet) < 0) {
                    break;
                }

                //读取真实数据包有数据，及时处理
                if (nSize[0] > 0) {
                    // 判断buffer大小是否小于读取出的大小
                    if (nSize[0] > nMaxBufferSize) {
                        Log.d(TAG, mThreadName + " read size bigger than buffer, read:" + nSize[0] + ", max:" + nMaxBufferSize);
                        continue;
                    }

                    // The header's IO type is passed along so subclasses can compare it with their
                    // channel constant and filter packets.
                    handleData(nBuffer, nSize[0], nIOType);

                    //没有数据无法处理
                } else {
                    // An empty payload is reported through handlError, but the loop keeps reading.
                    Log.d(TAG, mThreadName + " read fail size:" + nSize[0]);
                    closeWithError("read fail size ", nSize[0]);
                }
            }
        }

        Log.d(TAG, mThreadName + " stop");

        bIsRunning = false;
    }

    //分段读取并丢弃超出buffer大小的数据
    private int skipData(int remaining) {
        // Also stops once the thread is stopped or a read returns no bytes; it returns -1 only for
        // the three fatal codes, and only then does the caller end the loop.
        while (remaining > 0 && bIsRunning) {
            nSize[0] = Math.min(remaining, nMaxBufferSize);
            nRet = PPPP_APIs.PPPP_Read(session, mThreadChannel, nBuffer, nSize, -1);
            if (handleTNPResult("tnp_PPPP_Read", nRet) < 0) {
                return -1;
            }
            if (nSize[0] <= 0) {
                break;
            }
            remaining -= nSize[0];
        }
        return 0;
    }

    //解析IO数据
    private boolean isIOTypeCorrect(byte ioType) {
        // True when the header type matches this thread's channel: type 3 on the control channel,
        // the audio type on the audio channel, and the video type on any of the four video
        // channels.
        return (ioType == 3 && mThreadChannel == TNPSession.CH_IO_CTRL)
                || (ioType == TNPSession.CH_AUDIO && TNPSession.CH_AUDIO == mThreadChannel)
                || (ioType == TNPSession.CH_VIDEO && (TNPSession.CHANNEL_VIDEO_REALTIME_PFRAME == mThreadChannel
                || TNPSession.CH_VIDEO == mThreadChannel
                || TNPSession.CHANNEL_VIDEO_RECORD_IFRAME == mThreadChannel || TNPSession.CHANNEL_VIDEO_RECORD_PFRAME == mThreadChannel));

    }

    //处理TNP IO异常错误
    private int handleTNPResult(String what, int value) {
        // Maps -3012, -3013 and -3014 to -1 after reporting them; every other value, negative ones
        // included, maps to 1.
        if (value == -3013) {
            closeWithError(what, value);
            return -1;
        } else if (value == -3012) {
            closeWithError(what, value);
            return -1;
        } else if (value == -3014) {
            closeWithError(what, value);
            return -1;
        } else {
            return 1;
        }
    }


    private void closeWithError(String what, int value) {
        Log.d(TAG, "closeWithError, step:" + what + ", ret:" + value);
        handlError(what, value);
    }

    //子类需要重新进行处理接收到的信息
    protected abstract void handleData(byte[] buffer, int size, byte ioType);

    //子类需要重新实现方法
    protected abstract void handlError(String what, int value);
}
