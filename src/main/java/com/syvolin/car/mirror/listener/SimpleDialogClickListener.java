/*
 * Same two-button contract typed to SimpleDialogFragment, so handlers receive that dialog without
 * casting. The nested SimpleListener turns the left click into a no-op.
 */
package com.syvolin.car.mirror.listener;

import com.syvolin.car.mirror.fragment.SimpleDialogFragment;

/**
 * Dialog窗口按钮监听器
 *
 */
public interface SimpleDialogClickListener {

    /**
     * 点击右按钮时
     *
     * @param dialog 弹窗本身
     */
    public void onDialogRightBtnClick(SimpleDialogFragment dialog);

    /**
     * 点击左按钮时
     *
     * @param dialog 弹窗本身
     */
    public void onDialogLeftBtnClick(SimpleDialogFragment dialog);

    /**
     * 只需要关心按钮点击事件
     */
    abstract class SimpleListener implements SimpleDialogClickListener {

        /**
         * The empty body lets an anonymous subclass override onDialogRightBtnClick alone.
         */
        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
            // 什么都不做
        }
    }
}
