/*
 * Wraps an ijkplayer IMediaPlayer in a view with its own SurfaceView and tracks two states:
 * currentState, what the player has reached, and targetState, what callers last asked for. start
 * records the wish to play and opens a player if there is none. Preparation is asynchronous, so
 * the prepared callback finishes the start when targetState is still playing. The surface
 * callbacks hand the display to whichever player exists, and openVideo hands over a surface that
 * was created earlier.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view on ijkplayer: it opens the player once it has a source and something asks to
 * play, starts it when prepared, and draws on its surface once that exists.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * inPlaybackState treats error, idle and preparing as not ready. Prepared, playing, paused and
     * completed all let start, pause, seek and the getters reach the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Uri uri;
    private IMediaPlayer player;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Kept so that a player opened after the surface exists can still be given it in
                // openVideo.
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player must stop drawing on a surface that is gone; a later surfaceCreated
                // gives it the new one.
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        // Releasing first keeps at most one player. targetState survives release, which is what
        // lets a new URI open and play at once when start was already called.
        release();
        this.uri = uri;
        if (targetState == STATE_PLAYING) {
            openVideo();
        }
    }

    private void openVideo() {
        // Does nothing without a source or while a player exists. After an error the player object
        // stays, so only setVideoURI or stopPlayback lets a later start open a fresh one.
        if (uri == null || player != null) {
            return;
        }
        player = new IjkMediaPlayer();
        // The lambdas read the listener fields when events arrive, so listeners set after opening
        // still receive them.
        player.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        player.setOnErrorListener((mp, what, extra) -> {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        player.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        });
        try {
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                player.setDataSource(uri.getPath());
            } else {
                player.setDataSource(getContext(), uri, null);
            }
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                // A failure anywhere in the try sets both states to error and reaches the view's
                // error listener with what 1 and extra 0.
                onErrorListener.onError(player, 1, 0);
            }
        }
    }

    private boolean inPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    /**
     * Called before preparation ends, this only opens the player and sets targetState. The
     * prepared callback then calls start again, which now passes inPlaybackState. After
     * completion, it replays on the same player.
     */
    public void start() {
        if (player == null) {
            openVideo();
        }
        if (inPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (inPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        // targetState changes even when nothing was playing, so a player that is still preparing
        // will not start once it is ready.
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return inPlaybackState() && player.isPlaying();
    }

    public int getDuration() {
        // -1 here and 0 from getCurrentPosition mean there is no ready player; callers test
        // duration > 0 before dividing by it.
        return inPlaybackState() ? (int) player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return inPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (inPlaybackState()) {
            player.seekTo(position);
        }
    }

    public void stopPlayback() {
        release();
        // Clearing targetState stops a later setVideoURI from opening the player until start is
        // called.
        targetState = STATE_IDLE;
    }

    private void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }
}
