/*
 * Callback contract for the two buttons and the back action of a CommonDialogFragment, with the
 * dialog passed in so a handler can dismiss or query it. The right and left clicks must be
 * implemented, while the cancel callback does nothing unless it is overridden.
 */
package com.syvolin.car.mirror.listener;

import com.syvolin.car.mirror.fragment.CommonDialogFragment;

/**
 * Dialog窗口按钮监听器
 *
 */
public abstract class CommonDialogClickListener {

    /**
     * 点击右按钮时
     *
     * @param dialog 弹窗本身
     */
    public abstract void onDialogRightBtnClick(CommonDialogFragment dialog);

    /**
     * 点击左按钮时
     *
     * @param dialog 弹窗本身
     */
    public abstract void onDialogLeftBtnClick(CommonDialogFragment dialog);

    /**
     * 点击返回按钮
     *
     * @param dialog
     */
    public void onCancelBtnClick(CommonDialogFragment dialog) {

    }

    /**
     * 只需要关心按钮点击事件
     */
    abstract class SimpleListener extends CommonDialogClickListener {

        /**
         * The empty body means a SimpleListener subclass only has to supply onDialogRightBtnClick,
         * and both left clicks and cancels are ignored.
         */
        public void onDialogLeftBtnClick(CommonDialogFragment dialog) {
            // 什么都不做
        }

        public void onCancelBtnClick(CommonDialogFragment dialog) {

        }
    }
}
