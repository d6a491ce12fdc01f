package com.syvolin.car.mirror.listener;

import com.syvolin.car.mirror.fragment.VerificationDialogFragment;

/**
 * 带验证码的Dialog窗口监听器
 *
 */
public interface VerificationDialogClickListener {

    /**
     * 关闭
     */
    public void onDialogCloseBtnClick(VerificationDialogFragment dialog);

    /**
     * 获取验证码
     */
    public void onDialogVerifyCodeClick(VerificationDialogFragment dialog);

    /**
     * 点击验证码输入框
     */
    public void onDialogVerifyCodeInputClick(VerificationDialogFragment dialog);

    /**
     * 确定
     */
    public void onDialogOkBtnClick(VerificationDialogFragment dialog, String code);
}
