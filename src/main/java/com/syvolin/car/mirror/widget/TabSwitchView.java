package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;

import java.util.ArrayList;

/**
 * Builds a row of equal-width, single-line text tabs from a string array attribute and tracks
 * which one is selected. initViews reads the styled attributes, creates one TextView per item
 * tagged with its index, selects the first, and wires the TabIndicator only when a background
 * attribute is present. A shared click handler asks the optional TabEventListener whether the tab
 * is enabled, then selects it, animates the indicator and reports the change. Text colour comes
 * from an XML colour state list when one is given, otherwise from a built-in selector.
 */
public class TabSwitchView extends LinearLayout {
    private static final String TAG = "TabSwitchView";
    private static final int TEXT_COLOR_NORMAL = 0xff888888;
    private static final int TEXT_COLOR_SELECTED = 0xff000000;

    private TabIndicator mTabIndicator;
    private ArrayList<View> mChildList = new ArrayList<>();

    private TabEventListener mListener;
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab's index, set in initViews.
            int tabPos = (int)v.getTag();
            // With no listener every tab responds to clicks; with one, isTabEnabled returning
            // false blocks selection, animation and the callback.
            if(mListener == null || mListener.isTabEnabled(tabPos)) {
                setSelect(v);
                if (mTabIndicator != null) {
                    mTabIndicator.animateToPosition(tabPos);
                }

                if(mListener != null) {
                    mListener.onTabChanged(tabPos);
                }
            }
        }
    };

    public interface TabEventListener {
        void onTabChanged(int pos);

        boolean isTabEnabled(int pos);
    }

    public TabSwitchView(Context context) {
        this(context, null);
    }

    public TabSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View root = View.inflate(context, R.layout.tabs_switch_layout, this);
        LinearLayout contentView = root.findViewById(R.id.tabs_content);

        // Attributes are read by their index in the TabSwitch styleable: 0 items, 1 background, 2
        // text colour, 3 text size, which defaults to 24 px.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabSwitch);
        int background = ta.getResourceId(1, -1);
        int textSize = ta.getDimensionPixelSize(3, 24);
        int textColor = ta.getResourceId(2, -1);
        ColorStateList textColorState;
        int items = ta.getResourceId(0, -1);
        ta.recycle();

        // With no items, or an empty array, no tabs are created, nothing is selected and the
        // indicator stays unset.
        if(items == -1) {
            Log.e(TAG, "Attribute tabItems must be set.");
            return;
        }

        String[] tabItems = context.getResources().getStringArray(items);
        if(tabItems.length == 0) {
            Log.e(TAG, "TabItems contain at least one element ");
            return;
        }

        // if textColor is not set, use default color
        textColorState = getColorSelector(TEXT_COLOR_NORMAL, TEXT_COLOR_SELECTED);
        // If the XML colour list fails to parse, the default selector built above stays in use.
        if(textColor != -1) {
            XmlResourceParser xrp = getResources().getXml(textColor);
            try {
                textColorState = ColorStateList.createFromXml(getResources(), xrp);
            } catch (Exception e) {
            } finally {
                xrp.close();
            }
        }

        for(int i = 0; i < tabItems.length; ++i) {
            TextView tv = new TextView(context);
            tv.setText(tabItems[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setTextColor(textColorState);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(mOnClickListener);
            tv.setTag(i);
            tv.setSingleLine(true);
            mChildList.add(tv);

            // Zero width with weight 1 splits the content width equally among the tabs.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setLayoutParams(lp);

            contentView.addView(tv);
        }

        // The first tab starts selected, which matches the indicator's default position of 0.
        setSelect(mChildList.get(0));

        // Only the presence of the background attribute is checked here; without it mTabIndicator
        // stays null and clicks skip the animation.
        if(background != -1) {
            mTabIndicator = (TabIndicator)root.findViewById(R.id.tabs_anim);
            mTabIndicator.setTabs(mChildList);
        }
    }

    /**
     * Selects only the given view; a view that is not in the list leaves every tab deselected.
     */
    public void setSelect(View tv) {
        for(View v : mChildList) {
            v.setSelected(v == tv);
        }
    }

    /**
     * Out-of-range indices are ignored.
     */
    public void setEnabled(int index, boolean enable) {
        if(index >= 0 && index < mChildList.size()) {
            View v = mChildList.get(index);
            v.setEnabled(enable);
        }
    }

    /**
     * ColorStateList uses the first matching state set, so pressed or selected gives pressedColor
     * and the empty set covers everything else.
     */
    private ColorStateList getColorSelector(int normalColor, int pressedColor) {
        int[] colors = new int[]{pressedColor, pressedColor, normalColor};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public void setTabEventListener(TabEventListener l) {
        mListener = l;
    }

}
