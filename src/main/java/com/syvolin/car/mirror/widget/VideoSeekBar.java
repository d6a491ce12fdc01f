/*
 * Wraps a SeekBar and two time labels, inflated from a layout, as a centered child of this frame
 * and shows a video position in milliseconds as elapsed and total time. setVideoLength sets the
 * bar's range and the total label. setProgress moves both the thumb and the elapsed label. User
 * drags are forwarded to an OnSeekBarChangedListener, and setVideoStatus swaps text sizes,
 * padding, bar height and progress drawable between portrait and landscape.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.utils.ReflectionUtil;
import com.syvolin.car.mirror.utils.UIUtils;

public class VideoSeekBar extends FrameLayout implements OnSeekBarChangeListener {
	private SeekBar seekVideo;
	private TextView tvStarttime;
	private TextView tvTotaltime;

	private int videoLength;

	private OnSeekBarChangedListener onSeekBarChangedListener;

	public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoSeekBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = View.inflate(getContext(), R.layout.widget_seekbar, null);
		seekVideo = (SeekBar) view.findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvStarttime = (TextView) view.findViewById(R.id.tvStarttime);
		tvTotaltime = (TextView) view.findViewById(R.id.tvTotaltime);

		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		addView(view, params);

		// Runs after the views are looked up because it restyles them; each new instance starts
		// with portrait styling.
		setVideoStatus(false);

	}

	public void setOnSeekBarChangedListener(OnSeekBarChangedListener onSeekBarChangedListener) {
		this.onSeekBarChangedListener = onSeekBarChangedListener;
	}

	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
		tvStarttime.setText("00:00");
		tvTotaltime.setText(setTime(videoLength));
		seekVideo.setMax(videoLength);
	}

	public void setProgress(int progress) {
		tvStarttime.setText(setTime(progress));
		seekVideo.setProgress(progress);
	}

	public void setBufferValue(int buffer) {
		int maxValue = seekVideo.getMax();
		// buffer is a percentage of whatever max is set at the time, so it depends on
		// setVideoLength; buffer 50 with max 60000 gives a secondary progress of 30000.
		seekVideo.setSecondaryProgress((int) (buffer / 100f * maxValue));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are forwarded, and only when a listener is set; without one, dragging
		// moves the thumb but leaves the elapsed label unchanged.
		if (fromUser && onSeekBarChangedListener != null) {
			onSeekBarChangedListener.onSeekBarChanged(progress);
			setProgress(progress);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private String setTime(int time) {

		// The millisecond input becomes whole seconds, hh takes the whole minutes and mm the
		// leftover seconds, each padded to two digits; 125000 gives 125 s, hh 2, mm 5 and "02:05",
		// while hh of 100 or more prints three digits.
		int second = time / 1000;
		int hh = second / 60;
		int mm = second % 60;

		String str = null;
		if (hh < 10) {
			if (mm < 10) {
				str = "0" + hh + ":0" + mm;
			} else {
				str = "0" + hh + ":" + mm;
			}
		} else {
			if (mm < 10) {
				str = hh + ":0" + mm;
			} else {
				str = hh + ":" + mm;
			}
		}

		return str;
	}

	public void setVideoStatus(boolean isLandscape) {
		if (isLandscape) {
			tvStarttime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UIUtils.getResources().getDimension(R.dimen.seekbar_landscape_textsize));
			tvTotaltime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UIUtils.getResources().getDimension(R.dimen.seekbar_landscape_textsize));
			// Horizontal padding comes from the landscape dimension, while top and bottom copy
			// this container's own padding.
			seekVideo.setPadding(UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_landscape_interval),
					this.getPaddingTop(),
					UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_landscape_interval),
					this.getPaddingBottom());
			// Writes the landscape height into the SeekBar field named mMaxHeight through
			// ReflectionUtil.
			ReflectionUtil.setFieldValue(seekVideo, "mMaxHeight",
					UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_landscape_height));
			seekVideo.setProgressDrawable(getResources().getDrawable(R.drawable.progress_holo_light_landscape));
		} else {
			tvStarttime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UIUtils.getResources().getDimension(R.dimen.seekbar_portrait_textsize));
			tvTotaltime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UIUtils.getResources().getDimension(R.dimen.seekbar_portrait_textsize));
			seekVideo.setPadding(UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_portrait_interval),
					this.getPaddingTop(),
					UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_portrait_interval),
					this.getPaddingBottom());
			ReflectionUtil.setFieldValue(seekVideo, "mMaxHeight",
					UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_portrait_height));
			seekVideo.setProgressDrawable(getResources().getDrawable(R.drawable.progress_holo_light));
		}
	}

	public interface OnSeekBarChangedListener {
		void onSeekBarChanged(int progress);
	}

}
