/*
 * Owns one PPPP session id and the reader and sender threads built on it. startSession starts the
 * command reader and sender, and startReadAudio and startReadVideo add the media readers. Each
 * start does nothing while its object exists. stopSession stops every reader and the sender,
 * clears their references and closes the PPPP session. Commands passed to sendIOCmd reach the
 * device only while the sender exists.
 */
package com.syvolin.car.mirror.tnp;

import com.p2p.pppp_api.PPPP_APIs;
import com.syvolin.car.mirror.tnp.listener.TNPCameraListener;

/**
 * 所有的TNP实现的功能
 * 开启或关闭会话，发送命令，开启或者关闭接收音频帧数据或者视频帧数据
 */

public class TNPSession {


    //摄像头传输信道
    public static final byte CH_IO_CTRL = 0;
    /**
     * CH_VIDEO and CH_AUDIO also serve as the IO types the readers match in TNPHead, while the
     * control channel's IO type is 3, not 0.
     */
    public static final byte CH_VIDEO = 1;
    public static final byte CH_AUDIO = 2;
    public static final byte CHANNEL_VIDEO_REALTIME_PFRAME = 3;
    public static final byte CHANNEL_VIDEO_RECORD_IFRAME = 4;
    public static final byte CHANNEL_VIDEO_RECORD_PFRAME = 5;
    //会话ID
    private int session;

    //专门接收命令的异步线程
    private CommandReader mCommandReader = null;
    //专门接收音频的异步线程
    private AudioReader mAudioReader = null;
    //专门接收视频的异步线程
    private VideoReader mVideoReader = null;
    //专门发送命令的异步线程
    private CommandSender mCommandSender = null;

    /**
     * Defaults handed to the command sender when startSession creates it.
     */
    private String account = "admin";
    private String password = "admin";

    public TNPSession(int session) {
        this.session = session;
    }

    /**
     * The login the commands carry; kept for a sender started later.
     */
    public void setCredentials(String account, String password) {
        this.account = account;
        this.password = password;
        // A running sender uses the new values from its next command on.
        if (mCommandSender != null) {
            mCommandSender.setCredentials(account, password);
        }
    }

    //启动命令控制，开启异步线程接收命令和发送命令
    public void startSession(TNPCameraListener cameraListener) {
        if (mCommandReader == null) {
            mCommandReader = new CommandReader(session, cameraListener);
            mCommandReader.start();
        }

        if (mCommandSender == null) {
            mCommandSender = new CommandSender(session, cameraListener);
            // Set before start so the first queued command already carries these credentials.
            mCommandSender.setCredentials(account, password);
            mCommandSender.start();
        }
    }

    //停止命令控制，所有数据接收和发送都需要停止
    public void stopSession() {

        //命令接收线程停止
        if (mCommandReader != null) {
            mCommandReader.stop();
            mCommandReader = null;
        }

        //命令发送线程停止
        if (mCommandSender != null) {
            mCommandSender.stop();
            mCommandSender = null;
        }

        if (mAudioReader != null) {
            mAudioReader.stop();
            mAudioReader = null;
        }

        if (mVideoReader != null) {
            mVideoReader.stop();
            mVideoReader = null;
        }

        // Stopping only signals the threads, so their loops may still be finishing when the
        // session is closed here.
        PPPP_APIs.PPPP_Close(session);
    }

    //启动音频接收，开启异步线程
    public void startReadAudio(TNPCameraListener cameraListener) {
        if (mAudioReader == null) {
            mAudioReader = new AudioReader(session, cameraListener);
            mAudioReader.start();
        }
    }

    //发送命令
    public void sendIOCmd(int cmd) {
        // Before startSession or after stopSession the command is dropped without notice.
        if (mCommandSender != null)
            mCommandSender.sendIOCtrl(cmd);
    }

    //发送带载荷的命令
    public void sendIOCmd(int cmd, byte[] payload) {
        if (mCommandSender != null)
            mCommandSender.sendIOCtrl(cmd, payload);
    }

    //关闭音频接收
    public void stopReadAudio() {
        if (mAudioReader != null) {
            mAudioReader.stop();
            mAudioReader = null;
        }
    }

    //启动视频接收，开启异步线程
    public void startReadVideo(TNPCameraListener cameraListener) {
        if (mVideoReader == null) {
            mVideoReader = new VideoReader(session, cameraListener);
            mVideoReader.start();
        }
    }

    //关闭视频接收
    public void stopReadVideo() {
        if (mVideoReader != null) {
            mVideoReader.stop();
            mVideoReader = null;
        }
    }
}
