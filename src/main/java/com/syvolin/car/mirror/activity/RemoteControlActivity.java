/*
 * Shows a live peer-to-peer video stream from a remote car-mirror device. The user can switch
 * between three cameras, record MP4 clips, save JPEG snapshots, turn audio listening on and off,
 * and watch full screen in landscape. onCreate reads the connection details from the intent and
 * builds an AntsCameraTnp with this activity as its listener; onStart starts or resumes the stream
 * and onStop pauses and disconnects it. Camera callbacks feed frames to the video player, audio
 * player and recorder and move mCurrentAntsCameraState between the STATE_* values. updateViews
 * derives every control's selected, enabled and visible state from the shared flags, and one
 * Handler drives the record timer, speed readout, tip banner, version retries and delayed
 * reconnects.
 */
package com.syvolin.car.mirror.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.fastvideo.HardDecodeExceptionCallback;
import com.xiaomi.fastvideo.PhotoView;
import com.syvolin.P2pRecorder;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.DevicePassword;
import com.syvolin.car.mirror.tnp.model.Packet;
import com.syvolin.car.mirror.tnp.player.AntsVideoPlayer3;
import com.syvolin.car.mirror.tnp.player.P2PAudioPlayer;
import com.syvolin.car.mirror.tnp.sdk.AVFrame;
import com.syvolin.car.mirror.tnp.sdk.AntsCamera;
import com.syvolin.car.mirror.tnp.sdk.AntsCameraListener;
import com.syvolin.car.mirror.tnp.sdk.AntsCameraTnp;
import com.syvolin.car.mirror.tnp.sdk.P2PDevice;
import com.syvolin.car.mirror.tnp.sdk.P2PMessage;
import com.syvolin.car.mirror.tnp.sdk.PasswordInvalidProcesser;
import com.syvolin.car.mirror.tnp.util.AntsLog;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.utils.StringUtil;
import com.syvolin.car.mirror.utils.UIUtils;
import com.syvolin.car.mirror.utils.VersionUtil;
import com.syvolin.car.mirror.widget.PreviewLoadErrorView;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The same instance handles clicks on every control and is the listener registered on mAntsCamera,
 * so UI events and stream callbacks read and write the same fields.
 */
public class RemoteControlActivity extends BaseToolbarActivity implements View.OnClickListener, AntsCameraListener {

    private static final String TAG = "RemoteControlActivity--";

    /**
     * Set by innerReconnectCamera and cleared when startRunnable runs or innerDisconnectCamera is
     * called; while it is set, receiveErrorState returns early and updateViews disables the
     * controls.
     */
    private boolean mIsReconnecting = false;

    /**
     * Camera ids are sent as the switch command's payload and compared with the onlineNum carried
     * in video frames, so only 0 to 2 are valid; CAMERA_NONE is used after disconnect.
     */
    private static final int CAMERA_NONE = -1;
    private static final int CAMERA_FRONT = 0;
    private static final int CAMERA_MID = 1;
    private static final int CAMERA_BACK = 2;


    /**
     * Becomes true in receiveVideoInfoChanged and false in receiveErrorState; every enable
     * condition in updateViews requires it.
     */
    private boolean isReceivingVideo = false;

    /**
     * Reset to true in each onStart so the network-usage banner slides in once, on the first video
     * frame after the activity becomes visible again.
     */
    private boolean needUseNetworkTips = true;


    // -------------- Status Begin --------------//
    // Activity Lifecycle State
    private static final int STATE_FIRST = 0;
    // Antscamera State
    // -----------------1--------------------2---------------------------------3----------------------4---------------5------------6---------------------7-------
    private static final int STATE_INIT = 1, STATE_STARTED = 2, STATE_CONNECTED = 3, STATE_PAUSED = 4, STATE_STOPED = 5, STATE_ERROR = 6, STATE_CLOSE = 7;

    /**
     * onStart uses this value to choose between starting and resuming, and updateViews enables
     * controls only in STATE_CONNECTED.
     */
    private int mCurrentAntsCameraState = STATE_FIRST;
    /**
     * True from onStart until onStop; error handling in receiveErrorState and all control enabling
     * depend on it.
     */
    private boolean isResumed;
    /**
     * Set in innerInitCamera; innerStartCamera and innerResumeCamera do nothing while it is false.
     */
    private boolean mIsPlaying;
    /**
     * When true, audio frames go to mP2PAudioPlayer; its value at record start is passed to
     * startRecord.
     */
    private boolean mIsListening;
    /**
     * True while a camera switch command waits for its reply; it blocks further switches and
     * startRecorder, and error callbacks clear it.
     */
    boolean isSendChangingCameraCmd;
    // p2p版本 ，用于判断视频是否有支持画面切换
    private int version;
    // 当前展示的是哪个摄像头的画面
    private int curCamera = CAMERA_NONE;
    private TextView tvFrontCamara;
    private TextView tvMidCamara;
    private TextView tvBackCamara;
    /**
     * Refreshed once a second by showNetworkSpeed while the stream runs.
     */
    private TextView tvNetworkSpeed;
    // ----------------- Status End ----------------- //

    // -----------------AntsCamera Begin-----------------//
    private AntsCameraTnp mAntsCamera;
    private AntsVideoPlayer3 videoPlayer;
    private P2PAudioPlayer mP2PAudioPlayer;
    /**
     * Set only by the orientation-specific layout methods, so it follows the actual configuration
     * rather than the last button pressed.
     */
    private boolean mIsFullScreen;
    /**
     * Toggled by tapping the video in full screen; updateViews shows rlFullScreen only when this
     * and mIsFullScreen are both true.
     */
    private boolean mIsShowControl;
    /**
     * Overlay over the video whose setViewState codes are chosen by the connect, switch and error
     * flows; its retry button calls innerReconnectCamera.
     */
    private PreviewLoadErrorView rlLoadError;
    private ImageView btnRecord;
    private ImageView btnSnap;
    private ImageView btnFullScreen;
    private ImageView btnVoice;
    private ImageView btnVoice2;
    private RelativeLayout rlFullScreen;
    private RelativeLayout fullScreenRlControl;
    private ImageView fullScreenBtnRecord;
    private ImageView fullScreenBtnSnap;

    // ----------------AntsCamera End----------------------//
    private boolean firstConnect = true;
    /**
     * Set in onCreate; onDestroy and the first receiveVideoInfoChanged report seconds elapsed
     * since then.
     */
    private long connectTime = -1;
    private ImageView ivPreview;
    private ImageView fullScreenIvPreview;
    /**
     * Set when a camera switch is sent; until receiveVideoInfoChanged or a failed reply clears it,
     * receiveVideoFrameData discards frames instead of showing them.
     */
    private boolean needWaitVideoInfoChange = false;
    private RelativeLayout rlMonitorLayout;
    /**
     * Portrait height of the video area, three quarters of the screen width: a 1080 px wide screen
     * gives 810 px.
     */
    private int mSurfaceHeight;
    private ImageView fullScreenBack;
    private RelativeLayout rlTips;
    private ImageView ivCloseTips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);
        initView();
        initAudioPlayer();
        initVideoPlayer();
        // The intent must carry extras; these four values must be read before innerInitCamera,
        // which builds the P2PDevice from did, password and serverId.
        serverId = getIntent().getExtras().getString("p2p_server_id");
        did = getIntent().getExtras().getString("p2p_did");
        imei = getIntent().getExtras().getString("p2p_imei");
        password = getIntent().getExtras().getString("p2p_psw");
        mRecoder = new P2pRecorder();
        setTitle("远程查看");
        // This only configures the camera and leaves the state at STATE_INIT; the connection
        // itself is opened later by onStart through innerStartCamera.
        innerInitCamera();
        connectTime = System.currentTimeMillis();
    }
    /**
     * True only after showErrorMessage was called with its default STATE_ERROR state.
     */
    public boolean isCameraPlayerError() {
        return mCurrentAntsCameraState == STATE_ERROR;
    }

    /**
     * On a hardware decode failure the player is cleared, paused, initialised again with true as
     * its second argument instead of the false used in initVideoPlayer, and resumed; the work is
     * posted to the handler so it runs on the thread that created the activity.
     */
    private HardDecodeExceptionCallback callback = new HardDecodeExceptionCallback() {
        @Override
        public void onHardDecodeException(Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.clearView();
                    videoPlayer.pause();
                    videoPlayer.init(RemoteControlActivity.this, true, callback);
                    videoPlayer.resume();
                }
            });
        }

        @Override
        public void onDecodePerformance(long elapsedTime) {

        }

        @Override
        public void onOtherException(Throwable e) {

        }
    };


    private TextView mTvProgressTime;
    private P2pRecorder mRecoder;
    private boolean isRecording;
    private String currentRecordPath;
    private TextView mTvProgressTime2;
    private int count;
    private Handler handler = new Handler();
    /**
     * Adds one second per tick and reschedules itself while isRecording is true. Because
     * startRecorder posts it at once, count is 1 right away: a stop after 1.5 s leaves count at 2,
     * which stopRecorder treats as too short.
     */
    private Runnable countRecordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            count++;
            mTvProgressTime.setText(DateUtil.secToTime(count));
            mTvProgressTime2.setText(DateUtil.secToTime(count));
            if (isRecording) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * These two flags record whether the recorder accepted the header data cut from the first
     * video frame; reconnect and disconnect clear them so the next stream supplies it again.
     */
    private boolean setSpsflag;
    private boolean setPpsflag;
    private String serverId;
    private String password;
    private boolean isUpdatingPassword;
    private String did;
    private String imei;
    /**
     * Posted by innerReconnectCamera with a one-second delay. It clears mIsReconnecting before
     * starting, so errors from the new attempt are handled again.
     */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            mIsReconnecting = false;
            innerStartCamera();
        }
    };
    private ValueAnimator hideNetworkTipsAnim;
    private ValueAnimator showNetworkTipsAnim;

    /**
     * Posted four seconds after the banner slides in, or at once when the close icon is tapped.
     */
    private Runnable hideUseNetworkTip = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Runnable hideUseNetworkTip  ");
            initHideAnim();
            hideNetworkTipsAnim.start();
        }
    };
    private long allRecSize;
    private long currentSize;
    /**
     * Shows the bytes received since the previous tick: with allRecSize at 1,500,000 and
     * currentSize at 1,200,000 it shows the formatted 300,000 bytes per second. Removing any
     * pending copy before reposting keeps a single one-second chain running.
     */
    private Runnable showNetworkSpeed = new Runnable() {
        @Override
        public void run() {
            long tempSize = allRecSize - currentSize;
            tvNetworkSpeed.setText(StringUtil.formatBytes(tempSize) + "/s");
            currentSize = allRecSize;
            handler.removeCallbacks(showNetworkSpeed);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Called by the password-invalid handler. isUpdatingPassword lets overlapping reports trigger
     * only one server request; an empty password or a failed request ends in the error overlay
     * with STATE_ERROR.
     */
    private void updatePassword() {
        if (!isUpdatingPassword) {
            isUpdatingPassword = true;
            Subscription s = HttpClient.getInstance().getDevicePsw(imei).subscribe(new Action1<DevicePassword>() {
                @Override
                public void call(DevicePassword password) {
                    isUpdatingPassword = false;
                    if (!TextUtils.isEmpty(password.password)) {
                        // The new password goes to the live camera first, then is saved to the
                        // stored device whose imei matches, inside a Realm transaction; the Realm
                        // instance is closed in the same callback.
                        mAntsCamera.updatePassword(password.password);
                        Realm realm = Realm.getDefaultInstance();
                        CarMirrorDevice device = realm.where(CarMirrorDevice.class).equalTo("imei", imei).findFirst();
                        if(device != null){
                            realm.beginTransaction();
                            device.setPassword(password.password);
                            realm.commitTransaction();
                        }
                        realm.close();
                    } else {
                        showErrorMessage("password is error");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    isUpdatingPassword = false;
                    L.d(TAG + "   getDevicePsw onFailure throwable=" + throwable);
                    if (throwable instanceof RetrofitUtil.APIException) {
                        RetrofitUtil.APIException e = (RetrofitUtil.APIException) throwable;
                    }
                    showErrorMessage("password is error");
                    throwable.printStackTrace();
                }
            });
            // The subscription is handed to the base class instead of being kept here.
            addSubscription(s);
        }
    }

    private void initView() {
        rlTips = (RelativeLayout) findViewById(R.id.rl_tips);
        ivCloseTips = (ImageView) findViewById(R.id.iv_close);
        tvNetworkSpeed = (TextView) findViewById(R.id.network_speed);
        // The tip banner starts shifted up by 30.5 dp, out of view, until the show animation runs.
        rlTips.setTranslationY(-ScreenUtil.dip2px(30.5f));
        btnRecord = (ImageView) findViewById(R.id.btnRecord);
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        btnSnap = (ImageView) findViewById(R.id.btnSnap);

        ivCloseTips.setOnClickListener(this);
        ivPreview.setOnClickListener(this);
        btnSnap.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        isRecording = false;
        setSpsflag = false;
        setPpsflag = false;
        tvFrontCamara = (TextView) findViewById(R.id.front_camera);
        tvMidCamara = (TextView) findViewById(R.id.mid_camera);
        tvBackCamara = (TextView) findViewById(R.id.back_camera);

        // Front is preselected to match curCamera, which innerInitCamera sets to CAMERA_FRONT.
        tvFrontCamara.setSelected(true);

        tvFrontCamara.setOnClickListener(this);
        tvMidCamara.setOnClickListener(this);
        tvBackCamara.setOnClickListener(this);
        // Each camera tab gets 16 dp of extra touch area on every side.
        int expandTouch = ScreenUtil.dip2px(16.0f);
        UIUtils.expandViewTouchDelegate(tvFrontCamara, expandTouch, expandTouch, expandTouch, expandTouch);
        UIUtils.expandViewTouchDelegate(tvMidCamara, expandTouch, expandTouch, expandTouch, expandTouch);
        UIUtils.expandViewTouchDelegate(tvBackCamara, expandTouch, expandTouch, expandTouch, expandTouch);


        btnFullScreen = (ImageView) findViewById(R.id.btnFullScreen);
        btnFullScreen.setOnClickListener(this);

        btnVoice = (ImageView) findViewById(R.id.btnVoice);
        btnVoice.setOnClickListener(this);

        rlMonitorLayout = (RelativeLayout) findView(R.id.monitorLayout);
        mTvProgressTime = (TextView) findView(R.id.tvProgressTime);
        mTvProgressTime2 = (TextView) findView(R.id.tvProgressTime2);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/dincond_medium.otf");
        mTvProgressTime.setTypeface(tf);
        mTvProgressTime2.setTypeface(tf);
        btnVoice2 = (ImageView) findViewById(R.id.btnVoice2);
        btnVoice2.setOnClickListener(this);

        rlFullScreen = (RelativeLayout) findView(R.id.rlFullScreen);
        fullScreenRlControl = (RelativeLayout) findView(R.id.fullScreen_rl_control);
        fullScreenBtnRecord = (ImageView) findView(R.id.fullScreen_btnRecord);
        fullScreenIvPreview = (ImageView) findView(R.id.fullScreen_iv_preview);
        fullScreenBtnSnap = (ImageView) findView(R.id.fullScreen_btnSnap);
        fullScreenBack = (ImageView) findView(R.id.fullScreen_back);

        fullScreenIvPreview.setOnClickListener(this);
        fullScreenBtnSnap.setOnClickListener(this);
        fullScreenBtnRecord.setOnClickListener(this);
        fullScreenBack.setOnClickListener(this);

        rlLoadError = (PreviewLoadErrorView) findViewById(R.id.load_error);
        rlLoadError.setListener(new PreviewLoadErrorView.OnClickListener() {
            @Override
            public void onRetryBtnClick() {
                innerReconnectCamera();
            }
        });

        // The video area is sized to a 4:3 box across the full screen width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        mSurfaceHeight = (int) (((screenWidth * 3) / 4) * 1.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMonitorLayout.getLayoutParams();
        layoutParams.height = mSurfaceHeight;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlMonitorLayout.setLayoutParams(layoutParams);

        // Restores the last capture as the thumbnail: type 1 is written by snap and type 2 by
        // stopRecorder; any other type leaves the thumbnail empty.
        int lastActionType = PreferenceUtil.getInstance().getInt("last_record_or_snap_type");
        String lastFilePath = PreferenceUtil.getInstance().getString("last_remote_file_path");
        if (!TextUtils.isEmpty(lastFilePath) && (lastActionType == 1 || lastActionType == 2)) {
            Glide.with(this)
                    .load(lastFilePath)
                    .fitCenter()
                    .dontAnimate()
                    .into(ivPreview);
            Glide.with(this)
                    .load(lastFilePath)
                    .fitCenter()
                    .dontAnimate()
                    .into(fullScreenIvPreview);

        }
    }


    /**
     * Created only once and started at once; startListening later clears its buffer and calls
     * startPlay again, and disconnect releases it and sets it to null.
     */
    private void initAudioPlayer() {
        if (mP2PAudioPlayer == null) {
            mP2PAudioPlayer = new P2PAudioPlayer();
            mP2PAudioPlayer.startPlay();
        }
    }

    private void initVideoPlayer() {
        if (videoPlayer == null) {
            videoPlayer = (AntsVideoPlayer3) findViewById(R.id.videoPlayer);
        }
        videoPlayer.init(this, false, callback);
        // Taps on the video matter only in full screen, where they show or hide the overlay
        // controls.
        videoPlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    mIsShowControl = !mIsShowControl;
                    updateViews();
                }
            }
        });
    }


    /**
     * Recording is stopped first so the file is finalised while frames still arrive.
     * innerDisconnectCamera then moves the state from STATE_PAUSED to STATE_INIT and removes every
     * pending handler task, so the next onStart reconnects through innerStartCamera.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
        stopRecorder();
        innerPauseCamera();
        innerDisconnectCamera();
        videoPlayer.pause();
    }

    /**
     * Only STATE_FIRST or STATE_INIT starts a new connection and only STATE_PAUSED resumes; in
     * every other state the stream is left as it is.
     */
    @Override
    protected void onStart() {
        super.onStart();
        needUseNetworkTips = true;
        isResumed = true;
        videoPlayer.resume();
        if (mIsPlaying) {
            if (mCurrentAntsCameraState == STATE_FIRST || mCurrentAntsCameraState == STATE_INIT) {
                innerStartCamera();
            } else if (mCurrentAntsCameraState == STATE_PAUSED) {
                innerResumeCamera();
            } else if (mCurrentAntsCameraState == STATE_STARTED) {

            } else if (mCurrentAntsCameraState == STATE_CONNECTED) {

            } else if (mCurrentAntsCameraState == STATE_STOPED) {

            } else if (mCurrentAntsCameraState == STATE_ERROR) {

            } else if (mCurrentAntsCameraState == STATE_CLOSE) {

            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.e("czc", "RemoteControlActivity-----onClick---" + " v=" + v);
        switch (id) {
            case R.id.fullScreen_btnRecord:
            case R.id.btnRecord:
                // The same toggle serves the portrait and full-screen record buttons.
                if (!isRecording) {
                    startRecorder();
                } else {
                    stopRecorder();
                }
                break;
            case R.id.btnFullScreen:
                enterFullScreen();
                break;
            case R.id.front_camera:
                changeCamera(CAMERA_FRONT);
                break;
            case R.id.mid_camera:
                changeCamera(CAMERA_MID);
                break;
            case R.id.back_camera:
                changeCamera(CAMERA_BACK);
                break;
            case R.id.fullScreen_btnSnap:
            case R.id.btnSnap:
                snap();
                break;
            case R.id.btnVoice:
            case R.id.btnVoice2:
                // Listening cannot be toggled during a recording, since startRecord received the
                // listening flag when the recording began.
                if (!isRecording) {
                    if (!mIsListening) {
                        startListening();
                    } else {
                        stopListening();
                    }
                }
                break;

            case R.id.ivConnectRetry:
                innerReconnectCamera();
                break;
            case R.id.fullScreen_iv_preview:
            case R.id.iv_preview:
                // The album opens with the last capture's path and type only when a path is stored
                // and the type is 1 or 2; otherwise no extras are added.
                Intent intent = new Intent(this, AlbumActivity.class);
                int lastActionType = PreferenceUtil.getInstance().getInt("last_record_or_snap_type");
                String lastFile = PreferenceUtil.getInstance().getString("last_remote_file_path");
                if (!TextUtils.isEmpty(lastFile) && lastActionType == 1) {
                    intent.putExtra("last_record_or_snap_type", 1);
                    intent.putExtra("remote_file_path", lastFile);
                } else if (!TextUtils.isEmpty(lastFile) && lastActionType == 2) {
                    intent.putExtra("last_record_or_snap_type", 2);
                    intent.putExtra("remote_file_path", lastFile);
                }
                startActivity(intent);
                break;
            case R.id.iv_close:
                // Both banner animations are cancelled and any scheduled hide is removed before
                // the hide runs at once, so only one hide sequence runs.
                if (showNetworkTipsAnim != null) {
                    showNetworkTipsAnim.cancel();
                }
                if (hideNetworkTipsAnim != null) {
                    hideNetworkTipsAnim.cancel();
                }
                handler.removeCallbacks(hideUseNetworkTip);
                handler.post(hideUseNetworkTip);
                break;
            case R.id.fullScreen_back:
                quitFullScreen();
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("czc", "RemoteControlActivity-----onConfigurationChanged");
        doConfigChanged(newConfig);
    }

    private void doConfigChanged(Configuration newConfig) {
        Log.e("czc", "RemoteControlActivity-----doConfigChanged");
        // Landscape uses the full-screen layout; every other orientation uses the portrait layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setUpLandLandscapeLayout();
        } else {
            setupPortraitLayout();
        }

    }

    /**
     * The video area fills the parent: the BELOW anchor is removed by passing 0, and the area is
     * centred. The portrait-only buttons are hidden and the full-screen controls start out
     * visible.
     */
    private void setUpLandLandscapeLayout() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e("czc", "RemoteControlActivity-----setUpLandLandscapeLayout");
        this.mIsFullScreen = true;
        mIsShowControl = true;
        int screenHeight = ScreenUtil.screenHeight;
        int screenWidth = ScreenUtil.screenWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMonitorLayout.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlMonitorLayout.setLayoutParams(layoutParams);

        videoPlayer.layOutLandscape();
        btnFullScreen.setVisibility(View.GONE);
        btnVoice.setVisibility(View.GONE);
        updateViews();
        hideTitleBar(true, false);
        rlTips.setVisibility(View.INVISIBLE);
    }

    private void setupPortraitLayout() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e("czc", "RemoteControlActivity-----setupPortraitLayout");
        mIsFullScreen = false;
        int surfaceWidth = ScreenUtil.screenHeight;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMonitorLayout.getLayoutParams();
        layoutParams.height = mSurfaceHeight;
        layoutParams.width = surfaceWidth;
        // Re-anchors the video area below the tab bar and removes the centring added for
        // landscape.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tab);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        rlMonitorLayout.setLayoutParams(layoutParams);


        videoPlayer.layOutPortrait();
        btnFullScreen.setVisibility(View.VISIBLE);
        btnVoice.setVisibility(View.VISIBLE);
        updateViews();
        hideTitleBar(false, true);
        rlTips.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        // In full screen, back rotates to portrait instead of leaving the activity.
        if (this.mIsFullScreen) {
            quitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    private void enterFullScreen() {
        // Only the orientation is requested here; flags and layout change in doConfigChanged once
        // the new configuration arrives.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void quitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * 0 前   1 中   2 后
     */
    private void changeCamera(final int cameraId) {
        Log.e("czc", "changeCamera" + "  needWaitVideoInfoChange=" + needWaitVideoInfoChange);
        // Only one switch may be in flight, and only while connected. Any running recording is
        // stopped and saved before the request is sent.
        if (!isSendChangingCameraCmd) {
            if (mCurrentAntsCameraState == STATE_CONNECTED) {
                isSendChangingCameraCmd = true;
                needWaitVideoInfoChange = true;
                stopRecorder();
                showProgressBar();

                // Payload: bytes 0 to 3 hold the camera id as an int in the camera's byte order,
                // and byte 4 holds its use count. For example, CAMERA_BACK in big-endian order
                // gives 00 00 00 02 followed by the count.
                byte[] data = new byte[8];
                System.arraycopy(Packet.intToByteArray(cameraId, mAntsCamera.isByteOrderBig()), 0, data, 0, 4);
                data[4] = (byte) mAntsCamera.getUseCount();
                mAntsCamera.sendP2PMessage(new P2PMessage(9, 12, data, new P2PMessage.IMessageResponse() {
                    @Override
                    public boolean onResponse(byte[] data) {
                        isSendChangingCameraCmd = false;
                        if (data != null && data.length >= 4) {
                            int result = Packet.byteArrayToInt(data, 0, true);
                            if (result == 0) {
                                // 切换摄像机成功
                                curCamera = cameraId;
                                updateViews();
                            } else if (result == -1) {
                                needWaitVideoInfoChange = false;
                                isSendChangingCameraCmd = false;
                                rlLoadError.setViewState(0);
                                Toast.makeText(RemoteControlActivity.this, R.string.remote_no_device, Toast.LENGTH_SHORT).show();

                            } else {
                                needWaitVideoInfoChange = false;
                                isSendChangingCameraCmd = false;
                                rlLoadError.setViewState(0);
                                Toast.makeText(RemoteControlActivity.this, R.string.remote_change_camera_fail, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        } else {
                            return false;
                        }

                    }

                    @Override
                    public void onError(int error) {
                        isSendChangingCameraCmd = false;
                        needWaitVideoInfoChange = false;
                        Log.e(TAG, "RemoteControlActivity-----sendP2PMessage--onError---" + "error=" + error);
                        rlLoadError.setViewState(0);
                    }
                }));
            }
        }
    }

    /**
     * Sets the overlay to state 3 and sends eight zero bytes; a reply of at least four bytes is
     * accepted but its content is not read.
     */
    private void sendWakeUpMessage() {
        rlLoadError.setViewState(3);
        byte[] data = new byte[8];
        mAntsCamera.sendP2PMessage(new P2PMessage(13, 14, data, new P2PMessage.IMessageResponse() {
            @Override
            public boolean onResponse(byte[] data) {
                Log.e(TAG, "RemoteControlActivity---czc-----sendWakeUpMessage---sendP2PMessage--onResponse---" + "data=" + data);
                if (data != null && data.length >= 4) {

                    return true;
                }
                return false;
            }

            @Override
            public void onError(int error) {
                Log.e(TAG, "RemoteControlActivity----sendWakeUpMessage-sendP2PMessage--onError---" + "error=" + error);
            }
        }));
    }

    /**
     * Asks the device for its protocol version, which decides whether frames report the active
     * camera. On a short reply or an error it retries every second with no limit, until handler
     * callbacks are cleared.
     */
    private void getP2pVersion() {
        byte[] data = new byte[8];
        mAntsCamera.sendP2PMessage(new P2PMessage(16, 17, data, new P2PMessage.IMessageResponse() {
            @Override
            public boolean onResponse(byte[] data) {
                Log.e(TAG, "RemoteControlActivity--  " + " getP2pVersion" + "   sendP2PMessage   onResponse   data=" + data);
                if (data != null && data.length >= 4) {
                    version = Packet.byteArrayToInt(data, 0, true);
                    Log.e(TAG, "RemoteControlActivity-- " + "getP2pVersion onResponse  " + " success" + "   version=" + version);
                    return true;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getP2pVersion();
                    }
                }, 1000);

                return false;
            }

            @Override
            public void onError(int error) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getP2pVersion();
                    }
                }, 1000);
                Log.e(TAG, "RemoteControlActivity--  " + "sendP2PMessage   onErro   error=" + error);
            }
        }));
    }

    /**
     * Does nothing unless recording. A clip with count below 3 is deleted: count 2 deletes it and
     * count 3 keeps it. A kept file becomes the last capture (type 2), is added to the gallery and
     * replaces both thumbnails.
     */
    private void stopRecorder() {
        if (isRecording) {
            mRecoder.stopRecord();
            isRecording = false;
            if (count < 3) {
                getHelper().showMessage("录像时间过短,保存文件失败");
                if (!TextUtils.isEmpty(currentRecordPath)) {
                    File file = new File(currentRecordPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

            } else {
                if (!TextUtils.isEmpty(currentRecordPath)) {
                    File file = new File(currentRecordPath);
                    if (file.exists()) {
                        PreferenceUtil.getInstance().putString("last_remote_file_path", currentRecordPath);
                        PreferenceUtil.getInstance().putInt("last_record_or_snap_type", 2);
                        FileUtils.galleryAddMedia(this, file);
                        Glide.with(this)
                                .load(currentRecordPath)
                                .fitCenter()
                                .dontAnimate()
                                .into(ivPreview);
                        Glide.with(this)
                                .load(currentRecordPath)
                                .fitCenter()
                                .dontAnimate()
                                .into(fullScreenIvPreview);
                    }
                }
            }
            count = 0;
            updateViews();
        }
    }

    private void startRecorder() {
        // Recording cannot start while a camera switch is pending, so a clip is not cut across
        // cameras mid-switch.
        if (!isRecording && !isSendChangingCameraCmd) {
            // The file name uses the current time in milliseconds, so each recording gets a new
            // path.
            currentRecordPath = FileUtils.getMediaDir() + "/record_" + new Date().getTime() + ".mp4";
            mRecoder.startRecord(mIsListening, currentRecordPath);
            isRecording = true;
            // The old tick is removed and count reset before posting, so a single timer runs from
            // zero.
            handler.removeCallbacks(countRecordTimeRunnable);
            count = 0;
            handler.post(countRecordTimeRunnable);
            updateViews();
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "success");
            MobclickAgent.onEvent(this, "P2pTakeVideo", map);
        }
    }

    private void startListening() {
        AntsLog.d(TAG, "start listening");
        mIsListening = true;
        // Audio focus is muted elsewhere, and the player buffer is cleared so stale samples are
        // not played when listening starts.
        getHelper().muteAudioFocus(this, true);
        if (mP2PAudioPlayer != null) {
            mP2PAudioPlayer.clearBuffer();
            mP2PAudioPlayer.startPlay();
        }
        mAntsCamera.startListening();
        btnVoice.setImageResource(R.drawable.preview_hasvoice);
        btnVoice2.setImageResource(R.drawable.preview_hasvoice_fullscreen);
    }

    private void stopListening() {
        AntsLog.d(TAG, "stop listening");
        mIsListening = false;
        mP2PAudioPlayer.clearBuffer();
        mAntsCamera.stopListening();
        btnVoice.setImageResource(R.drawable.preview_novoice);
        btnVoice2.setImageResource(R.drawable.preview_novoice_fullscreen);
    }

    private void snap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "success");
        MobclickAgent.onEvent(this, "P2pTakePhoto", map);
        // The capture callback writes the JPEG at quality 100 directly and posts only the
        // thumbnail update to the handler. The last-capture preferences are written only after the
        // stream closes without an exception.
        final File dir = new File(FileUtils.getMediaDir());
        videoPlayer.snap(new PhotoView.PhotoSnapCallback() {
            @Override
            public void onSnap(final Bitmap bitmap) {
                AntsLog.d("PhotoView", "snap callback");
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivPreview.setImageBitmap(bitmap);
                            fullScreenIvPreview.setImageBitmap(bitmap);
                        }
                    });

                    FileOutputStream fos = null;
                    try {
                        String file = dir.getAbsolutePath() + "/img_" + new Date().getTime() + ".jpeg";
                        fos = new FileOutputStream(file);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        PreferenceUtil.getInstance().putString("last_remote_file_path", file);
                        PreferenceUtil.getInstance().putInt("last_record_or_snap_type", 1);
                        FileUtils.galleryAddMedia(RemoteControlActivity.this, new File(file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Clears the camera tab, stops recording, releases the audio player and disconnects. Playback
     * is stopped only if this activity was still a registered listener.
     */
    private void disconnect() {
        curCamera = CAMERA_NONE;
        stopRecorder();
        if (mP2PAudioPlayer != null) {
            mP2PAudioPlayer.release();
            mP2PAudioPlayer = null;
        }
        if (this.mAntsCamera.removeAntsCameraListener(this)) {
            innerStopCamera();
        }
        mAntsCamera.disconnect();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The password handler is registered statically, so it is cleared here to stop it from
        // calling updatePassword on this activity.
        AntsCameraTnp.registerPasswordErrorHandler(null);
        handler.removeCallbacksAndMessages(null);
        this.disconnect();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // View time is reported only if video info ever arrived. Flow is reported in KB: 5,242,880
        // bytes gives 5120.
        if (!firstConnect) {
            MobclickAgent.onEventValue(this, "P2pViewTime", null, (int) ((System.currentTimeMillis() - connectTime) / 1000));
        }
        if (allRecSize > 0) {
            MobclickAgent.onEventValue(this, "P2pViewFlow", null, (int) (allRecSize / 1024));
        }
    }

    /**
     * TAG: Ants Listener Interface
     **/


    @Override
    public void receiveVideoFrameData(AVFrame frameData) {
        // During a camera switch, frames from the old camera are dropped and the player buffer is
        // emptied.
        if (needWaitVideoInfoChange) {
            // 等待切换摄像机改变视频信息
            videoPlayer.clearBuffer();
        } else {
            if (videoPlayer != null) {

                // On the first accepted frame, the search runs from index 5 for the 00 00 00 01
                // start code, so a code at the frame start is skipped. Bytes before it go to
                // setSpsInfo, the rest to setPpsInfo; a 30-byte frame with a code at 14 gives 14
                // and 16 bytes. If no code is found, i ends at the frame size and the second part
                // is empty.
                if (!setSpsflag) {
                    Log.e(TAG, "setSpsflag : " + "---avFrame.getFrmSize()=" + frameData.getFrmSize());
                    int i = 5;
                    while (i < frameData.getFrmSize()) {

                        // The i + 3 bound keeps the four-byte comparison inside the frame.
                        if (i + 3 < frameData.getFrmSize() && frameData.frmData[i] == (byte) 0x0 && frameData.frmData[i + 1] == (byte) 0x0 && frameData.frmData[i + 2] == (byte) 0x0 && frameData.frmData[i + 3] == (byte) 0x1) {
                            break;
                        }
                        i++;
                    }

                    byte[] Sps = new byte[i];
                    byte[] pps = new byte[frameData.getFrmSize() - i];
                    System.arraycopy(frameData.frmData, 0, Sps, 0, i);
                    System.arraycopy(frameData.frmData, i, pps, 0, frameData.getFrmSize() - i);

                    // Repeated on every frame until the recorder accepts it; the second part is
                    // set only until it has been accepted once.
                    setSpsflag = mRecoder.setSpsInfo(Sps, i);
                    Log.e(TAG, "setSpsInfo " + setSpsflag + " SpsLength " + i + " avFrame.getFrmSize()" + frameData.getFrmSize());
                    if (!setPpsflag) {
                        setPpsflag = mRecoder.setPpsInfo(pps, frameData.getFrmSize() - i);
                        Log.e(TAG, "setSpsInfo setPpsInfo " + setPpsflag);
                    }
                }
                if (isRecording) {
                    mRecoder.addVideoFrame(frameData.frmData, frameData.getFrmSize());
                }
                // Every displayed frame's size is added here; showNetworkSpeed and the flow event
                // in onDestroy both read this total.
                allRecSize += frameData.getFrmSize();
                videoPlayer.addAvFrame(frameData);
                // The banner is moved up by its measured height, slides in over one second, and is
                // scheduled to hide after four seconds.
                if (needUseNetworkTips) {
                    needUseNetworkTips = false;
                    rlTips.setTranslationY(-(rlTips.getHeight()));
                    initShowAnim();
                    showNetworkTipsAnim.start();
                    handler.postDelayed(hideUseNetworkTip, 4000L);
                }
                // Devices whose version supports it send the active camera in each frame; values 0
                // to 2 update the tabs, and any other value is ignored.
                if (VersionUtil.isSupportCameraIdStreamBack(version)) {
                    // 当前的视频是否是切换摄像机后的视频
                    int onlineNum = frameData.getOnlineNum();
                    Log.e("streaming", "onlineNum =" + onlineNum + "   curCamera=" + curCamera);
                    if (onlineNum >= 0 && onlineNum <= 2) {
                        if (onlineNum != curCamera) {
                            curCamera = onlineNum;
                            updateViews();
                        }

                    }
                }
            }
        }
    }

    /**
     * Built once and reused. The value goes from 1 to 0, moving the banner from minus its height
     * to 0; on end or cancel it is pinned fully shown.
     */
    private void initShowAnim() {
        if (showNetworkTipsAnim == null) {
            showNetworkTipsAnim = ValueAnimator.ofFloat(1, 0);
            showNetworkTipsAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = (float) animation.getAnimatedValue();
                    float delta = rlTips.getHeight() * animatedFraction;
                    rlTips.setTranslationY(-delta);
                }
            });
            showNetworkTipsAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    rlTips.setTranslationY(-(rlTips.getHeight()));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlTips.setTranslationY(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    rlTips.setTranslationY(0);
                }
            });
            showNetworkTipsAnim.setDuration(1000).setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Built once and reused. The value goes from 0 to 1 over 500 ms, moving the banner up out of
     * view; on end or cancel it stays fully hidden.
     */
    private void initHideAnim() {
        if (hideNetworkTipsAnim == null) {
            hideNetworkTipsAnim = ValueAnimator.ofFloat(0, 1);
            hideNetworkTipsAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = (float) animation.getAnimatedValue();
                    float delta = rlTips.getHeight() * animatedFraction;
                    rlTips.setTranslationY(-delta);
                }
            });
            hideNetworkTipsAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    rlTips.setTranslationY(-(rlTips.getHeight()));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlTips.setTranslationY(-(rlTips.getHeight()));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    rlTips.setTranslationY(-(rlTips.getHeight()));
                }
            });
            hideNetworkTipsAnim.setDuration(500).setInterpolator(new DecelerateInterpolator());
        }
    }


    @Override
    public void receiveAudioFrameData(AVFrame avFrame) {
        Log.d(TAG, "avFrame : " + avFrame.getTimeStamp());
        // Audio is played only while listening, but it is passed to the recorder whenever a
        // recording is running.
        if (mP2PAudioPlayer != null && mIsListening) {
            mP2PAudioPlayer.addAvFrame(avFrame);
        }
        if (isRecording) {
            if (mRecoder != null) {
                mRecoder.addAudioFrame(avFrame.frmData, avFrame.getFrmSize());
            }
        }
    }

    /**
     * The analytics event and the flag resets always run. The error is handled further only while
     * visible, not already in STATE_ERROR or STATE_CLOSE, and not in the middle of a reconnect.
     */
    @Override
    public void receiveErrorState(String step, int state, int reason) {
        Log.d(TAG, "ERROR STEP : " + step + " state : " + state);
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "" + state);
        MobclickAgent.onEvent(this, "P2pLinkCode", map);
        isReceivingVideo = false;
        isSendChangingCameraCmd = false;
        updateViews();
        if (isResumed) {
            if (mCurrentAntsCameraState != STATE_ERROR && mCurrentAntsCameraState != STATE_CLOSE) {
                if (mIsReconnecting) {
                    return;
                }
                processStartCameraError(state, reason);
            }
        }
    }

    /**
     * Reason -1002 starts a reconnect. -1001 shows the not-online text, and -1000 or -1003 show
     * the connect-failure text with the state in brackets, for example state 3 gives "(3)". Other
     * reasons only stop recording. showErrorMessage moves the state to STATE_ERROR, so
     * receiveErrorState then ignores later errors.
     */
    private void processStartCameraError(int state, int reason) {
        String msg = "";
        switch (reason) {
            case -1003:
                msg = getString(R.string.car_mirror_connect_fail) + "(" + state + ")";
                showErrorMessage(msg);
                break;
            case -1002:
                innerReconnectCamera();
                break;
            case -1001:
                msg = getString(R.string.car_mirror_not_online);
                showErrorMessage(msg);
                break;
            case -1000:
                msg = getString(R.string.car_mirror_connect_fail) + "(" + state + ")";
                showErrorMessage(msg);
                break;
            default:
                break;
        }

        stopRecorder();
        if (!TextUtils.isEmpty(msg) && !mIsReconnecting) {
            showErrorMessage(msg);
        }
    }

    private void showErrorMessage(final String msg) {
        showErrorMessage(msg, STATE_ERROR);
    }

    /**
     * The state is changed before the overlay is shown. The overlay's error state uses a snapshot
     * of the last frame as its background.
     */
    private void showErrorMessage(final String msg, final int state) {
        changeCurrentAntsCameraState(state);
        videoPlayer.snap(new PhotoView.PhotoSnapCallback() {
            @Override
            public void onSnap(Bitmap bitmap) {
                rlLoadError.setViewState(2, bitmap, msg);
            }
        });

        updateViews();
    }


    @Override
    public void receiveVideoInfoChanged(AVFrame avFrame) {
        // The link time and a success code are reported only for the first video info after
        // onCreate.
        if (firstConnect) {
            firstConnect = false;
            MobclickAgent.onEventValue(this, "P2pLinkTime", null, (int) ((System.currentTimeMillis() - connectTime) / 1000));
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "0");
            MobclickAgent.onEvent(this, "P2pLinkCode", map);
        }
        needWaitVideoInfoChange = false;
        isReceivingVideo = true;
        changeCurrentAntsCameraState(STATE_CONNECTED);
        // Raises the count that changeCamera writes into byte 4 of its command.
        mAntsCamera.addUseCount();
        // The loading overlay is hidden one second after video info arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlLoadError.setViewState(0);
            }
        }, 1000);
        updateViews();
    }

    @Override
    public void receiveSpeakEnableInfo(boolean enable) {

    }

    @Override
    public void receiveConnectingProgress(final int progress) {
        Log.e(TAG, "receiveConnectingProgress" + " progress=" + progress);
        // The connecting overlay shows the reported progress over a snapshot of the last frame.
        videoPlayer.snap(new PhotoView.PhotoSnapCallback() {
            @Override
            public void onSnap(Bitmap bitmap) {
                rlLoadError.setViewState(1, bitmap, "", progress);
            }
        });

    }

    @Override
    public void receiveConnectSuccess() {

    }

    @Override
    public void receivePasswordError(int reason, int state) {

    }

    @Override
    public void receiveSendIOError(int command, int error) {

    }

    @Override
    public void receiveNotificationFromServer(int type, byte[] data) {
        Log.e(TAG, "RemoteControlActivity----" + "receiveNotificationFromServer" + "   type=" + type + "-----data=" + data + "-----data.length=" + data.length);
        // Types -1 and -2 end the session: the camera disconnects and STATE_CLOSE is set, so later
        // errors are not processed.
        if (type == -1) {
            innerDisconnectCamera();
            showErrorMessage(getString(R.string.p2p_remote_recording_try_later), STATE_CLOSE);
        } else if (type == -2) {
            // 查询不到录像
            innerDisconnectCamera();
            showErrorMessage(getString(R.string.p2p_remote_recording_no_data), STATE_CLOSE);
        }
    }

    /**
     * The only place that writes mCurrentAntsCameraState; every change is logged.
     */
    private void changeCurrentAntsCameraState(int state) {
        AntsLog.D("mCurrentAntsCameraState change to:" + state);
        this.mCurrentAntsCameraState = state;
    }

    private void innerInitCamera() {
        P2PDevice p2pDevice;
        // The server id from the intent is used when it is present; otherwise a built-in server
        // string is used.
        if (!TextUtils.isEmpty(serverId)) {
            p2pDevice = new P2PDevice("", did, "admin", password, 2, serverId, "", true, 0);
        } else {
            p2pDevice = new P2PDevice("", did, "admin", password, 2, "MJFBIBLBICELLEHOOIFEPNEHGGCEFHHJGHENLMJAIEBECDANPDIDBKNEPLDOAOKEOLLJDBPGMMDGAADKAIBO", "", true, 0);
        }
        mAntsCamera = new AntsCameraTnp(p2pDevice);
        this.mAntsCamera.setAntsCameraListener(this);
        // A password-invalid report from the camera layer starts updatePassword.
        AntsCameraTnp.registerPasswordErrorHandler(new PasswordInvalidProcesser() {
            @Override
            public void onPasswordInvalid(AntsCamera antsCamera) {
                updatePassword();
            }
        });

        mIsPlaying = true;
        // 默认始终观看的都是前摄
        curCamera = CAMERA_FRONT;

        AntsLog.D("AntsCamera connect, uid:" + p2pDevice.uid + ", p2pid:" + p2pDevice.p2pid + ", type:" + p2pDevice.type);
        // The camera is reset and given the current listening flag before the state becomes
        // STATE_INIT; the version query starts at once.
        mAntsCamera.reset();
        mAntsCamera.setEnableListening(mIsListening);
        AntsLog.D("innerInitCamera");
        changeCurrentAntsCameraState(STATE_INIT);
        getP2pVersion();
    }

    /**
     * Connects, resets and starts playback in that order, shows the connecting overlay and
     * restarts the one-second speed readout.
     */
    private void innerStartCamera() {
        if (mIsPlaying) {
            curCamera = CAMERA_FRONT;
            mAntsCamera.connect();
            mAntsCamera.reset();
            // 开始播放视频
            mAntsCamera.startPlay();

            videoPlayer.snap(new PhotoView.PhotoSnapCallback() {
                @Override
                public void onSnap(Bitmap bitmap) {
                    rlLoadError.setViewState(1, bitmap);
                }
            });
            fullScreenBack.setEnabled(true);
            AntsLog.D("innerStartCamera");
            changeCurrentAntsCameraState(STATE_STARTED);
            handler.removeCallbacks(showNetworkSpeed);
            handler.post(showNetworkSpeed);
            updateViews();
        }
    }

    private void showProgressBar() {
        videoPlayer.snap(new PhotoView.PhotoSnapCallback() {
            @Override
            public void onSnap(Bitmap bitmap) {
                rlLoadError.setViewState(3, bitmap);
            }
        });
    }

    /**
     * Unlike innerStartCamera there is no reset: it reconnects and resumes the existing playback.
     */
    private void innerResumeCamera() {
        if (mIsPlaying) {
            curCamera = CAMERA_FRONT;
            mAntsCamera.connect();
            // 重新开始播放视频
            mAntsCamera.resumePlay();
            videoPlayer.snap(new PhotoView.PhotoSnapCallback() {
                @Override
                public void onSnap(Bitmap bitmap) {
                    rlLoadError.setViewState(1, bitmap);
                }
            });
            AntsLog.D("innerResumeCamera");
            changeCurrentAntsCameraState(STATE_STARTED);
            updateViews();
        }
    }

    private void innerPauseCamera() {
        mAntsCamera.pausePlay();
        AntsLog.D("innerPauseCamera");
        changeCurrentAntsCameraState(STATE_PAUSED);
        updateViews();
    }

    private void innerStopCamera() {
        mAntsCamera.stopPlay();
        mAntsCamera.reset();
        AntsLog.D("innerStopCamera");
        changeCurrentAntsCameraState(STATE_STOPED);
        updateViews();
    }

    /**
     * Guarded so repeated retries or errors queue only one attempt. The header flags are cleared
     * so the new stream's first frame sets them again, and the camera is disconnected one second
     * before startRunnable connects again.
     */
    private void innerReconnectCamera() {
        if (!mIsReconnecting) {
            mIsReconnecting = true;
            updateViews();
            setSpsflag = false;
            setPpsflag = false;
            videoPlayer.snap(new PhotoView.PhotoSnapCallback() {
                @Override
                public void onSnap(Bitmap bitmap) {
                    rlLoadError.setViewState(1, bitmap);
                }
            });
            mAntsCamera.disconnect();
            int delay = 1000;
            AntsLog.D("innerReconnectCamera");
            handler.removeCallbacksAndMessages(startRunnable);
            handler.postDelayed(startRunnable, delay);
        }
    }

    /**
     * Removing every handler task stops the record timer, speed readout, banner hide, version
     * retries and any pending reconnect. STATE_INIT makes the next onStart open a new connection.
     */
    private void innerDisconnectCamera() {
        setSpsflag = false;
        setPpsflag = false;
        handler.removeCallbacksAndMessages(null);
        mIsReconnecting = false;
        mAntsCamera.disconnect();
        changeCurrentAntsCameraState(STATE_INIT);
        AntsLog.D("innerDisconnectCamera");
    }

    /**
     * The camera tabs follow curCamera. Portrait controls are enabled only when the activity is
     * visible, not full screen, not reconnecting, receiving video, playing and connected; the
     * full-screen controls use the same test with full screen required instead.
     */
    private void updateViews() {

        // 正面摄像头(第1组) | 中间摄像头(第2组) | 后面摄像头(第3组)
        tvFrontCamara.setSelected(curCamera == CAMERA_FRONT);
        tvMidCamara.setSelected(curCamera == CAMERA_MID);
        tvBackCamara.setSelected(curCamera == CAMERA_BACK);

        if (!isRecording) {
            btnRecord.setImageResource(R.drawable.p2p_preview_record);
            fullScreenBtnRecord.setImageResource(R.drawable.p2p_preview_record);
            mTvProgressTime.setVisibility(View.GONE);
            mTvProgressTime2.setVisibility(View.GONE);
        } else {
            btnRecord.setImageResource(R.drawable.p2p_preview_recording);
            fullScreenBtnRecord.setImageResource(R.drawable.p2p_preview_recording);
            mTvProgressTime.setVisibility(View.VISIBLE);
            mTvProgressTime2.setVisibility(View.VISIBLE);
        }
        if (isResumed && !mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            btnRecord.setEnabled(true);
        } else {
            btnRecord.setEnabled(false);
        }
        if (isResumed && !mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            tvNetworkSpeed.setVisibility(View.VISIBLE);
        } else {
            tvNetworkSpeed.setVisibility(View.GONE);
        }
        if (isResumed && !mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            btnVoice.setEnabled(true);
        } else {
            btnVoice.setEnabled(false);
        }
        if (isResumed && mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            btnVoice2.setEnabled(true);
        } else {
            btnVoice2.setEnabled(false);
        }
        if (isResumed && !mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            ivPreview.setEnabled(true);
            // Disabled previews are dimmed with a translucent black filter; 0 removes it.
            ivPreview.setColorFilter(0);
        } else {
            ivPreview.setEnabled(false);
            ivPreview.setColorFilter(Color.parseColor("#88000000"));
        }
        if (isResumed && !mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            btnSnap.setEnabled(true);
        } else {
            btnSnap.setEnabled(false);
        }
        // The full-screen button does not check mIsFullScreen, unlike the other controls.
        if (isResumed && !mIsReconnecting && isReceivingVideo && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            btnFullScreen.setEnabled(true);
        } else {
            btnFullScreen.setEnabled(false);
        }

        if (mIsFullScreen && mIsShowControl) {
            rlFullScreen.setVisibility(View.VISIBLE);
        } else {
            rlFullScreen.setVisibility(View.INVISIBLE);
        }
        if (isResumed && mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            fullScreenBtnRecord.setEnabled(true);
        } else {
            fullScreenBtnRecord.setEnabled(false);
        }
        if (isResumed && mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            fullScreenIvPreview.setEnabled(true);
            fullScreenIvPreview.setColorFilter(0);
        } else {
            fullScreenIvPreview.setEnabled(false);
            fullScreenIvPreview.setColorFilter(Color.parseColor("#88000000"));
        }
        if (isResumed && mIsFullScreen && !mIsReconnecting && isReceivingVideo && mIsPlaying && mCurrentAntsCameraState == STATE_CONNECTED) {
            fullScreenBtnSnap.setEnabled(true);
        } else {
            fullScreenBtnSnap.setEnabled(false);
        }
    }
}
