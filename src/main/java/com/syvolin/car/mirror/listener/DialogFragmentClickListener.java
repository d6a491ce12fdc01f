/*
 * Two-button click contract for any support-library DialogFragment, with the clicked dialog handed
 * back to the handler. The nested SimpleListener stubs out the left button, leaving only the
 * right-button callback to implement.
 */
package com.syvolin.car.mirror.listener;

import android.support.v4.app.DialogFragment;

/**
 * Dialog窗口按钮监听器
 */
public interface DialogFragmentClickListener {

    /**
     * 点击右按钮时
     *
     * @param dialog 弹窗本身
     */
    public void onDialogRightBtnClick(DialogFragment dialog);

    /**
     * 点击左按钮时
     *
     * @param dialog 弹窗本身
     */
    public void onDialogLeftBtnClick(DialogFragment dialog);

    /**
     * 只需要关心按钮点击事件
     */
    abstract class SimpleListener implements DialogFragmentClickListener {

        public void onDialogLeftBtnClick(DialogFragment dialog) {
            // 什么都不做
        }
    }
}
