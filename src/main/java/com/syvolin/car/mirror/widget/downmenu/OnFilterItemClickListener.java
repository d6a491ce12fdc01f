/*
 * Generic callback that reports a clicked item's data, typed by DATA, together with its position.
 */
package com.syvolin.car.mirror.widget.downmenu;

public interface OnFilterItemClickListener<DATA> {
    void onItemClick(DATA data, int position);
}
