/*
 * Lays a 44dp tab strip above a FrameLayout that holds one panel per adapter menu, all built
 * hidden in setMenuAdapter, which must be called before any tab exists. Tapping a tab shows its
 * panel alone and selects that tab; tapping the same tab or the dimmed area closes. openIndex is
 * the only open state, -1 when closed, and the listener hears only of changes between closed and
 * open, not switches between tabs. close() also tells the adapter through onDismiss.
 */
package com.syvolin.car.mirror.widget.downmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.utils.ScreenUtil;

/**
 * A row of filter tabs; a tab opens its panel below the row, and a second tap, or close(),
 * shuts it. The panels are built from the MenuAdapter when it is set.
 */
public class DropDownMenu extends LinearLayout {

    public interface OnDownMenuListener {
        void onMenuOpened();

        void onMenuClosed();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final LinearLayout tabs;
    private final FrameLayout panels;
    private MenuAdapter adapter;
    private OnDownMenuListener listener;
    /**
     * Tabs and panels are added in the same loop, so this index picks the same child in both.
     */
    private int openIndex = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(Color.WHITE);
        // Needs ScreenUtil.density set first: at density 3, 44 dp becomes 132 px, and at 0 the
        // strip has no height.
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(44)));
        panels = new FrameLayout(context);
        // Translucent black, alpha 0x88, about 53% opacity, dims the area behind an open panel.
        panels.setBackgroundColor(0x88000000);
        panels.setVisibility(GONE);
        // Tapping the dim area outside a panel closes the menu.
        panels.setOnClickListener(v -> close());
        addView(panels, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
        // Replacing the adapter clears the old tabs and panels before building new ones.
        tabs.removeAllViews();
        panels.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(Color.DKGRAY);
            tab.setText(adapter.getMenuTitle(i));
            tab.setOnClickListener(v -> {
                if (openIndex == index) {
                    close();
                } else {
                    open(index);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip.
            tabs.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // The returned view must have no parent, since addView throws for a view that already
            // has one.
            View panel = adapter.getView(i, panels);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = adapter.getBottomMargin(i);
            panel.setVisibility(GONE);
            // A clickable panel consumes its own taps, so they never reach the close listener on
            // the dim area.
            panel.setClickable(true);
            panels.addView(panel, params);
        }
    }

    public void setOnDownMenuListener(OnDownMenuListener listener) {
        this.listener = listener;
    }

    /**
     * index must be a tab position from the current adapter; getChildAt gives null otherwise.
     */
    public void setTabIndicatorText(int index, String text) {
        ((TextView) tabs.getChildAt(index)).setText(text);
    }

    public boolean isOpen() {
        return openIndex >= 0;
    }

    private void open(int index) {
        // Panels and tabs are the same in number, so one loop updates both.
        for (int i = 0; i < panels.getChildCount(); i++) {
            panels.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
            tabs.getChildAt(i).setSelected(i == index);
        }
        panels.setVisibility(VISIBLE);
        // Read before openIndex changes, so switching straight from tab 0 to tab 2 does not fire
        // onMenuOpened again.
        boolean wasOpen = isOpen();
        openIndex = index;
        if (!wasOpen && listener != null) {
            listener.onMenuOpened();
        }
    }

    public void close() {
        // Closing when already closed does nothing, so onDismiss and onMenuClosed never fire twice
        // in a row.
        if (!isOpen()) {
            return;
        }
        openIndex = -1;
        // Hiding the container is enough; the next open sets each panel's visibility again.
        panels.setVisibility(GONE);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(false);
        }
        if (adapter != null) {
            // The adapter hears of the close before the listener does.
            adapter.onDismiss();
        }
        if (listener != null) {
            listener.onMenuClosed();
        }
    }
}
