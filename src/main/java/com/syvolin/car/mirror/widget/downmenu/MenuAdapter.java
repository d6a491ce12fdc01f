/*
 * Supplies, for each menu index, a title, a bottom margin and a content view built for a given
 * FrameLayout, plus a dismiss callback.
 */
package com.syvolin.car.mirror.widget.downmenu;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int index);

    int getBottomMargin(int index);

    View getView(int index, FrameLayout parentContainer);

    void onDismiss();
}
