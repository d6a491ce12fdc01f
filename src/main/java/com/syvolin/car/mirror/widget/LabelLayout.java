/*
 * Builds a settings-style row entirely in code from XML attributes: a vertical LinearLayout
 * holding a horizontal content row and, below it, an optional divider. The constructor reads the
 * LabelLayout styleable and decides which optional children to create: icon, subtitle, custom or
 * text description, logo, indicator and checkbox. Children that were not requested stay null. The
 * getters hand the child views to callers for further styling, so callers must null-check the
 * optional ones, and setEnabled, setChecked and setOnCheckedChangeListener act on the indicator
 * and checkbox only when those exist.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.utils.ScreenUtil;

public class LabelLayout extends LinearLayout {
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CheckBox cbSwitch;
    private LinearLayout llTitle;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvSubtitle;
    /**
     * True when the description is the built-in TextView; false whenever a class name was given,
     * even if creating that class failed.
     */
    private boolean isDescriptionTextView;
    private View descriptionView;
    private View indicatorView;
    private View dividerView;
    private ImageView ivLogo;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Sizes here and below are given in dp and converted through ScreenUtil.dip2px; 54dp is
        // only a minimum height.
        setMinimumHeight(ScreenUtil.dip2px(54));
        setBackgroundColor(Color.WHITE);

        // Attributes are fetched by position in the R.styleable.LabelLayout array, so each index
        // below must match the declared attribute order; the array is recycled at the end of the
        // constructor, after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelLayout, 0, 0);
        Drawable drawable = typedArray.getDrawable(4);
        Drawable drawableLogo = typedArray.getDrawable(7);
        String title = typedArray.getString(9);
        String subTitle = typedArray.getString(8);
        String description = typedArray.getString(2);
        // Defaults to 1, so an arrow indicator appears unless the attribute selects another type.
        int indicatorType = typedArray.getInt(5, 1);
        Drawable drawableCb = typedArray.getDrawable(1);
        // Horizontal row (the LinearLayout default) holding, left to right, icon, title column,
        // description, logo, indicator and checkbox, each only if present.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        int padding = ScreenUtil.dip2px(8);
        // The 16dp left inset goes on the icon when there is one and on the title otherwise; with
        // an icon the title column is instead spaced by an 8dp margin.
        if (drawable != null) {
            ivIcon = new ImageView(context);
            ivIcon.setImageDrawable(drawable);
            ivIcon.setPadding(ScreenUtil.dip2px(16), 0, 0, 0);
            contentLayout.addView(ivIcon);
        }

        llTitle = new LinearLayout(context);
        llTitle.setOrientation(VERTICAL);

        tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setSingleLine();
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (drawable == null) {
            tvTitle.setPadding(ScreenUtil.dip2px(16), 0, 0, 0);
        }
        llTitle.addView(tvTitle);

        if (subTitle != null) {
            tvSubtitle = new TextView(context);
            tvSubtitle.setText(subTitle);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvSubtitle.setTextColor(getResources().getColor(R.color.colorPrimary50));
            // Unlike the title, the subtitle keeps its 16dp left padding even when an icon is
            // present.
            tvSubtitle.setPadding(ScreenUtil.dip2px(16), 0, 0, 0);
            llTitle.addView(tvSubtitle);
        }

        // Zero width with weight 1 makes the title column take whatever width the fixed-size views
        // leave, pushing description, logo, indicator and checkbox to the right.
        LinearLayout.LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        if (drawable != null) {
            lp.leftMargin = padding;
        }
        contentLayout.addView(llTitle, lp);

        // A custom description view class may be given by name; otherwise a plain TextView is used
        String descriptionClass = typedArray.getString(0);
        if (!TextUtils.isEmpty(descriptionClass)) {
            isDescriptionTextView = false;
            try {
                Class<?> clazz = Class.forName(descriptionClass);
                // The class must be a View with a public constructor taking a single Context;
                // otherwise the exception is printed, descriptionView stays null and nothing takes
                // its place.
                descriptionView = (View) clazz.getConstructor(Context.class).newInstance(context);
                contentLayout.addView(descriptionView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isDescriptionTextView = true;
            TextView tvDescription = new TextView(context);
            tvDescription.setText(description);
            tvDescription.setTextColor(getResources().getColor(R.color.colorPrimary50));
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvDescription.setSingleLine(true);
            tvDescription.setEllipsize(TextUtils.TruncateAt.END);
            // Single line, end ellipsis and a 10-em cap keep a long description from taking the
            // width the title column would get.
            tvDescription.setMaxEms(10);
            descriptionView = tvDescription;
            contentLayout.addView(descriptionView);
        }


        if (drawableLogo != null) {
            ivLogo = new RoundImageView(context);
            // The logo is fixed at 35dp by 35dp whatever the drawable's own size.
            LayoutParams logoLlayoutParams = new LayoutParams(ScreenUtil.dip2px(35), ScreenUtil.dip2px(35));
            ivLogo.setImageDrawable(drawableLogo);
            contentLayout.addView(ivLogo, logoLlayoutParams);
        }

        // Type 1 adds an arrow indicator with a 10dp left and 16dp right margin; other types
        // add no view here.
        if (indicatorType != 0) {
            if (indicatorType == 1) {
                indicatorView = new ImageView(context);
                ((ImageView) indicatorView).setImageResource(R.drawable.ic_arrows_right);
            }
            LayoutParams llayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llayoutParams.leftMargin = ScreenUtil.dip2px(10);
            llayoutParams.rightMargin = ScreenUtil.dip2px(16);
            if (indicatorView != null) {
                contentLayout.addView(indicatorView, llayoutParams);
            }
        }

        if (drawableCb != null) {
            cbSwitch = new CheckBox(context);
            // The checkbox starts checked regardless of any attribute.
            cbSwitch.setChecked(true);
            cbSwitch.setButtonDrawable(drawableCb);
            LayoutParams cbLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            cbLayoutParams.rightMargin = ScreenUtil.dip2px(16);
            contentLayout.addView(cbSwitch, cbLayoutParams);
        }
        // Weight 1 gives the content row any extra height (up to the 54dp minimum), so the divider
        // stays at the bottom.
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        addView(contentLayout, llp);

        // The divider is on by default; its height is 2 raw pixels, not dp, and its color falls
        // back to R.color.person_tab_bg.
        boolean addLine = typedArray.getBoolean(6, true);
        if (addLine) {
            dividerView = new View(context);
            int dividerColor = typedArray.getColor(3, getResources().getColor(R.color.person_tab_bg));
            dividerView.setBackgroundColor(dividerColor);
            LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            addView(dividerView, lp2);
        }
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // INVISIBLE rather than GONE keeps the indicator's space, so the row's layout does not
        // shift when it is toggled.
        if (indicatorView != null) {
            indicatorView.setVisibility(enabled ? VISIBLE : INVISIBLE);
        }
    }

    public void setChecked(boolean checked) {
        // Does nothing when the row was declared without a checkbox drawable.
        if (cbSwitch != null) {
            cbSwitch.setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // A null listener is ignored, so this cannot clear a listener set earlier; without a
        // checkbox the call does nothing.
        if ((cbSwitch != null) && (checkedChangeListener != null)) {
            cbSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    public View getDividerView() {
        return dividerView;
    }

    public View getIndicatorView() {
        return indicatorView;
    }

    public ImageView getIconView() {
        return ivIcon;
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public TextView getSubtitleView() {
        return tvSubtitle;
    }

    /**
     * Either the built-in TextView or the reflectively created view, or null if that creation
     * failed.
     */
    public View getDescriptionView() {
        return descriptionView;
    }

    public ImageView getIvLogo() {
        return ivLogo;
    }
}
