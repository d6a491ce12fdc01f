/*
 * Plays one video in a SurfaceView-backed MediaPlayer with a thumbnail overlay, a play button, a
 * custom seek bar and separate portrait and landscape layouts. The path and a remote flag come
 * from the arguments. For remote media, view setup checks for a copy in the media directory,
 * switches to it if present, and wires the download button either to show the saved path or to
 * open a download dialog. onCreateView creates the player and starts asynchronous preparation. The
 * surface callbacks attach and detach the display, and handler runnables tick the seek bar on
 * whole seconds and auto-hide landscape controls after five seconds.
 */
package com.syvolin.car.mirror.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.event.CamPlayFullEvent;
import com.syvolin.car.mirror.event.PageSelectEvent;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.VideoSeekBar;

import java.io.File;

public class LocalVideoPlayFragment extends BaseFragment implements SurfaceHolder.Callback
		, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
		, VideoSeekBar.OnSeekBarChangedListener {

	/**
	 * For remote media this path also goes into the thumbnail request and the download dialog, and
	 * its last segment names the local copy.
	 */
	public static final String MEDIA_PATH = "media_path";
	private String mMediaPath;
	@Bind(R.id.surfaceView)
	SurfaceView mSurfaceView;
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
	@Bind(R.id.ivVideoBack)
	ImageView ivVideoBack;
    @Bind(R.id.btnDownload)
	Button btnDownload;

	private boolean isPause;
	private int pausePosition;
	/**
	 * Runs both runnables below; every place that stops playback also removes the seek-bar tick
	 * from it.
	 */
	private Handler mHandler = new Handler();
	SurfaceHolder mSurfaceHolder;
	MediaPlayer mMediaPlayer;
	/**
	 * Millisecond offset that onPrepared seeks to and shows on the seek bar when it is non-zero.
	 */
	private int mPlayPosition = 0;
	/**
	 * Position in ms saved by pausePlay; a non-zero value makes surfaceCreated resume playback,
	 * and onCompletion zeroes it so a finished video is not resumed.
	 */
	private int currentTime;
	private boolean isSeeekbarHide;
	/**
	 * True after the landscape layout and false after the portrait one; it decides what a tap on
	 * the surface toggles.
	 */
	private boolean isFull;
	public static final String REMOTE_VIDEO = "remote_video";
	private boolean isRemoteVideo = false;
	/**
	 * Last path segment of a remote path, used as the local copy's file name in the media
	 * directory.
	 */
	private String fileName;

	/**
	 * Puts the path and remote flag into the arguments, where onCreate reads them back.
	 */
	public static LocalVideoPlayFragment newInstance(String mediaPath, boolean isRemote) {
		LocalVideoPlayFragment fragment = new LocalVideoPlayFragment();
		Bundle args = new Bundle();
		args.putString(MEDIA_PATH, mediaPath);
		args.putBoolean(REMOTE_VIDEO, isRemote);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mMediaPath = getArguments().getString(MEDIA_PATH);
			isRemoteVideo = getArguments().getBoolean(REMOTE_VIDEO);
		}
		// For example, "/videos/a.mp4" gives "a.mp4". A path with no slash, or whose only slash is
		// at index 0, is kept whole.
		if (isRemoteVideo) {
			int index = mMediaPath.lastIndexOf("/");
			if (index > 0) {
				fileName = mMediaPath.substring(index + 1);
			} else {
				fileName = mMediaPath;
			}
		}
		// Registered for the fragment's whole life; onPageSelectEvent guards on the player, which
		// exists only from onCreateView until release.
		BusUtil.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_local_video_play, container, false);
		// Binding must precede every use of the annotated fields below.
		ButterKnife.bind(this, view);

		mMediaPlayer = new MediaPlayer();
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		String imagePath = mMediaPath;
		if (isRemoteVideo) {
			// checkFileStatus also sets the download button. With a local copy, both the player
			// source and the thumbnail switch to that file. Otherwise a 4:3 thumbnail sized to the
			// screen width is requested from the camera; a width of 1080 gives a height of 810.
			if (checkFileStatus()) {
				mMediaPath = FileUtils.getMediaDir() + "/" + fileName;
				imagePath = mMediaPath;
			} else {
				int imageWidth = ScreenUtil.screenWidth;
				int imageHeight = imageWidth * 3 / 4;
				imagePath = RemoteClient.cameraUrl("http://192.168.43.1:5000/thumbnail?filename=" + mMediaPath + "&width=" + imageWidth + "&height=" + imageHeight);
			}
			btnDownload.setVisibility(View.VISIBLE);
		} else {
			btnDownload.setVisibility(View.GONE);
		}
		// Must run after mMediaPath may have been redirected to the local copy above.
		initMediaPlayer();
		setSurfaceViewHeight();
        // The same placeholder covers both loading and a failed load.
        Glide.with(this).load(imagePath).placeholder(R.drawable.image_place_holder_4_3).error(R.drawable.image_place_holder_4_3).centerCrop().into(ivVdThum);
		mVideoSeekBar.setOnSeekBarChangedListener(this);
		return view;
	}

	/**
	 * setDataSource then prepareAsync; onPrepared fires later. If either call throws, the trace is
	 * printed and the player stays unprepared, but the listeners are still registered.
	 */
	private void initMediaPlayer() {
		try {
			String mediaPath = mMediaPath;
			if (isRemoteVideo) {
				File file = new File(FileUtils.getMediaDir(), fileName);
				if (file.exists()) {
					mediaPath = mMediaPath;
				} else {
				}
			}
			mMediaPlayer.setDataSource(mediaPath);
			//播放时保持屏幕常亮
			mMediaPlayer.setScreenOnWhilePlaying(true);
			//准备播放器
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//注册事件
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnPreparedListener(this);
	}

	/**
	 * Returns whether a local copy exists. If it does, the button reads "downloaded" and a tap
	 * toasts its path; if not, a tap opens the download dialog. Either dialog result reruns this
	 * check so the button reflects the new state.
	 */
	private boolean checkFileStatus() {
		boolean exists = false;
		final File file = new File(FileUtils.getMediaDir(), fileName);
		if (file.exists()) {
			btnDownload.setText(R.string.downloaded);
			btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), getString(R.string.file_exist, file.getPath()), Toast.LENGTH_SHORT).show();
				}
			});
			exists = true;
		} else {
			btnDownload.setText(R.string.download);
			btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity activity = (BaseActivity) getActivity();
					// In this branch mMediaPath is still the remote path, since onCreateView only
					// redirects it when a copy exists.
					DownloadDialogFragment dialogFragment = DownloadDialogFragment.newInstance(mMediaPath);
					dialogFragment.setResultListener(new DimPanelFragment.onResultListener() {
						@Override
						public void onSuccess() {
							checkFileStatus();
						}

						@Override
						public void onFailure() {
							checkFileStatus();
						}
					});
					dialogFragment.show(activity);
				}
			});
		}
		return exists;
	}

	/**
	 * Example: a video at 12 s when the surface goes away is paused by surfaceDestroyed, which
	 * stores 12000. When the surface returns, that value is cleared and playback resumes with the
	 * thumbnail hidden.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Surface surface = holder.getSurface();
		if (surface == null || surface.isValid() == false) {
			return;
		}
		if (mSurfaceView.getHolder().getSurface().isValid()) {
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
		}
		if (currentTime != 0) {
			currentTime = 0;
			ivVdThum.setVisibility(View.GONE);
			resumePlay(true);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Pausing first records the position in currentTime; the display is then detached because its
	 * surface is gone.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mMediaPlayer.isPlaying()) {
			pausePlay();
		}
		mMediaPlayer.setDisplay(null);
		ivVdThum.setVisibility(View.VISIBLE);
	}

	/**
	 * Saves the position before pausing and stops the seek-bar ticks.
	 */
	public void pausePlay() {
		mIvPlayBtn.setImageResource(R.drawable.album_video_play_nor);
		currentTime = mMediaPlayer.getCurrentPosition();
		mMediaPlayer.pause();
		mHandler.removeCallbacks(mChangeSeekbarRunnable);
		isPause = true;
	}

	protected void resumePlay(boolean resumePlay) {
		if (resumePlay) {
			mMediaPlayer.start();
			// Aligns the next tick to the next whole second; at 12,340 ms the delay is 660 ms.
			int delayposttime_resume = (1000 - (mMediaPlayer.getCurrentPosition() % 1000));
			mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime_resume);
			isPause = false;
			mIvPlayBtn.setImageResource(R.drawable.video_pause);
			pausePosition = 0;
		}
	}

	/**
	 * Toggles playback without touching currentTime. The first tick after a start waits a fixed
	 * 1000 ms; later ticks align themselves. It also reveals the seek bar row, which page changes
	 * hide.
	 */
	@OnClick(R.id.playBtn)
	void playBtnClick() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mHandler.removeCallbacks(mChangeSeekbarRunnable);
		} else {
			mMediaPlayer.start();
			ivVdThum.setVisibility(View.GONE);
			mHandler.postDelayed(mChangeSeekbarRunnable, 1000);
		}
		updatePlayBtnImage();
		rlSeekBar.setVisibility(View.VISIBLE);
	}


	@OnClick(R.id.ibFullScreen)
	void ibFullScreenClick() {
		// Orientation comes from the system resources' configuration: portrait requests landscape
		// and switches to the exit-full icon, and any other value requests portrait.
		int ori = Resources.getSystem().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏转换横屏
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ibFullScreen.setBackgroundResource(R.drawable.video_exit_full);
		} else {
			//横屏转换竖屏
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ibFullScreen.setBackgroundResource(R.drawable.video_full);
		}
	}

	@OnClick(R.id.surfaceView)
	public void onSurfaceViewClick() {
		// In portrait with the thumbnail showing, a tap does nothing. Otherwise, in portrait it
		// toggles the play button.
		if (ivVdThum.getVisibility() == View.VISIBLE && !isFull) {
			return;
		}
		if (!isFull) {
			updatePlayBtnImage();
			mIvPlayBtn.setVisibility(mIvPlayBtn.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			return;
		}
		// In landscape, a tap slides the control bar in or out; hiding by hand cancels the pending
		// auto-hide.
		if (isSeeekbarHide) {
			showSeekBar();
			isSeeekbarHide = false;
		} else {
			mHandler.removeCallbacks(hideSeekbarRunnable);
			hideSeekbarWithAnimator();
			isSeeekbarHide = true;
		}
	}

	/**
	 * Removing before posting keeps a single pending auto-hide, restarting the five-second timer.
	 */
	private void showSeekBar() {
		updatePlayBtnImage();
		rlSeekBar.animate().translationY(0).setDuration(500).start();
		mIvPlayBtn.animate().alpha(1f).setDuration(500).start();
		mHandler.removeCallbacks(hideSeekbarRunnable);
		mHandler.postDelayed(hideSeekbarRunnable, 5000);
	}

	private void hideSeekbarWithAnimator() {
		// Shifting by its own height moves the bar below the video's bottom edge, which it is
		// aligned to in landscape. At alpha 0 the button stays in place and still receives clicks.
		rlSeekBar.animate().translationY(rlSeekBar.getHeight()).setDuration(500).start();
		mIvPlayBtn.animate().alpha(0f).setDuration(500).start();
	}

	private void updatePlayBtnImage() {
		mIvPlayBtn.setImageResource(mMediaPlayer.isPlaying() ? R.drawable.video_pause : R.drawable.album_video_play_pre);
	}

	/**
	 * 设置surfaceView的高度
	 */
	private void setSurfaceViewHeight() {
		Configuration config = this.getResources().getConfiguration(); //获取设置的配置信息
		// Portrait uses a 4:3 box; landscape or any other orientation uses 16:9.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutPortrait(4, 3);
		} else {
			layoutLandScape(16, 9);
		}
	}

	/**
	 * The box is screen wide and width / w * h tall; 1080 at 4:3 gives 810, and at 16:9, as
	 * onConfigurationChanged passes, 607.
	 */
	private void layoutPortrait(int w, int h) {
		int screenWidth = ScreenUtil.screenWidth;
		int newHeight = (int) (screenWidth * 1d / w * h);
		L.d("newConfig-" + newHeight + " : " + screenWidth);
		RelativeLayout.LayoutParams mSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth, newHeight);
		mSurfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlLayoutVideo.setLayoutParams(mSurfaceViewLayoutParams);
		mVideoSeekBar.setVideoStatus(false);
		ivVideoBack.setVisibility(View.GONE);
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
		rlParams.topMargin = ScreenUtil.dip2px(15);
		rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		rlParams.addRule(RelativeLayout.BELOW, R.id.rlLayoutVideo);
		// Anchor 0 removes the bottom alignment set by the landscape layout, leaving the row 15dp
		// below the video.
		rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
		rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
		rlSeekBar.setLayoutParams(rlParams);
		mVideoSeekBar.setVideoStatus(false);
		isFull = false;
		BusUtil.postEvent(new CamPlayFullEvent(false));
	}

	/**
	 * The box is screenHeight wide and screenHeight * h / w tall, centred; 1920 at 16:9 gives 1920
	 * by 1080.
	 */
	private void layoutLandScape(int w, int h) {
		int newHeight = ScreenUtil.screenHeight;
		int newWidth = (int) (newHeight * 1d * h / w);
		L.d("newConfig--" + newWidth + " : " + newHeight);
		RelativeLayout.LayoutParams mSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(newHeight, newWidth);
		mSurfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlLayoutVideo.setLayoutParams(mSurfaceViewLayoutParams);
		mVideoSeekBar.setVideoStatus(false);
		ivVideoBack.setVisibility(View.VISIBLE);
		rlSeekBar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
		rlParams.topMargin = 0;
		rlParams.height = ScreenUtil.dip2px(50);
		rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
		// The row now overlays the video's bottom edge at 50dp instead of sitting below it.
		rlParams.addRule(RelativeLayout.BELOW, 0);
		rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlLayoutVideo);
		rlSeekBar.setBackgroundResource(R.color.video_play_seekbar_bg);
		rlSeekBar.setLayoutParams(rlParams);
		mVideoSeekBar.setVideoStatus(true);
		isFull = true;
		BusUtil.postEvent(new CamPlayFullEvent(true));
		// Controls slide out after five seconds unless a tap or showSeekBar restarts the timer.
		mHandler.postDelayed(hideSeekbarRunnable, 5000);
	}

	/**
	 * Rewinds to 0 and shows the thumbnail; zeroing currentTime stops surfaceCreated from resuming
	 * a finished video.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		ivVdThum.setVisibility(View.VISIBLE);
		mIvPlayBtn.setImageResource(R.drawable.album_video_play_nor);
		currentTime = 0;
		mp.seekTo(currentTime);
		mVideoSeekBar.setProgress(currentTime);
		mHandler.removeCallbacks(mChangeSeekbarRunnable);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ivVdThum.setVisibility(View.VISIBLE);
		mMediaPlayer.stop();
		mHandler.removeCallbacks(mChangeSeekbarRunnable);
		// The dialog appears once until a page change clears the flag. Its right button hands the
		// file to an outside viewer as a file URI with type video/mp4.
		if (!isSystemErrorShow) {
			isSystemErrorShow = true;
			getHelper().showDialog(R.string.system_error, new CommonDialogClickListener() {
				@Override
				public void onDialogLeftBtnClick(CommonDialogFragment dialog) {
				}

				@Override
				public void onDialogRightBtnClick(CommonDialogFragment dialog) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setDataAndType(Uri.parse("file://" + mMediaPath), "video/mp4");
					startActivity(it);
				}
			});
		}
		// Returning false tells MediaPlayer the error was not handled, so onCompletion is also
		// called.
		return false;
	}

	/**
	 * Only sets the seek bar length and start offset; playback waits for the play button or a
	 * surface resume.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mPlayPosition != 0) {
			mp.seekTo(mPlayPosition);
		}
		mVideoSeekBar.setVideoLength(mp.getDuration());
		mVideoSeekBar.setProgress(mPlayPosition);
	}

	Runnable hideSeekbarRunnable = new Runnable() {
		@Override
		public void run() {
			isSeeekbarHide = true;
			hideSeekbarWithAnimator();
		}
	};

	@OnClick(R.id.ivVideoBack)
	public void ivVideoBackClick() {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ibFullScreen.setBackgroundResource(R.drawable.video_full);
	}

	/**
	 * Progress is in milliseconds, since the bar's length is the duration and ticks pass the
	 * current position.
	 */
	@Override
	public void onSeekBarChanged(int progress) {
		mMediaPlayer.seekTo(progress);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutLandScape(16, 9);
			ibFullScreen.setBackgroundResource(R.drawable.video_exit_full);
			L.d("normal screen");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Controls are snapped back into view and the pending auto-hide is cancelled, so the
			// bar is not slid away in portrait.
			rlSeekBar.animate().translationY(0).setDuration(100).start();
			mIvPlayBtn.animate().alpha(1f).setDuration(100).start();
			mHandler.removeCallbacks(hideSeekbarRunnable);
			layoutPortrait(16, 9);
			ibFullScreen.setBackgroundResource(R.drawable.video_full);
			L.d("full screen");
		}
	}

	/**
	 * Reschedules itself only while playing, so pausing, stopping or completion ends the chain.
	 */
	Runnable mChangeSeekbarRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mVideoSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
				int delayposttime = 1000 - (mMediaPlayer.getCurrentPosition() % 1000);
				mHandler.postDelayed(this, delayposttime);
			}
		}
	};

	private boolean isSystemErrorShow;
	@Subscribe
	public void onPageSelectEvent(PageSelectEvent event) {
		if (mMediaPlayer != null) {
			isSystemErrorShow = false;
			ivVdThum.setVisibility(View.VISIBLE);
			rlSeekBar.setVisibility(View.GONE);
			stopPlay();
		}
	}

	private void stopPlay() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.seekTo(0);
			mVideoSeekBar.setProgress(0);
			mHandler.removeCallbacks(mChangeSeekbarRunnable);
			mMediaPlayer.pause();
			updatePlayBtnImage();
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * The player is released before the views are unbound.
	 */
	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(hideSeekbarRunnable);
		release();
		ButterKnife.unbind(this);
		BusUtil.unregister(this);
		super.onDestroy();
	}
}
