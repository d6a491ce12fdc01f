/*
 * Draws a horizontal gauge: a background strip, a fill whose length and color depend on where
 * progressNum falls among the alertNum, warnNum and maxNum thresholds, small threshold ticks on
 * the bottom edge, a title on the left and the value with its unit on the right. The constructor
 * reads every setting from XML attributes with defaults. onSizeChanged records the size that
 * onDraw lays everything out in. Each setter stores one value and calls invalidate so the next
 * onDraw uses it. warn_type selects a two-zone layout (1) or a three-zone layout (2), and the
 * thresholds are only checked while drawing.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.utils.ScreenUtil;

public class TireShowProgressBar extends View {

	private TextPaint textPaint;
	private Paint paint;
	/**
	 * Both stay 0 until onSizeChanged runs, and every x position in onDraw is measured from width.
	 */
	private int width;
	private int height;
	
	private int titleColor;
	private int titleSize;
	private int numColor;
	private int numSize;
	private int unitColor;
	private int unitSize;
	
	private int bgColor;
	
	private int normalColor;
	private int alertColor;
	private int warnColor;

	private int alertNum;
	private int warnNum;
	private int maxNum;
	private float progressNum;

	private String title;
	private String unit;
	
	// 警告类型:1.没有红色的数值，2.有红色的数值
	private int warn_type;

	/**
	 * Distance in pixels from the right edge where the last zone (warnNum to maxNum) starts in
	 * mode 2; the middle zone gets alertPointDimension minus this many pixels, which is positive
	 * only when this is the smaller of the two.
	 */
	private int warnPointDimension;

	/**
	 * Distance in pixels from the right edge where the zone above alertNum starts and where the
	 * first tick is drawn; the normal zone gets the rest of the width.
	 */
	private int alertPointDimension;

	private int pointWidth;
	private int pointHeight;
	
	private Typeface fontFace;
	
	public TireShowProgressBar(Context context) {
		this(context, null);
	}

	public TireShowProgressBar(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public TireShowProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.TireShowProgressBar);
		titleColor = mTypedArray.getColor(R.styleable.TireShowProgressBar_shapb_title_color, 0xffffffff);
		titleSize = mTypedArray.getDimensionPixelSize(R.styleable.TireShowProgressBar_shapb_title_size, ScreenUtil.dip2px(14.0f));
		numColor = mTypedArray.getColor(R.styleable.TireShowProgressBar_shapb_num_color, this.getResources().getColor(R.color.cardetail_obd_num_color));
		numSize = mTypedArray.getDimensionPixelSize(R.styleable.TireShowProgressBar_shapb_num_size, ScreenUtil.dip2px(17f));
		unitColor = mTypedArray.getColor(R.styleable.TireShowProgressBar_shapb_unit_color, this.getResources().getColor(R.color.cardetail_obd_text_color));
		unitSize = mTypedArray.getDimensionPixelSize(R.styleable.TireShowProgressBar_shapb_unit_size, ScreenUtil.dip2px(9f));
		bgColor = mTypedArray.getColor(R.styleable.TireShowProgressBar_shapb_bg_color, this.getResources().getColor(R.color.cardetail_pb_bg));
		normalColor = mTypedArray.getColor(R.styleable.TireShowProgressBar_shapb_normal_color, this.getResources().getColor(R.color.cardetail_normal));
		alertColor = mTypedArray.getColor(R.styleable.TireShowProgressBar_shapb_alert_color, this.getResources().getColor(R.color.cardetail_alert));
		warnColor = mTypedArray.getColor(R.styleable.TireShowProgressBar_shapb_warn_color, this.getResources().getColor(R.color.cardetail_warn));
		alertNum = mTypedArray.getInt(R.styleable.TireShowProgressBar_shapb_alert_num, 12);
		warnNum = mTypedArray.getInt(R.styleable.TireShowProgressBar_shapb_warn_num, 15);
		maxNum = mTypedArray.getInt(R.styleable.TireShowProgressBar_shapb_max_num,15);
		// The XML value is read as an int, so only setProgressNum can give a fractional value.
		progressNum = mTypedArray.getInt(R.styleable.TireShowProgressBar_shapb_progress,13);
		// getString yields null when the attribute is absent, so title and unit need to come from
		// XML or the setters before drawing.
		title = mTypedArray.getString(R.styleable.TireShowProgressBar_shapb_title);
		unit = mTypedArray.getString(R.styleable.TireShowProgressBar_shapb_unit);
		warn_type = mTypedArray.getInt(R.styleable.TireShowProgressBar_shapb_warn_type,1);
		// The defaults are 50dp and 100dp, which keep the warn zone inside the span that starts at
		// the alert point.
		warnPointDimension = mTypedArray.getDimensionPixelSize(R.styleable.TireShowProgressBar_shapb_warn_point_dimension, ScreenUtil.dip2px(50f));
		alertPointDimension = mTypedArray.getDimensionPixelSize(R.styleable.TireShowProgressBar_shapb_alert_point_dimension, ScreenUtil.dip2px(100f));
		pointWidth = ScreenUtil.dip2px(2f);
		pointHeight = ScreenUtil.dip2px(5.67f);
		mTypedArray.recycle();
		// Loaded once per instance and applied only to the numeric value in onDraw.
		fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/dincond_medium.otf");
	}

	private void init(){
		paint = new Paint();
		textPaint = new TextPaint();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// These checks keep the divisors (maxNum - alertNum), (warnNum - alertNum) and (maxNum -
		// warnNum) used below positive; with the XML defaults (12, 15, 15) mode 1 passes but mode
		// 2 throws until warnNum or maxNum is changed.
		if(warn_type == 1 && alertNum >= maxNum)
			throw new RuntimeException("alertNum must less than maxNum");
		if(warn_type == 2){
			if(alertNum >= warnNum)
				throw new RuntimeException("alertNum must less than warnNum");
			if(warnNum >= maxNum)
				throw new RuntimeException("warnNum must less than maxNum" + "---warnNum=" + warnNum + "--maxNum=" + maxNum);
		}

		paint.setStyle(Style.FILL);
		paint.setColor(bgColor);
		//使图像的锯齿变的平滑
		paint.setAntiAlias(true);
		//绘制背景颜色
		canvas.drawRect(0, 0, width, height, paint);
		//绘制状态颜色,两种模式绘制不同
		if(warn_type == 1){
			
			// Mode 1 has two zones: 0 to width - alertPointDimension stands for 0..alertNum, and
			// the last alertPointDimension pixels stand for alertNum..maxNum. With width 400,
			// alertPointDimension 100, alertNum 12 and maxNum 15, progress 6 fills 300 * 6/12 =
			// 150 px in normalColor, progress 13 fills 300 px plus 100 * 1/3 = 33 px in
			// alertColor, and anything above 15 fills the whole bar.
			if(progressNum <= alertNum){
				//绘制正常颜色
				paint.setColor(normalColor);
				// progressNum is a float, so the ratio uses float division even though alertNum is
				// an int.
				int tempWidth = (int) ((width - alertPointDimension) * (progressNum / alertNum));
				canvas.drawRect(0, 0, tempWidth, height, paint);
			}else if(progressNum <= maxNum){
				//绘制警告颜色
				paint.setColor(alertColor);
				canvas.drawRect(0, 0, width - alertPointDimension, height, paint);
				int tempWidth = (int) ((alertPointDimension) * ((progressNum - alertNum) / (maxNum - alertNum)));
				canvas.drawRect(width - alertPointDimension, 0, width - alertPointDimension + tempWidth, height, paint);
			}else{
				//绘制警告颜色
				paint.setColor(alertColor);
				canvas.drawRect(0, 0, width, height, paint);
			}
			//绘制警告数值标记
			paint.setColor(Color.parseColor("#55000000"));
			// Tick centered on the alert boundary, pointWidth wide and pointHeight tall, resting
			// on the bottom edge.
			canvas.drawRect(width - alertPointDimension - (pointWidth / 2), height - pointHeight, width - alertPointDimension + (pointWidth / 2), height, paint);
		}else if(warn_type == 2){
			
			// Mode 2 has three zones: normal up to width - alertPointDimension, alert from there
			// to width - warnPointDimension (alertNum..warnNum), and warn over the last
			// warnPointDimension pixels (warnNum..maxNum). Each branch first paints the finished
			// zones in the current state's color, then the partial part of the current zone. With
			// width 400, zones of 100 and 50 px and thresholds 10, 14, 16, progress 12 fills 300
			// px plus 50 * 2/4 = 25 px in alertColor.
			if(progressNum <= alertNum){
				//绘制正常颜色
				paint.setColor(normalColor);
				int tempWidth = (int) ((width - alertPointDimension) * (progressNum / alertNum));
				canvas.drawRect(0, 0, tempWidth, height, paint);
			}else if(progressNum <= warnNum){
				//绘制警告颜色
				paint.setColor(alertColor);
				canvas.drawRect(0, 0, width - alertPointDimension, height, paint);
				int tempWidth = (int) ((alertPointDimension - warnPointDimension) * ((progressNum - alertNum) / (warnNum - alertNum)));
				canvas.drawRect(width - alertPointDimension, 0, width - alertPointDimension + tempWidth, height, paint);
			}else if(progressNum <= maxNum){
				//绘制报警颜色
				paint.setColor(warnColor);
				canvas.drawRect(0, 0, width - warnPointDimension, height, paint);
				int tempWidth = (int) ((warnPointDimension) * ((progressNum - warnNum) / (maxNum - warnNum)));
				canvas.drawRect(width - warnPointDimension, 0, width - warnPointDimension + tempWidth, height, paint);
			}else{
				//绘制报警颜色
				paint.setColor(warnColor);
				canvas.drawRect(0, 0, width, height, paint);
			}
			//绘制警告数值标记
			paint.setColor(Color.parseColor("#55000000"));
			canvas.drawRect(width - alertPointDimension - (pointWidth / 2), height - pointHeight, width - alertPointDimension + (pointWidth / 2), height, paint);
			//绘制报警数值标记
			paint.setColor(Color.parseColor("#ff0000"));
			// Second tick, on the warn boundary.
			canvas.drawRect(width - warnPointDimension - (pointWidth / 2), height - pointHeight, width - warnPointDimension + (pointWidth / 2), height, paint);
		}
		
		//绘制标题
		textPaint.reset();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setTextSize(titleSize);
		textPaint.setColor(titleColor);
		// Centers text vertically: ascent is negative, so subtracting half of (descent + ascent)
		// moves the baseline down by half the glyph height; height 60, ascent -20 and descent 5
		// give 30 + 7.5, truncated to 37.
		int baseY = (int) (height / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
		canvas.drawText(title, ScreenUtil.dip2px(11f), baseY, textPaint);
		
		//绘制单位
		textPaint.setTextAlign(Align.RIGHT);
		textPaint.setTextSize(unitSize);
		textPaint.setColor(unitColor);
		baseY = (int) (ScreenUtil.dip2px(13f) + (unitSize / 2) - (textPaint.descent() + textPaint.ascent()) / 2);
		canvas.drawText(unit, width - ScreenUtil.dip2px(9f), baseY, textPaint);
		// Measured after switching to unitSize so the width matches the drawn unit; the value is
		// then right-aligned 4dp (13dp - 9dp) left of the unit's left edge.
		float unitLenth = textPaint.measureText(unit);
		
		//绘制数字
		textPaint.setTextAlign(Align.RIGHT);
		textPaint.setTextSize(numSize);
		textPaint.setColor(numColor);
		textPaint.setTypeface(fontFace);
		textPaint.measureText(progressNum + "");
		baseY = (int) (height / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
		// The float is turned into text by concatenation, so 13 shows as "13.0".
		canvas.drawText(progressNum + "", width - ScreenUtil.dip2px(13f) - unitLenth, baseY, textPaint);
		
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		invalidate();
	}

	public int getTitleSize() {
		return titleSize;
	}

	/**
	 * Taken as pixels, like the value read from XML.
	 */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
		invalidate();
	}

	public int getNumColor() {
		return numColor;
	}

	public void setNumColor(int numColor) {
		this.numColor = numColor;
		invalidate();
	}

	public int getNumSize() {
		return numSize;
	}

	public void setNumSize(int numSize) {
		this.numSize = numSize;
		invalidate();
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	public int getNormalColor() {
		return normalColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
		invalidate();
	}

	public int getAlertColor() {
		return alertColor;
	}

	public void setAlertColor(int alertColor) {
		this.alertColor = alertColor;
		invalidate();
	}

	public int getWarnColor() {
		return warnColor;
	}

	public void setWarnColor(int warnColor) {
		this.warnColor = warnColor;
		invalidate();
	}

	public int getAlertNum() {
		return alertNum;
	}

	/**
	 * No threshold is checked here; onDraw checks them, so a group of threshold changes only has
	 * to be consistent when the next draw runs.
	 */
	public void setAlertNum(int alertNum) {
		this.alertNum = alertNum;
		invalidate();
	}

	public int getWarnNum() {
		return warnNum;
	}

	public void setWarnNum(int warnNum) {
		this.warnNum = warnNum;
		invalidate();
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		invalidate();
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
		invalidate();
	}

	public int getWarn_type() {
		return warn_type;
	}

	/**
	 * Values other than 1 and 2 skip both the threshold checks and the fill, leaving only the
	 * background and text.
	 */
	public void setWarn_type(int warn_type) {
		this.warn_type = warn_type;
		invalidate();
	}

	public float getProgressNum() {
		return progressNum;
	}

	/**
	 * Only schedules a redraw; the fill length and color are recomputed from this value in onDraw.
	 */
	public void setProgressNum(float progressNum) {
		this.progressNum = progressNum;
		invalidate();
	}

	public int getWarnPointDimension() {
		return warnPointDimension;
	}

	public void setWarnPointDimension(int warnPointDimension) {
		this.warnPointDimension = warnPointDimension;
		invalidate();
	}

	public int getAlertPointDimension() {
		return alertPointDimension;
	}

	public void setAlertPointDimension(int alertPointDimension) {
		this.alertPointDimension = alertPointDimension;
		invalidate();
	}

	public int getUnitColor() {
		return unitColor;
	}

	public void setUnitColor(int unitColor) {
		this.unitColor = unitColor;
		invalidate();
	}

	public int getUnitSize() {
		return unitSize;
	}

	public void setUnitSize(int unitSize) {
		this.unitSize = unitSize;
		invalidate();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

}
