/*
 * Plays one video in a fragment with ijkplayer, either a device file or a recording served by the
 * camera over HTTP, and switches to a downloaded copy when one exists. onCreate reads the
 * arguments. onCreateView picks the video and thumbnail paths, installs a SurfaceRenderView and
 * calls setVideoPath. openVideo builds a player only once both mUri and a surface holder are set,
 * so the surface callback usually creates it. Listener fields update mCurrentState and
 * mTargetState and drive the play button, thumbnail, spinner and seek bar. mHandler runs delayed
 * runnables, rotation swaps the layouts, and each layout posts CamPlayFullEvent on the bus.
 */
package com.syvolin.car.mirror.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.ActivityHelper;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.event.CamPlayFullEvent;
import com.syvolin.car.mirror.event.PageSelectEvent;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.view.FileMediaDataSource;
import com.syvolin.car.mirror.view.IRenderView;
import com.syvolin.car.mirror.view.IjkYiVideoView;
import com.syvolin.car.mirror.view.SurfaceRenderView;
import com.syvolin.car.mirror.widget.VideoSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Plays a local video or one hosted by the camera, using ijkplayer.
 */
public class LocaYilVideoPlayFragment extends BaseFragment implements VideoSeekBar.OnSeekBarChangedListener {
    private static final String TAG = "LocalYiVideoPlay";

    private boolean mBackPressed;

    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * STATE_STOP marks a player that was stopped and must be rebuilt; playBtnClick calls openVideo
     * when it sees this state. STATE_INIT is set by onCreateView.
     */
    private static final int STATE_STOP = 6;
    private static final int STATE_INIT = 7;
    private static final int STATE_RESUMED = 8;

    // mCurrentState is the player's current state.
    // mTargetState is the state that a method caller intends to reach.
    // For instance, regardless the current state,
    // calling pause() intends to bring the player to a target state
    // of STATE_PAUSED.
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    private DrawerLayout mDrawerLayout;

    private ViewGroup mRightDrawer;

    private ActivityHelper mHelper;
    /**
     * Every delayed runnable below is posted here: the seek bar tick, the control auto-hide and
     * the thumbnail hide. Each is cancelled with removeCallbacks on the same Runnable instance.
     */
    private Handler mHandler = new Handler();
    private IMediaPlayer mMediaPlayer = null;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotationDegree;
    /**
     * seekTo stores its argument here when the player is not ready; onPrepared and
     * onSurfaceChanged replay the stored position.
     */
    private int mSeekWhenPrepared;  // recording the seek position while preparing

    private String mMediaPath;

    private Context mAppContext;

    private Map<String, String> mHeaders;
    private String fileName;

    /**
     * Uri.parse keeps a plain path without a scheme, and openVideo reads such a URI through
     * FileMediaDataSource on API 23 and later.
     */
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), null);
    }

    /**
     * Clears any pending seek and tries to open right away. If the surface does not exist yet,
     * openVideo returns early and onSurfaceCreated opens the video later.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        mSeekWhenPrepared = 0;
        openVideo();
        mRenderView.requestLayout();
        mRenderView.invalidate();
    }

    /**
     * Every state except ERROR, IDLE and PREPARING counts, including INIT and STOP. So once a
     * player object exists, start, seekTo and getDuration call it directly.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    @Bind(R.id.video_view)
    IjkYiVideoView mRenderView;
    /**
     * Set in onSurfaceCreated and cleared in onSurfaceDestroyed; openVideo does nothing while it
     * is null.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    private int mMediaLength = 0;

    private List<Integer> mAllRenders = new ArrayList<>();
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    private int mCurrentRenderIndex = 0;
    private int mCurrentRender = RENDER_SURFACE_VIEW;
    private Uri mUri;
    private boolean mediaPlayerStatus = false;
    private boolean localMediaPlayer = false;
    private int currentTime;

    /**
     * Ends by installing a SurfaceRenderView through setRender. onCreateView calls this before
     * setVideoPath, so the surface callback is registered before the video is opened.
     */
    private void initRenders() {
        mAllRenders.clear();
        mAllRenders.add(RENDER_SURFACE_VIEW);
        if (mAllRenders.isEmpty()) {
            mAllRenders.add(RENDER_SURFACE_VIEW);
        }

        setRender(mCurrentRender);
    }

    // aspect ratio modes understood by IRenderView
    private static final int[] s_allAspectRatio = {0, 1, 2, 4, 5};
    private int mCurrentAspectRatioIndex = 0;
    /**
     * Index 0 selects mode 0, which is the aspect mode given to every render view created here.
     */
    private int mCurrentAspectRatio = s_allAspectRatio[0];
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private int mCurrentBufferPercentage;

    private boolean firstEnterSurface = false;

    /**
     * Installs a render view inside mRenderView. It copies the aspect mode, and it passes the
     * video size and sample aspect ratio only when both parts of each are already greater than 0.
     * The view is centered at wrap_content size, and mSHCallback is registered on it. A null
     * argument is ignored.
     */
    public void setRenderView(IRenderView renderView) {
        if (renderView != null) {

            mRenderView.setIRenderView(renderView);
            renderView.setAspectRatio(mCurrentAspectRatio);
            if (mVideoWidth > 0 && mVideoHeight > 0)
                renderView.setVideoSize(mVideoWidth, mVideoHeight);
            if (mVideoSarNum > 0 && mVideoSarDen > 0)
                renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

            View renderUIView = mRenderView.getView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            renderUIView.setLayoutParams(lp);
            mRenderView.addView(renderUIView);

            // This registration is how onSurfaceCreated later supplies mSurfaceHolder; without it,
            // openVideo would always return early.
            mRenderView.addRenderCallback(mSHCallback);
            mRenderView.setVideoRotation(mVideoRotationDegree);
        }
    }

    /**
     * Values for sourceFrom. ONLINE means mMediaPath is a name on the camera, used as the filename
     * query value. LOCAL means mMediaPath is a path on the device.
     */
    public static final int SOURCE_FROM_ONLINE = 0x01;
    public static final int SOURCE_FROM_LOCAL = 0x02;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String SOURCE_FROM = "sourceFrom";
    private static final String IMAGE_URL = "imageUrl";
    private static final String MEDIA_PATH = "MEDIA_PATH";
    private int sourceFrom;
    private String imageUrl;
    @Bind(R.id.playBtn)
    ImageView mIvPlayBtn;
    @Bind(R.id.ivVdThum)
    ImageView ivVdThum;
    @Bind(R.id.rlLayoutVideo)
    RelativeLayout rlLayoutVideo;
    @Bind(R.id.rlSeekBar)
    RelativeLayout rlSeekBar;
    @Bind(R.id.videoSeekBar)
    VideoSeekBar mVideoSeekBar;
    @Bind(R.id.ibFullScreen)
    ImageButton ibFullScreen;
    @Bind(R.id.iv_exit_fullscreen)
    ImageView mExitFullScreen;
    @Bind(R.id.btnDownload)
    Button btnDownload;
    @Bind(R.id.pbLoading)
    ProgressBar pbLoading;
    private MaterialDialog materialDialog;

    private boolean isPause;

    /**
     * Creates a new SurfaceRenderView with getContext(), so it only works while the fragment is
     * attached, and installs it through setRenderView.
     */
    public void setRender(int render) {
        IRenderView renderView = new SurfaceRenderView(getContext());
        setRenderView(renderView);
    }

    /**
     * The values go into the arguments Bundle, so a fragment the system recreates gets them back
     * in onCreate.
     */
    public static LocaYilVideoPlayFragment newInstance(String mediaPath, String imageUrl, int sourceFrom) {
        LocaYilVideoPlayFragment fragment = new LocaYilVideoPlayFragment();
        Bundle args = new Bundle();
        args.putInt(SOURCE_FROM, sourceFrom);
        args.putString(IMAGE_URL, imageUrl);
        args.putString(MEDIA_PATH, mediaPath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取视频缩略图
     */
    public static Bitmap getVideoThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever fmmr = new MediaMetadataRetriever();
        try {
            fmmr.setDataSource(path);
            bitmap = fmmr.getFrameAtTime();
        } catch (Exception e) {
            // The finally block still runs after this return, so the retriever is released on
            // failure as well.
            return null;
        } finally {
            // release() declares IOException from API 29 on.
            try {
                fmmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceFrom = getArguments().getInt(SOURCE_FROM);
            imageUrl = getArguments().getString(IMAGE_URL);
            mMediaPath = getArguments().getString(MEDIA_PATH);
        }
        if (sourceFrom == SOURCE_FROM_ONLINE) {
            //获取视频名称
            int lastIndex = mMediaPath.lastIndexOf("/");
            // Keeps the text after the last slash, so "a/b/c.mp4" becomes "c.mp4". A path with no
            // slash, or whose only slash is at index 0, is used whole.
            if (lastIndex > 0) {
                fileName = mMediaPath.substring(lastIndex + 1);
            } else {
                fileName = mMediaPath;
            }
        }
        // openVideo and release use the application context to reach the audio service, and
        // openVideo also passes it to setDataSource.
        mAppContext = getActivity().getApplicationContext();
        // Registering on the bus lets onPageSelectEvent receive PageSelectEvent.
        BusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_local_yi_video_play, container, false);
        // ButterKnife fills every @Bind field here; the next line then assigns mRenderView to the
        // same view again.
        ButterKnife.bind(this, view);
        mRenderView = (IjkYiVideoView) view.findViewById(R.id.video_view);
        //全屏播放
        getActivity()
                .getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // The render view has to exist before setVideoPath, which calls requestLayout and
        // invalidate on mRenderView and relies on the surface callback to open the player.
        initRenders();
        String videoPath = mMediaPath;
        String imagePlaceHolder = mMediaPath;
        // For a camera video, a copy already in the media directory is played from disk. Otherwise
        // the video and thumbnail come from the camera through RemoteClient.cameraUrl. The
        // thumbnail is requested at screen width by three quarters of it, so a screen 1080 wide
        // asks for 1080 by 810.
        if (sourceFrom == SOURCE_FROM_ONLINE) {
            if (checkFileStatus()) {
                videoPath = FileUtils.getMediaDir() + "/" + fileName;
                mMediaPath = videoPath;
                imagePlaceHolder = mMediaPath;
            } else {
                videoPath = RemoteClient.cameraUrl("http://192.168.43.1:5000/download?filename=" + mMediaPath);
                imagePlaceHolder = RemoteClient.cameraUrl("http://192.168.43.1:5000/thumbnail?filename=" + mMediaPath + "&width=" + ScreenUtil.screenWidth +"&height=" +(ScreenUtil.screenWidth*3/4));
            }
            btnDownload.setVisibility(View.VISIBLE);
        } else {
            btnDownload.setVisibility(View.GONE);
        }
        // The thumbnail covers the video area until ivVdThumGone hides it.
        Glide.with(getActivity()).load(imagePlaceHolder).placeholder(R.drawable.image_place_holder_4_3).into(ivVdThum);
        setVideoPath(videoPath);
        // The size is reset after setVideoPath, so it counts as unknown until mSizeChangedListener
        // reports it.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mRenderView.setFocusable(true);
        mRenderView.setFocusableInTouchMode(true);
        mRenderView.requestFocus();

        mCurrentState = STATE_INIT;
        mTargetState = STATE_INIT;

        // Loads the native ijkplayer libraries before any player is made. native_profileBegin is
        // paired with native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        if (sourceFrom == SOURCE_FROM_ONLINE) {

        } else if (sourceFrom == SOURCE_FROM_LOCAL) {

        }

        // Drags on the seek bar arrive in onSeekBarChanged.
        mVideoSeekBar.setOnSeekBarChangedListener(this);

        // The fragment starts in the portrait layout with a 16:9 video box.
        layoutPortrait(16, 9);
        return view;
    }

    private boolean isFull;
    private int mPlayPosition;
    private boolean isPlayButtonHide;
    private boolean isSeeekbarHide;
    private int pausePosition;
    private boolean isSystemErrorShow;
    private boolean isStop;
    /**
     * Portrait auto-hide. It fades only the play button, and only while the video plays, so a
     * paused video keeps its button.
     */
    Runnable hideWithoutSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mIvPlayBtn.animate().alpha(0f).setDuration(300).start();
            }
        }
    };
    /**
     * Landscape auto-hide. It records the hidden state first, so the next tap on the video shows
     * the bar again.
     */
    Runnable hideSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            isSeeekbarHide = true;
            hideSeekbarWithAnimator();
        }
    };

    /**
     * Slides the bar down by its own height, off the bottom of the video box; showSeekBar slides
     * it back to 0.
     */
    private void hideSeekbarWithAnimator() {
        mExitFullScreen.setVisibility(View.GONE);
        rlSeekBar.animate().translationY(rlSeekBar.getHeight()).setDuration(300).start();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIvPlayBtn.animate().alpha(0f).setDuration(300).start();
        }
    }

    private void updatePlayBtnImage() {
    }

    /**
     * Reschedules itself for the next whole second of playback; at 2350 ms, for example, it waits
     * 650 ms. It stops rescheduling once the player is paused, stopped or null.
     */
    Runnable mChangeSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mVideoSeekBar.setProgress((int) mMediaPlayer.getCurrentPosition());
                long delayposttime = 1000 - (mMediaPlayer.getCurrentPosition() % 1000);
                mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            }
        }
    };

    /**
     * Sizes the video box from the screen width and w:h. A width of 1080 at 16:9 gives 607,
     * because 607.5 is truncated. The seek bar goes under the box, 15dp down, on a transparent
     * background.
     */
    private void layoutPortrait(int w, int h) {
        int width = ScreenUtil.screenWidth;
        int height = (int) (width * 1.0d / w * h);

        L.d("newConfig" + height + " : " + width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlLayoutVideo.setLayoutParams(params);
        mVideoSeekBar.setVideoStatus(false);
        if (sourceFrom == SOURCE_FROM_ONLINE) {
            // Called to refresh the download button's text and click action; the return value is
            // not used here.
            checkFileStatus();
            btnDownload.setVisibility(View.VISIBLE);

        }
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = ScreenUtil.dip2px(15);
        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        rlParams.addRule(RelativeLayout.BELOW, R.id.rlLayoutVideo);
        // An anchor of 0 removes the ALIGN_BOTTOM rule that landscape set. Otherwise the bar would
        // stay pinned over the bottom of the video.
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(0);
        rlSeekBar.setLayoutParams(rlParams);

        mVideoSeekBar.setVideoStatus(false);
        isFull = false;
        // Subscribers learn that the player has left full screen.
        BusUtil.postEvent(new CamPlayFullEvent(false));
    }

    /**
     * Uses ScreenUtil.screenHeight as the box width, so 1920 gives a height of 1080 at 16:9. The
     * seek bar becomes a 50dp strip over the bottom of the video, and hideSeekbarRunnable is
     * posted for 3 s later.
     */
    private void layoutLandScape(int w, int h) {
        int width = ScreenUtil.screenHeight;
        int height = (int) (1.0 * width * h / w);

        L.d("newConfig" + height + " : " + width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlLayoutVideo.setLayoutParams(params);
        mVideoSeekBar.setVideoStatus(false);
        if (sourceFrom == SOURCE_FROM_ONLINE) {
            checkFileStatus();
            btnDownload.setVisibility(View.GONE);
        }
        rlSeekBar.setVisibility(View.VISIBLE);
        mExitFullScreen.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = 0;
        rlParams.height = ScreenUtil.dip2px(50);

        rlSeekBar.setBackgroundColor(0);
        // The portrait BELOW rule is cleared before the bar is aligned to the bottom of the video.
        rlParams.addRule(RelativeLayout.BELOW, 0);
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlLayoutVideo);
        rlSeekBar.setBackgroundResource(R.color.video_play_seekbar_bg);
        rlSeekBar.setLayoutParams(rlParams);
        mVideoSeekBar.setVideoStatus(true);
        isFull = true;
        BusUtil.postEvent(new CamPlayFullEvent(true));
        mHandler.postDelayed(hideSeekbarRunnable, 3000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            // layoutLandScape has already posted hideSeekbarRunnable. The remove and post below
            // leave exactly one pending, and they also cancel any portrait fade.
            layoutLandScape(16, 9);
            ibFullScreen.setBackgroundResource(R.drawable.video_exit_full);
            mIvPlayBtn.animate().alpha(1f).setDuration(300).start();
            mHandler.removeCallbacks(hideSeekbarRunnable);
            mHandler.removeCallbacks(hideWithoutSeekbarRunnable);
            mHandler.postDelayed(hideSeekbarRunnable, 3000);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            // Undoes any landscape slide-out before the bar is placed back under the video.
            rlSeekBar.animate().translationY(0f).setDuration(100).start();
            mIvPlayBtn.animate().alpha(1f).setDuration(300).start();
            mHandler.removeCallbacks(hideSeekbarRunnable);
            mHandler.removeCallbacks(hideWithoutSeekbarRunnable);
            mHandler.postDelayed(hideWithoutSeekbarRunnable, 3000);
            layoutPortrait(16, 9);
            ibFullScreen.setBackgroundResource(R.drawable.video_full);
        }
    }

    /**
     * PLAYING is recorded as the target even when the player is not ready, so onSurfaceChanged can
     * start it later.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Only a player that is actually playing is paused and marked PAUSED; the target becomes
     * PAUSED either way.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Returns -1 when no player is in a playback state.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }

        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Before the player is ready, the position waits in mSeekWhenPrepared. A direct seek clears
     * any pending position.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Gives the latest percent from mBufferingUpdateListener; openVideo resets it to 0 for each
     * new player.
     */
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * 创建ijkPlayer
     */
    public IMediaPlayer createPlayer() {
        // Each call creates a separate native player, with mediacodec decoding, auto rotation,
        // resolution-change handling and OpenSL ES audio switched on. openVideo releases the
        // previous player before it calls this.
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        //setPlayerOption
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        return ijkMediaPlayer;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void openVideo() {
        if (mUri == null || mSurfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);

        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested without a listener and is given up in release().
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            mMediaPlayer = createPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mCurrentBufferPercentage = 0;
            String scheme = mUri.getScheme();
            // On API 23 and later, a URI without a scheme, or with the file scheme, is read
            // through FileMediaDataSource on a File built from the URI text. A path such as
            // /sdcard/x.mp4 goes this way. Camera http URIs go to setDataSource together with
            // mHeaders.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
                IMediaDataSource dataSource = new FileMediaDataSource(new File(mUri.toString()));
                mMediaPlayer.setDataSource(dataSource);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mMediaPlayer.setDataSource(mAppContext, mUri, mHeaders);
            } else {
                mMediaPlayer.setDataSource(mUri.toString());
            }

            // The surface is bound before prepareAsync; preparation completes later in
            // mPreparedListener.
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
        } catch (IOException ex) {
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }
    
    /**
     * Reads the size and sample aspect ratio back from the player. They reach the render view only
     * when both dimensions are non-zero.
     */
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mVideoSarNum = mp.getVideoSarNum();
            mVideoSarDen = mp.getVideoSarDen();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mRenderView != null) {
                    mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                    mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                }
            }
        }
    };

    /**
     * In order, this restores mPlayPosition if it is non-zero, gives the seek bar the duration,
     * and applies a seek requested during preparation. It then starts the seek bar tick and hides
     * the thumbnail, both after 800 ms.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            L.d("Listener : mPreparedListener");
            // The spinner stays visible until onInfo reports buffering end or the first rendered
            // frame.
            pbLoading.setVisibility(View.VISIBLE);

            if (mOnPreparedListener != null)
                mOnPreparedListener.onPrepared(mMediaPlayer);

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            int seekToPosition = mSeekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
            if (mPlayPosition != 0) {
                mp.seekTo(mPlayPosition);
            }

            rlSeekBar.setVisibility(View.VISIBLE);

            mVideoSeekBar.setVideoLength((int) mp.getDuration());
            mMediaLength = (int) mp.getDuration();
            mVideoSeekBar.setProgress(mPlayPosition);
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            mHandler.postDelayed(mChangeSeekbarRunnable, 800);

            mHandler.postDelayed(ivVdThumGone, 800);

        }
    };

    /**
     * Hides the cover thumbnail. It is posted with a delay after prepare, after resume, or when a
     * stopped player is played again.
     */
    Runnable ivVdThumGone = new Runnable() {
        @Override
        public void run() {
            ivVdThum.setVisibility(View.GONE);
        }
    };

    Runnable MediaPlayerStop = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mCurrentState = STATE_STOP;
            }

        }
    };

    /**
     * Sets both states to ERROR, stops the player, brings back the thumbnail and cancels the seek
     * bar tick. Returning true marks the error as handled, so ijkplayer does not follow it with a
     * completion callback.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            L.d("Listener : onError");

            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            pbLoading.setVisibility(View.GONE);
            ivVdThum.setVisibility(View.VISIBLE);
            mMediaPlayer.stop();
            mHandler.removeCallbacks(mChangeSeekbarRunnable);
            // show the error dialog only once until playback is set up again
            if (!isSystemErrorShow) {
                isSystemErrorShow = true;
                // Both dialog buttons have empty handlers.
                getHelper().showDialog(R.string.system_error, R.string.cancel, R.string.ok, new CommonDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(CommonDialogFragment dialog) {

                    }

                    @Override
                    public void onDialogRightBtnClick(CommonDialogFragment dialog) {

                    }
                });

            }
            return true;
        }
    };

    /**
     * Rewinds to 0, shows the thumbnail and a fully opaque play button, and hides the bar. It then
     * calls pausePlay, so mTargetState ends as PAUSED instead of the COMPLETED set above.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            L.d("Listener : onCompletion");
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            mIvPlayBtn.setImageResource(R.drawable.album_video_play_btn);
            mediaPlayerStatus = true;

            currentTime = 0;
            mp.seekTo(currentTime);

            ivVdThum.setVisibility(View.VISIBLE);
            rlSeekBar.setVisibility(View.GONE);
            mMediaPlayer.seekTo(0);
            mVideoSeekBar.setProgress(0);
            pausePlay();
            mIvPlayBtn.setVisibility(View.VISIBLE);
            mIvPlayBtn.setAlpha(1f);
            mHandler.removeCallbacks(mChangeSeekbarRunnable);
            if (mOnCompletionListener != null)
                mOnCompletionListener.onCompletion(mMediaPlayer);

        }
    };

    /**
     * Forwards to the optional outer listener first. It then tracks rotation and shows the spinner
     * from BUFFERING_START until BUFFERING_END or VIDEO_RENDERING_START.
     */
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            L.d("Listener : onInfo : " + arg1);
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, arg1, arg2);
            }
            switch (arg1) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    // The rotation is kept so that a render view installed later gets it through
                    // setRenderView.
                    mVideoRotationDegree = arg2;

                    if (mRenderView != null)
                        mRenderView.setVideoRotation(arg2);

                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    pbLoading.setVisibility(View.VISIBLE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    pbLoading.setVisibility(View.GONE);
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    pbLoading.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * A null holder detaches the display, and a null player is ignored.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToMediaPlayer(mp);
    }

    /**
     * Each callback first checks that the holder belongs to the render view currently installed,
     * so events from a replaced view are ignored.
     */
    IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {


        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != mRenderView.getIRenderView()) {
                return;
            }
            // Playback starts only when something asked to play. If the view waits for a resize,
            // the surface must also match the video, for example a 1280x720 surface for a 1280x720
            // video.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = !mRenderView.shouldWaitForResize() || (mVideoWidth == w && mVideoHeight == h);
            if (mMediaPlayer != null && isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView.getIRenderView()) {
                return;
            }
            String http = "http:";
            mIvPlayBtn.setImageResource(R.drawable.video_pause);
            isSystemErrorShow = false;
            rlSeekBar.setVisibility(View.GONE);
            mVideoSeekBar.setProgress(0);

            mIvPlayBtn.setVisibility(View.INVISIBLE);
            mIvPlayBtn.setAlpha(0);

            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayer, holder);
            } else {
                openVideo();
            }
            // local files are not started automatically: stop and wait for the play button
            String substring = mUri.toString().substring(0, 4);
            // Only the first four characters are compared with "http", so the played URI must be at
            // least 4 long. Anything else, including a downloaded copy, is stopped right away and
            // waits for the play button. mMediaPlayer is non-null here because openVideo() has a
            // surface at this point.
            if (!substring.equals(http.substring(0, 4))) {
                ivVdThum.setVisibility(View.VISIBLE);
                mIvPlayBtn.setAlpha(1);
                mIvPlayBtn.setVisibility(View.VISIBLE);
                rlSeekBar.setVisibility(View.GONE);
                mediaPlayerStatus = true;
                mIvPlayBtn.setImageResource(R.drawable.album_video_play_btn);
                currentTime = (int) mMediaPlayer.getCurrentPosition();
                mMediaPlayer.stop();
                // STATE_STOP makes the next play tap rebuild the player through openVideo.
                mCurrentState = STATE_STOP;
                mHandler.removeCallbacks(mChangeSeekbarRunnable);
                isPause = true;

            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            // Clearing the holder makes openVideo wait for a new surface.
            if (holder.getRenderView() == mRenderView.getIRenderView()) {
                mSurfaceHolder = null;
            }
        }
    };

    @OnClick(R.id.video_view)
    public void onSurfaceViewClicked() {
        if (ivVdThum.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isFull) {
            if (isSeeekbarHide) {
                showSeekBar();
                isSeeekbarHide = false;
            } else {
                mHandler.removeCallbacks(hideSeekbarRunnable);
                hideSeekbarWithAnimator();
                isSeeekbarHide = true;
            }
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mIvPlayBtn.setVisibility(isSeeekbarHide ? View.INVISIBLE : View.VISIBLE);
            }

        } else {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

                mIvPlayBtn.setAlpha(1f);
                mIvPlayBtn.setVisibility(mIvPlayBtn.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                if (mIvPlayBtn.getVisibility() == View.VISIBLE) {
                    mHandler.removeCallbacks(hideWithoutSeekbarRunnable);
                    mHandler.postDelayed(hideWithoutSeekbarRunnable, 3000);
                }
            }
        }
    }
    @OnClick(R.id.playBtn)
    void playBtnClick() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIvPlayBtn.setAlpha(1f);
            pausePlay();
            mHandler.removeCallbacks(mChangeSeekbarRunnable);
        } else {
            if (mCurrentState == STATE_STOP){
                openVideo();
            }
            resumePlay(true);
            mIvPlayBtn.setVisibility(View.GONE);
            if (mCurrentState == STATE_STOP){
                mHandler.postDelayed(ivVdThumGone, 1200);
            } else {
                ivVdThum.setVisibility(View.GONE);
            }
            mHandler.postDelayed(mChangeSeekbarRunnable, 1000);
        }
        updatePlayBtnImage();
        rlSeekBar.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ibFullScreen)
    void ibFullScreenClick() {
        Configuration mConfiguration = Resources.getSystem().getConfiguration();
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ibFullScreen.setBackgroundResource(R.drawable.video_exit_full);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ibFullScreen.setBackgroundResource(R.drawable.video_full);
        }
    }

    @OnClick(R.id.iv_exit_fullscreen)
    void onExitFullScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mExitFullScreen.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            currentTime = (int) mMediaPlayer.getCurrentPosition();

            mediaPlayerStatus = true;
            mIvPlayBtn.setImageResource(R.drawable.album_video_play_btn);

            currentTime = 0;
            mVideoSeekBar.setProgress(currentTime);
            mMediaPlayer.seekTo(0);

            mMediaPlayer.stop();
            mHandler.removeCallbacks(mChangeSeekbarRunnable);
            isPause = true;
        }

        ivVdThum.setVisibility(View.VISIBLE);
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String http = "http:";
        openVideo();
        // Like onSurfaceCreated, this needs mUri to be at least 4 characters long.
        if (mUri.toString().substring(0, 4).equals(http.substring(0, 4))) {
            if (mMediaPlayer != null) {
                mHandler.postDelayed(ivVdThumGone, 3200);
                bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
                int delayposttime = 1000 - (int) (mMediaPlayer.getCurrentPosition() % 1000);
                mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime);
                isPause = false;

            }
        }
    }

    @Subscribe
    public void onPageSelectEvent(PageSelectEvent event) {
        if (mMediaPlayer != null) {
            isSystemErrorShow = false;
            mMediaPlayer.seekTo(0);
            mVideoSeekBar.setProgress(0);
            mIvPlayBtn.setImageResource(R.drawable.album_video_play_btn);
            pause();
            mIvPlayBtn.setVisibility(View.VISIBLE);
            mIvPlayBtn.setAlpha(1f);

            rlSeekBar.setVisibility(View.GONE);
        }
    }

    /*
     * Release resources held by the player and give up audio focus.
     */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            // The field is set to null, so isInPlaybackState and later calls see no player. Audio
            // focus is given up only when a player existed.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // openVideo passes false, so a start() requested earlier still applies to the new
            // player; onDestroy passes true.
            if (cleartargetstate) {
                mTargetState  = STATE_IDLE;
            }

            AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    @Override
    public void onDestroy() {

        // After this, native_profileEnd closes the profile opened in onCreateView.
        if (mMediaPlayer != null)
            mMediaPlayer.stop();
        release(true);
        IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
    }

    /**
     * Needs a non-null mMediaPlayer, because it reads the position directly. It also cancels the
     * seek bar tick.
     */
    public void pausePlay() {
        mediaPlayerStatus = true;
        mIvPlayBtn.setImageResource(R.drawable.album_video_play_btn);
        currentTime = (int) mMediaPlayer.getCurrentPosition();
        pause();
        mHandler.removeCallbacks(mChangeSeekbarRunnable);
        isPause = true;
    }
    /**
     * With false it does nothing. With true it calls start() and reschedules the tick for the next
     * whole second; at 4200 ms, for example, it waits 800 ms. mMediaPlayer must not be null.
     */
    protected void resumePlay(boolean resumePlay) {
        if (resumePlay) {
            mediaPlayerStatus = false;
            mIvPlayBtn.setImageResource(R.drawable.video_pause);

            start();
            int delayposttime = 1000 - (int) (mMediaPlayer.getCurrentPosition() % 1000);
            mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            isPause = false;
            pausePosition = 0;
        }
    }

    @Override
    public void onSeekBarChanged(int progress) {
        mMediaPlayer.seekTo(progress);
    }

    /**
     * Detaches the display but keeps the player and its position.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Slides the bar back in, shows the exit button and restarts the 3 s hide timer.
     */
    private void showSeekBar() {
        mExitFullScreen.setVisibility(View.VISIBLE);
        rlSeekBar.animate().translationY(0f).setDuration(300).start();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIvPlayBtn.animate().alpha(1f).setDuration(300).start();
        }
        mHandler.removeCallbacks(hideSeekbarRunnable);
        mHandler.postDelayed(hideSeekbarRunnable, 3000);
    }

    /**
     * Looks for fileName in the media directory and sets up btnDownload to match. If the file
     * exists, a tap shows a toast with its path. If not, a tap opens DownloadDialogFragment and
     * pauses playback. Returns whether the file exists.
     */
    private boolean checkFileStatus() {
        boolean downloaded = false;
        final File file = new File(FileUtils.getMediaDir(), fileName);
        if (file.exists()) {
            btnDownload.setText(R.string.downloaded);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), getString(R.string.file_exist, file.getPath()), Toast.LENGTH_SHORT).show();
                }
            });
            downloaded = true;
        } else {
            btnDownload.setText(R.string.download);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    DownloadDialogFragment dialogFragment = DownloadDialogFragment.newInstance(mMediaPath);
                    // On success, the button is refreshed, the copy is passed to
                    // FileUtils.galleryAddMedia, and playback switches to the downloaded file. On
                    // failure, only the button is refreshed.
                    dialogFragment.setResultListener(new DimPanelFragment.onResultListener() {
                        @Override
                        public void onSuccess() {
                            checkFileStatus();
                            mMediaPath = FileUtils.getMediaDir() + "/" + fileName;
                            FileUtils.galleryAddMedia(getContext(), new File(mMediaPath));
                            setVideoPath(mMediaPath);
                        }

                        @Override
                        public void onFailure() {
                            checkFileStatus();
                        }
                    });
                    // Playback resumes whenever the dialog closes, whatever the result.
                    dialogFragment.setOnDismissListener(new DimPanelFragment.OnDismissListener() {
                        @Override
                        public void onDissmiss() {
                            resumePlay(true);
                        }
                    });
                    dialogFragment.show(activity);
                    // Pauses after the dialog is shown; pausePlay needs an existing player.
                    pausePlay();
                }
            });
            downloaded = false;
        }
        return downloaded;
    }
}
