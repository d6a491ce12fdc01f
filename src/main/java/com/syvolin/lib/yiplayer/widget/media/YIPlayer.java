/*
 * Binds the controls of a player layout to its IjkVideoView by view id, and keeps them in step
 * with playback through a main-thread Handler. updateProgress refreshes the seek bar and the times
 * once a second while playing. hideControls hides the top and bottom boxes when show's timeout
 * runs out. Nothing here calls onResume, onDestroy, onConfigurationChanged or endGesture; the
 * hosting screen does, and a GestureDetector built on PlayerGestureListener feeds the drags and
 * taps. Each view is looked up when used and skipped if the layout lacks it.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvolin.lib.yiplayer.R;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player's controls around an IjkVideoView (the app_video_* views of a layout such as
 * yi_player): play and pause, the seek bar with its times, full screen, and gestures for
 * seeking, volume and brightness. Playback starts only when asked. Both player types hand on to
 * the same player here.
 */
public class YIPlayer {

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    private final Activity activity;
    private final View root;
    private final IjkVideoView videoView;
    private final SeekBar seekBar;
    private final AudioManager audioManager;
    /**
     * Uses the main looper, so posted runnables touch views on the UI thread whichever thread
     * builds the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showNavIcon = true;
    /**
     * Set by pause to whether playback was running just before, whatever caused the pause; read by
     * onResume.
     */
    private boolean wasPlaying;
    private Runnable completeListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    /**
     * The seek target in ms chosen by a horizontal drag, or -1 when none is pending.
     */
    private long newPosition = -1;

    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            visibility(R.id.app_video_top_box, View.GONE);
            visibility(R.id.app_video_bottom_box, View.GONE);
        }
    };

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            if (duration > 0) {
                // The bar runs from 0 to 1000 (set in the constructor). For example, 30000 ms of
                // 120000 gives 1000 * 30000 / 120000 = 250. The long product keeps positions past
                // about 35 minutes from overflowing int.
                seekBar.setProgress((int) (1000L * position / duration));
                text(R.id.app_video_endTime, time(duration));
            }
            text(R.id.app_video_currentTime, time(position));
            if (videoView.isPlaying()) {
                // Reschedules only while playing; start, show and every info event post it again
                // to restart the loop.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public YIPlayer(Activity activity) {
        this(activity, 0);
    }

    public YIPlayer(Activity activity, int playerType) {
        // The Activity's content view is the root, so video_view and the app_video_* views must be
        // in its layout.
        this(activity, activity.findViewById(android.R.id.content), playerType);
    }

    public YIPlayer(View rootView) {
        this(rootView, 0);
    }

    public YIPlayer(View rootView, int playerType) {
        // The root view's context must lead, through ContextWrapper base contexts, to an Activity.
        this(activityOf(rootView.getContext()), rootView, playerType);
    }

    private YIPlayer(Activity activity, View root, int playerType) {
        this.activity = activity;
        this.root = root;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        videoView = (IjkVideoView) root.findViewById(R.id.video_view);
        seekBar = (SeekBar) root.findViewById(R.id.app_video_seekBar);
        if (seekBar != null) {
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && videoView.getDuration() > 0) {
                        // Maps bar progress back to ms: progress 250 of a 120000 ms video seeks to
                        // 30000. Only user moves seek, so updateProgress setting the bar does not
                        // feed back into seeking.
                        videoView.seekTo((int) ((long) videoView.getDuration() * progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    // The controls stay up while the bar is held; letting go restarts the 3 s hide
                    // timer.
                    handler.removeCallbacks(hideControls);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    show(3000);
                }
            });
        }
        videoView.setOnCompletionListener(mp -> {
            statusChange(R.drawable.ic_play_arrow_white_24dp);
            if (completeListener != null) {
                completeListener.run();
            }
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            // Any info event restarts the progress loop, which had stopped once isPlaying turned
            // false.
            handler.removeCallbacks(updateProgress);
            handler.post(updateProgress);
            if (infoListener != null) {
                infoListener.onInfo(what, extra);
            }
            return false;
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            status(R.string.small_problem);
            if (errorListener != null) {
                errorListener.onError(what, extra);
            }
            // Returning true tells the view the error has been handled.
            return true;
        });
        View play = root.findViewById(R.id.app_video_play);
        if (play != null) {
            play.setOnClickListener(v -> {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            });
        }
        View fullscreen = root.findViewById(R.id.app_video_fullscreen);
        if (fullscreen != null) {
            fullscreen.setOnClickListener(v -> toggleFullScreen());
        }
        View finish = root.findViewById(R.id.app_video_finish);
        if (finish != null) {
            finish.setOnClickListener(v -> {
                // The finish button leaves landscape first, and finishes the activity only from
                // portrait.
                if (isLandscape()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.finish();
                }
            });
        }
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers, such as a themed wrapper, until it reaches an Activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Shows the controls; they hide again after timeout ms (Integer.MAX_VALUE: they stay).
     */
    public void show(int timeout) {
        if (showNavIcon) {
            visibility(R.id.app_video_top_box, View.VISIBLE);
        }
        visibility(R.id.app_video_bottom_box, View.VISIBLE);
        handler.removeCallbacks(hideControls);
        // Integer.MAX_VALUE skips the timer. The removeCallbacks just above still cancels any
        // pending hide, so the controls stay up.
        if (timeout < Integer.MAX_VALUE) {
            handler.postDelayed(hideControls, timeout);
        }
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    public void setUrl(String url) {
        // Only sets the source; IjkVideoView opens it at once only if playback was already
        // requested.
        videoView.setVideoPath(url);
        visibility(R.id.app_video_status, View.GONE);
    }

    public void play(String url) {
        // An empty or null url shows the status message and leaves the current video as it is.
        if (TextUtils.isEmpty(url)) {
            status(R.string.giraffe_player_url_empty);
            return;
        }
        setUrl(url);
        start();
    }

    public void setTitle(String title) {
        text(R.id.app_video_title, title);
    }

    public void start() {
        videoView.start();
        statusChange(R.drawable.ic_pause_arrow_white_24dp);
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    public void pause() {
        // Read before pausing, since isPlaying is false afterwards.
        wasPlaying = isPlaying();
        videoView.pause();
        statusChange(R.drawable.ic_play_arrow_white_24dp);
    }

    public void stop() {
        videoView.stopPlayback();
        // Removes both the pending hide and the progress loop.
        handler.removeCallbacksAndMessages(null);
        statusChange(R.drawable.ic_play_arrow_white_24dp);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setShowNavIcon(boolean show) {
        showNavIcon = show;
        // The top box changes at once, and show checks the flag again each time it runs.
        visibility(R.id.app_video_top_box, show ? View.VISIBLE : View.GONE);
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        videoView.setOnVideoSizeChangedListener(listener);
    }

    public YIPlayer onComplete(Runnable listener) {
        completeListener = listener;
        return this;
    }

    public YIPlayer onInfo(OnInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public YIPlayer onError(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    /**
     * Back on screen, playback goes on if it was going when the player was paused.
     */
    public void onResume() {
        if (wasPlaying) {
            start();
        }
    }

    public void onDestroy() {
        stop();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ImageView fullscreen = (ImageView) root.findViewById(R.id.app_video_fullscreen);
        if (fullscreen != null) {
            fullscreen.setImageResource(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? R.drawable.ic_fullscreen_exit_white_36dp : R.drawable.ic_fullscreen_white_24dp);
        }
    }

    /**
     * Ends a seek, volume or brightness gesture: a seek takes effect, and the box goes away.
     */
    public void endGesture() {
        // Nothing in PlayerGestureListener calls this, so a dragged seek is applied only here.
        // Resetting to -1 keeps it from being applied twice.
        if (newPosition >= 0) {
            videoView.seekTo((int) newPosition);
            newPosition = -1;
        }
        visibility(R.id.app_video_center_box, View.GONE);
        visibility(R.id.app_video_volume_box, View.GONE);
        visibility(R.id.app_video_brightness_box, View.GONE);
        visibility(R.id.app_video_fastForward_box, View.GONE);
    }

    private void toggleFullScreen() {
        // Flips the orientation; onConfigurationChanged then swaps the fullscreen icon.
        activity.setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void statusChange(int icon) {
        View play = root.findViewById(R.id.app_video_play);
        if (play instanceof ImageView) {
            ((ImageView) play).setImageResource(icon);
        }
    }

    private void status(int message) {
        visibility(R.id.app_video_status, View.VISIBLE);
        text(R.id.app_video_status_text, activity.getString(message));
    }

    private void visibility(int id, int visibility) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void text(int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static String time(long ms) {
        // Minutes are not capped at 59: 125000 ms prints 02:05, and 3700000 ms is 3700 s, printed
        // 61:40.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Horizontal drags seek; vertical drags change the volume on the right half and the
     * brightness on the left; a tap shows or hides the controls.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean horizontal;
        private boolean volume;
        /**
         * Direction and side are chosen on a drag's first scroll and kept until the next onDown.
         */
        private boolean decided;
        private int startVolume;
        private float startBrightness;

        @Override
        public boolean onDown(MotionEvent e) {
            decided = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent start, MotionEvent now, float distanceX, float distanceY) {
            float dx = now.getX() - start.getX();
            // Inverted, so dragging upward gives a positive dy.
            float dy = start.getY() - now.getY();
            if (!decided) {
                // distanceX and distanceY are the latest step, so the first movement decides the
                // direction.
                horizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                volume = start.getX() > root.getWidth() / 2f;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float current = activity.getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so 0.5
                // is the starting point then.
                startBrightness = current < 0 ? 0.5f : current;
                decided = true;
            }
            visibility(R.id.app_video_center_box, View.VISIBLE);
            if (horizontal) {
                int duration = videoView.getDuration();
                long position = videoView.getCurrentPosition();
                // A full-width drag moves at most 100 s. With width 1000 px, dx 500 and a 600000
                // ms video, the offset is 500 / 1000 * 100000 = 50000 ms. The offset is added to
                // the position at each scroll, with dx measured from the drag's start, and the
                // result is clamped to 0..duration.
                newPosition = Math.max(0, Math.min(duration, position + (long) (dx / root.getWidth() * Math.min(duration, 100000))));
                visibility(R.id.app_video_fastForward_box, View.VISIBLE);
                text(R.id.app_video_fastForward_target, time(newPosition) + "/");
                text(R.id.app_video_fastForward_all, time(duration));
            } else if (volume) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // A full-height drag spans the whole range: height 800, dy 200 and max 15 give
                // round(3.75) = 4 steps above the start, clamped to 0..max.
                int level = Math.max(0, Math.min(max, startVolume
                        + Math.round(dy / root.getHeight() * max)));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
                visibility(R.id.app_video_volume_box, View.VISIBLE);
                text(R.id.app_video_volume, max == 0 ? "0%" : level * 100 / max + "%");
            } else {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                float brightness = startBrightness;
                // Same scale for brightness: dy 400 of height 800 adds 0.5. The 0.01 floor keeps
                // the window from going fully dark.
                lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + dy / root.getHeight()));
                activity.getWindow().setAttributes(lp);
                visibility(R.id.app_video_brightness_box, View.VISIBLE);
                text(R.id.app_video_brightness, (int) (lp.screenBrightness * 100) + "%");
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View bottom = root.findViewById(R.id.app_video_bottom_box);
            // A tap toggles the controls. A visible bottom box hides both boxes at once; otherwise
            // show brings them back with a 3 s timer.
            if (bottom != null && bottom.getVisibility() == View.VISIBLE) {
                hideControls.run();
            } else {
                show(3000);
            }
            return true;
        }
    }
}
