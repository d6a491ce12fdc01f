/*
 * Callback that receives a menu position, an item position within that menu, and a title string.
 */
package com.syvolin.car.mirror.widget.downmenu;

public interface OnFilterDoneListener {
    void onFilterDone(int menuPosition, int itemPosition, String title);
}
