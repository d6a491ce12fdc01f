/*
 * Wraps a render view in a FrameLayout so it can sit in layouts, and forwards each IRenderView
 * call to the object given through setIRenderView. It adds no child of its own, and the delegate's
 * view is reached through getView. setIRenderView must be called before any interface method,
 * because each of them dereferences mRenderView directly. setSurfaceHolder only stores its
 * argument.
 */
package com.syvolin.car.mirror.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class IjkYiVideoView extends FrameLayout implements IRenderView {
    /**
     * Target of each forwarded call. It is null until setIRenderView runs, and replacing it
     * redirects later calls without moving callbacks already added to the old delegate.
     */
    private IRenderView mRenderView     = null;
    private ISurfaceHolder mSurfaceHolder = null;

    public IjkYiVideoView(Context context) {
        super(context);
    }

    public IjkYiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkYiVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSurfaceHolder(ISurfaceHolder SurfaceHolder) {
        mSurfaceHolder = SurfaceHolder;
    }

    public void setIRenderView(IRenderView view) {
        mRenderView = view;
    }

    public IRenderView getIRenderView() {
        return mRenderView;
    }

    @Override
    public View getView() {
        // Returns the delegate's view, not this layout.
        return mRenderView.getView();
    }

    @Override
    public boolean shouldWaitForResize() {
        return mRenderView.shouldWaitForResize();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        mRenderView.setVideoSize(videoWidth,videoHeight);
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mRenderView.setVideoSampleAspectRatio(videoSarNum,videoSarDen);
    }

    @Override
    public void setVideoRotation(int degree) {
        mRenderView.setVideoRotation(degree);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mRenderView.setAspectRatio(aspectRatio);
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        mRenderView.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        mRenderView.removeRenderCallback(callback);
    }

}
