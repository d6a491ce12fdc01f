/*
 * Plays one video, from a camera or from local storage, and shows a thumbnail until rendering
 * starts. newInstance packs the path, thumbnail URL and source kind into arguments, and onCreate
 * reads them back; for an online source it keeps the file name after the last slash. onCreateView
 * builds a MirrorYiPlayer and wires the listeners. It then prefers an existing local copy over
 * camera URLs, loads the thumbnail and hands the URL to the player. The width and height fields
 * are written by thumbnail loads and video-size callbacks, and the two layout methods size the
 * video box from them. Bus events pause playback, close the activity when the camera Wi-Fi
 * connection fails, or start a download that switches playback to the saved file.
 */
package com.syvolin.car.mirror.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.LocalAlbumViewActivity;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.event.CamPlayFullEvent;
import com.syvolin.car.mirror.event.ConnectCameraWifiEvent;
import com.syvolin.car.mirror.event.DownloadFileEvent;
import com.syvolin.car.mirror.event.PageSelectEvent;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.MirrorYiPlayer;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class YiPlayerFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String IMAGE_URL = "imageUrl";
    private static final String MEDIA_PATH = "MEDIA_PATH";
    private static final String SOURCE_FROM = "sourceFrom";

    /**
     * ONLINE is 1 and LOCAL is 2, but the branches below test only for ONLINE, so any other value
     * takes the local path.
     */
    public static final int SOURCE_FROM_ONLINE = 1;
    public static final int SOURCE_FROM_LOCAL = SOURCE_FROM_ONLINE + 1;

    private String mMediaPath; //本地文件路径地址
    private String mPlayUrl; //URL 地址

    @Bind(R.id.ivVdThum)
    ImageView ivVdThum;
    @Bind(R.id.video_play)
    ImageView mPlayBtn;

    @Bind(R.id.app_video_bottom_box)
    RelativeLayout rlSeekBar;
    @Bind(R.id.app_video_box)
    RelativeLayout rlVideo;
    @Bind(R.id.video_view)
    IjkVideoView mVideoView;
    @Bind(R.id.app_video_fullscreen)
    ImageView ivFullScreen;
    @Bind(R.id.app_video_finish)
    ImageView ivExitFullScreen;
    @Bind(R.id.app_video_play)
    ImageView ivPausePlay;
    @Bind(R.id.app_video_loading)
    ProgressBar loadingPB;

    /**
     * Created in onCreateView with the one-argument constructor for online sources and the
     * two-argument one otherwise. Every playback control goes through it.
     */
    private MirrorYiPlayer mYiPlayer;

    private Context mAppContext;
    /**
     * Used only by the landscape touch listener on the video box.
     */
    private GestureDetector mLandsGestureDetector;
    /**
     * These defaults give a 4:3 ratio until a thumbnail or the video reports real sizes; on a
     * 1080-wide screen the portrait box is 1080 / 4 * 3 = 810 high.
     */
    private int mVideoHeight = 3;
    private int mVideoWidth = 4;
    private String imageUrl;
    /**
     * Set only for online sources; checkFileStatus and the download success path build the local
     * file path from it.
     */
    private String fileName;
    private int sourceFrom;
    // Picasso keeps only a weak reference to its target, so the fragment holds it.
    private Target mThumbTarget;

    /**
     * The source kind decides how onCreate and onCreateView treat mediaPath: as a camera-side name
     * for online, or as a playable path for local.
     */
    public static YiPlayerFragment newInstance(String mediaPath, String imageUrl, int sourceFrom) {
        YiPlayerFragment fragment = new YiPlayerFragment();
        Bundle args = new Bundle();
        args.putInt(SOURCE_FROM, sourceFrom);
        args.putString(IMAGE_URL, imageUrl);
        args.putString(MEDIA_PATH, mediaPath);
        fragment.setArguments(args);
        return fragment;
    }

    public YiPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, sourceFrom stays 0, which matches neither constant.
        if (getArguments() != null) {
            sourceFrom = getArguments().getInt(SOURCE_FROM);
            imageUrl = getArguments().getString(IMAGE_URL);
            mMediaPath = getArguments().getString(MEDIA_PATH);
        }
        // Example: "videos/clip.mp4" gives "clip.mp4". A path with no slash, or one whose only
        // slash is at index 0, is kept whole as the file name.
        if (sourceFrom == SOURCE_FROM_ONLINE) {
            int lastIndex = mMediaPath.lastIndexOf("/");
            if (lastIndex > 0) {
                fileName = mMediaPath.substring(lastIndex + 1);
            } else {
                fileName = mMediaPath;
            }

        }
        // The application context feeds the gesture detector built in onCreateView.
        mAppContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yi_player, container, false);
        // This must run before any bound field is touched below.
        ButterKnife.bind(this, view);
        if (sourceFrom == SOURCE_FROM_ONLINE) {
            mYiPlayer = new MirrorYiPlayer(view);
        } else {
            mYiPlayer = new MirrorYiPlayer(view, 1);
        }

        // The listener is an inner class of this player instance, so gestures act on that player.
        mLandsGestureDetector = new GestureDetector(mAppContext,
                mYiPlayer.new PlayerGestureListener());
        // The first layout uses the default or previously set width and height fields.
        layoutPortrait(mVideoWidth, mVideoHeight);

        mPlayBtn.setVisibility(View.VISIBLE);
        // The large play button shows the seek bar and toggles playback through updatePausePlay.
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSeekBar.setVisibility(View.VISIBLE);
                updatePausePlay();
            }
        });

        // When playback ends, the thumbnail and play button return and the seek bar hides, giving
        // the same look as before the first play.
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                ivVdThum.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.VISIBLE);
                rlSeekBar.setVisibility(View.GONE);
            }
        });
        // Both rendering start and buffering end go through statusPlay, which hides the spinner;
        // buffering start shows it.
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                switch (i) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        statusPlay();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        loadingPB.setVisibility(View.VISIBLE);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        statusPlay();
                        break;

                }
                return false;
            }
        });

        // The real video size replaces the ratio taken from the thumbnail, and the box is laid out
        // again in portrait form.
        mYiPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int i2,
                    int i3) {
                mVideoHeight = iMediaPlayer.getVideoHeight();
                mVideoWidth = iMediaPlayer.getVideoWidth();
                layoutPortrait(mVideoWidth, mVideoHeight);
            }
        });

        ivExitFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves full screen by requesting portrait orientation.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        ivPausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePausePlay();
            }
        });

        // The seek bar stays hidden until the play button is pressed.
        rlSeekBar.setVisibility(View.GONE);
        String videoUrl = mMediaPath;
        String thumbUrl = mMediaPath;
        if (sourceFrom == SOURCE_FROM_ONLINE) {
            // Once a local copy exists, mMediaPath becomes that local path. A later
            // DownloadFileEvent then matches only if it carries this same local path.
            if (checkFileStatus()) { // 本机已存在，直接播放
                videoUrl = FileUtils.getMediaDir() + "/" + fileName;
                mMediaPath = videoUrl;
                thumbUrl = mMediaPath;
                loadLocalVideoThum(thumbUrl);
            } else {
                // Both URLs pass through RemoteClient.cameraUrl. The thumbnail is requested at 240
                // by 240.
                videoUrl = RemoteClient.cameraUrl("http://192.168.43.1:5000/download?filename=" + mMediaPath);
                thumbUrl = RemoteClient.cameraUrl("http://192.168.43.1:5000/thumbnail?filename=" + mMediaPath + "&width="
                        + 240 + "&height=" + 240 + "");
                Picasso.with(getActivity())
                        .load(thumbUrl)
                        .placeholder(R.drawable.image_place_holder_16_9)
                        .into(mThumbTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // After the fragment is detached, getActivity returns null and the
                                // result is dropped. Otherwise the bitmap's own width and height
                                // set the box ratio.
                                if (getActivity() != null) {
                                    ivVdThum.setImageBitmap(bitmap);
                                    mVideoWidth = bitmap.getWidth();
                                    mVideoHeight = bitmap.getHeight();
                                    L.d("mVideoHeight : " + mVideoHeight
                                            + "----mVideoWidth: " + mVideoWidth);
                                    layoutPortrait(mVideoWidth, mVideoHeight);
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
            }
        } else {
            // For local sources the media path itself is handed to Glide as the thumbnail source.
            loadLocalVideoThum(thumbUrl);
        }
        setVideoPath(videoUrl);
        BusUtil.register(this);
        return view;
    }

    /**
     * Glide loads a frame from the given path into ivVdThum. The drawable's intrinsic size becomes
     * the aspect ratio for the portrait layout.
     */
    private void loadLocalVideoThum(String thumbUrl) {
        Glide.with(getActivity())
                .load(thumbUrl)
                .placeholder(R.drawable.image_place_holder_16_9)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                            com.bumptech.glide.request.target.Target<GlideDrawable> target,
                            boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                            com.bumptech.glide.request.target.Target<GlideDrawable> target,
                            boolean isFromMemoryCache, boolean isFirstResource) {
                        mVideoWidth = resource.getIntrinsicWidth();
                        mVideoHeight = resource.getIntrinsicHeight();
                        L.d("mVideoHeight : " + mVideoHeight + "----mVideoWidth: " + mVideoWidth);
                        layoutPortrait(mVideoWidth, mVideoHeight);
                        // Returning false still lets Glide put the drawable into ivVdThum.
                        return false;
                    }
                })
                .dontAnimate()
                .into(ivVdThum);
    }

    /**
     * Called when rendering starts or buffering ends. It hides the spinner, removes the thumbnail
     * half a second later, and shows the controls for 3000 ms.
     */
    private void statusPlay() {
        loadingPB.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivVdThum.setVisibility(View.GONE);
            }
        }, 500);
        mYiPlayer.show(3000);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape or portrait leaves the layout as it is and only
        // updates the button icon.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandScape(mVideoWidth, mVideoHeight);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait(mVideoWidth, mVideoHeight);
        }
        updateFullScreenButton(newConfig.orientation);
    }

    /**
     * The parameters shadow the fields of the same name. Width is the full screen width and height
     * keeps the video ratio; for example, 1280x720 on a 1080-wide screen gives 1080.0 / 1280 * 720
     * = 607.5, cast to 607.
     */
    private void layoutPortrait(int mVideoWidth, int mVideoHeight) {

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mYiPlayer.setPortrait(true);
        // Integer.MAX_VALUE as the timeout keeps the portrait controls up.
        mYiPlayer.show(Integer.MAX_VALUE);
        int surfaceWidth = ScreenUtil.screenWidth;
        int surfaceHeight = (int) (surfaceWidth * 1.0 / mVideoWidth * mVideoHeight);
        L.d("newConfig" + surfaceHeight + " : " + surfaceWidth);
        //按比例设置videoview的高度值
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(surfaceWidth,
                surfaceHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlVideo.setLayoutParams(lp);
        RelativeLayout.LayoutParams rlLP = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        // In portrait the seek bar sits 10dp below the video box. The ALIGN_BOTTOM rule from
        // landscape is removed by passing 0.
        rlLP.topMargin = ScreenUtil.dip2px(10);
        rlLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlLP.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        rlLP.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        rlSeekBar.setLayoutParams(rlLP);
        if (mYiPlayer.isPlaying()) {
            rlSeekBar.setVisibility(View.VISIBLE);
        }
        // Tells bus subscribers that full-screen play has ended; the landscape layout posts true.
        BusUtil.postEvent(new CamPlayFullEvent(false));
        mYiPlayer.setShowNavIcon(false);
        if (sourceFrom == SOURCE_FROM_ONLINE) {
        }

        // A listener that returns false replaces the landscape gesture handler, so portrait
        // touches are not consumed here.
        rlVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    /**
     * Width comes from ScreenUtil.screenHeight and height keeps the video ratio: 1920 * 720 / 1280
     * = 1080 for a 1280x720 video. In landscape the controls hide after 3000 ms.
     */
    private void layoutLandScape(int mVideoWidth, int mVideoHeight) {

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mYiPlayer.setPortrait(false);
        mYiPlayer.show(3000);
        int surfaceWidth = ScreenUtil.screenHeight;
        int surfaceHeight = (int) (surfaceWidth * 1.0 * mVideoHeight / mVideoWidth);
        L.d("newConfig" + surfaceHeight + " : " + surfaceWidth);
        //按比例设置videoview的高度值
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(surfaceWidth,
                surfaceHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlVideo.setLayoutParams(lp);
        if (mYiPlayer.isPlaying()) {
            rlSeekBar.setVisibility(View.VISIBLE);
        }
        // In landscape the seek bar becomes a 50dp strip laid over the bottom edge of the video
        // box, with the BELOW rule cleared.
        RelativeLayout.LayoutParams rlLP = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlLP.topMargin = 0;
        rlLP.height = ScreenUtil.dip2px(50);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        rlLP.addRule(RelativeLayout.BELOW, 0);
        rlLP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.app_video_box);
        rlSeekBar.setLayoutParams(rlLP);
        BusUtil.postEvent(new CamPlayFullEvent(true));
        mYiPlayer.setShowNavIcon(true);

        // app_video_box 的手势
        rlVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean ret = false;
                ret = mLandsGestureDetector.onTouchEvent(motionEvent);
                if (ret) {
                    ret = true;
                } else {
                    int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            mYiPlayer.endGesture();
                            break;
                    }
                    ret = false;
                }
                return ret;
            }
        });

    }

    /**
     * In landscape the button shows the exit icon, and in every other orientation the enter icon.
     */
    private void updateFullScreenButton(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivFullScreen.setImageResource(R.drawable.ic_fullscreen_exit_white_36dp);
        } else {
            ivFullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp);
        }
    }

    /**
     * The icon set is the action that comes next: play while paused, pause while playing. The
     * large play button is visible only while paused.
     */
    private void updatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            ivPausePlay.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            mPlayBtn.setVisibility(View.VISIBLE);
            mYiPlayer.pause();
        } else {
            ivPausePlay.setImageResource(R.drawable.ic_pause_arrow_white_24dp);
            mPlayBtn.setVisibility(View.GONE);
            mYiPlayer.start();
        }

    }

    /**
     * 检查文件是否存在
     *
     * @return true: 文件存在  false: 文件不存在
     */
    private boolean checkFileStatus() {
        File mediaFile = new File(FileUtils.getMediaDir(), fileName);
        return mediaFile.exists();

    }

    /**
     * Records the URL and hands it to the player; later calls, such as after a download, replace
     * the source.
     */
    private void setVideoPath(String mediaPath) {
        mPlayUrl = mediaPath;
        mYiPlayer.setUrl(mediaPath);
    }


    /**
     * Every page change pauses this player and resets the controls, whichever page was selected.
     */
    @Subscribe
    public void onPageSelectEvent(PageSelectEvent event) {
        if (mYiPlayer != null) {
            mYiPlayer.pause();
            mPlayBtn.setVisibility(View.VISIBLE);
            rlSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is stopped first, then bus delivery ends; this pairs with the register call
        // in onCreateView.
        mYiPlayer.stop();
        BusUtil.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 相机 wifi 连接失败时关闭页面
     *
     * @param ccwe 相机 wifi 连接结果
     */
    @Subscribe
    public void onConnectCameraWifiEvent(ConnectCameraWifiEvent ccwe) {
        // A failed camera Wi-Fi connection finishes the whole host activity.
        if (!ccwe.isSuccess) {
            getActivity().finish();
        }
    }

    @Subscribe
    public void onDownloadFileEvent(final DownloadFileEvent dfe) {
        // Reacts only when the event's path equals the current mMediaPath and the host is
        // LocalAlbumViewActivity. An empty path never matches.
        if (!TextUtils.isEmpty(dfe.mMediaPath) && dfe.mMediaPath.equals(mMediaPath)
                && getActivity() instanceof LocalAlbumViewActivity) {
            final LocalAlbumViewActivity localAlbumViewActivity = (LocalAlbumViewActivity) getActivity();
            DownloadDialogFragment dialogFragment = DownloadDialogFragment.newInstance(mMediaPath);
            dialogFragment.setResultListener(new DimPanelFragment.onResultListener() {
                @Override
                public void onSuccess() {
                    localAlbumViewActivity.checkFileStatus();
                    mMediaPath = FileUtils.getMediaDir() + "/" + fileName;

                    FileUtils.galleryAddMedia(localAlbumViewActivity, new File(mMediaPath));
                    setVideoPath(mMediaPath);
                }

                @Override
                public void onFailure() {
                    localAlbumViewActivity.checkFileStatus();
                }
            });
            dialogFragment.setOnDismissListener(new DimPanelFragment.OnDismissListener() {
                @Override
                public void onDissmiss() {
                }
            });
            dialogFragment.show(localAlbumViewActivity);
            // Playback pauses while the download dialog is showing, and the play button lets the
            // user resume.
            mYiPlayer.pause();
            mPlayBtn.setVisibility(View.VISIBLE);
        }
    }
}
