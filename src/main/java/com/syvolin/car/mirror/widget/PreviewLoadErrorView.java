/*
 * Overlays a preview area with one of three panels chosen by an integer state: hidden, a loading
 * spinner with or without a percentage, or an error message with a retry button. Every
 * setViewState overload ends in the synchronized four-argument version, which records state,
 * bitmap, message and progress and then toggles the root, loading and retry layouts. In the error
 * and no-progress states, a supplied bitmap becomes the background at once, and a blurred copy is
 * built on a worker thread and posted back. The blurred copy is applied only if the state and
 * bitmap are still the same. Retry clicks go to a listener that is dropped on detach.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.animation.BlurBitmap;
import com.syvolin.car.mirror.utils.UIUtils;

public class PreviewLoadErrorView extends RelativeLayout {


    /**
     * Callback for the retry icon, called from the click handler that init installs.
     */
    public interface OnClickListener {
        void onRetryBtnClick();
    }

    private RelativeLayout rootView;
    private RelativeLayout retryView;
    private RelativeLayout loadView;

    private Bitmap bitmap;
    private String msg;
    private TextView tvProgress;
    /**
     * Holds one of the STATE_ constants; the posted blur runnable reads it to decide whether its
     * result is still wanted.
     */
    private int state;
    private int progress;


    /**
     * Cleared in onDetachedFromWindow, so a caller has to set it again after the view is
     * reattached.
     */
    private PreviewLoadErrorView.OnClickListener listener;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_LOADING_NO_PROGRESS = 3;

    private RelativeLayout rlRetry;
    private TextView tvConnectError;
    private TextView tvConnectErrorLink;


    public PreviewLoadErrorView(Context context) {
        super(context);
        init(context);
    }

    public PreviewLoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PreviewLoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // returned view is this, and the findViewById calls on either object search the same tree.
        View view = View.inflate(context, R.layout.preview_load_error, this);
        loadView = (RelativeLayout) view.findViewById(R.id.loadingview);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress_num);
        rootView = (RelativeLayout) view.findViewById(R.id.root);
        retryView = (RelativeLayout) view.findViewById(R.id.rlRetry);
        rlRetry = (RelativeLayout) findViewById(R.id.rlRetry);
        tvConnectError = (TextView) findViewById(R.id.tvConnectError);
        tvConnectErrorLink = (TextView) findViewById(R.id.tvConnectErrorLink);
        // The link label is built from HTML, and the movement method on the next line makes the
        // anchor tappable instead of just styled.
        tvConnectErrorLink.setText(Html.fromHtml("<a href=\"http://support.example/faqDeatal/377\">故障排除办法</a>"));
        tvConnectErrorLink.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.ivConnectRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is nulled on detach, so a click after that does
                // nothing.
                if (listener != null) {
                    listener.onRetryBtnClick();
                }
            }
        });
    }

    /**
     * The shorter overloads pass null for any missing bitmap or message and 0 for progress, so
     * setViewState(STATE_LOADING) shows "0%".
     */
    public void setViewState(int state) {
        setViewState(state, null, null);
    }

    public void setViewState(int state, Bitmap bitmap) {
        setViewState(state, bitmap, null);
    }

    public void setViewState(int state, String msg) {
        setViewState(state, null, msg);
    }

    public void setViewState(int state, Bitmap bitmap, String msg) {
        setViewState(state, bitmap, msg, 0);
    }

    public synchronized void setViewState(int state, Bitmap bitmap, String msg, int progress) {

        // Redundant calls are skipped only when staying in STATE_LOADING at the same percentage;
        // for example, repeated calls with 42 leave text and background untouched, while any other
        // call runs in full, even an identical error.
        if (STATE_LOADING == this.state && state == this.state && this.progress == progress) {
            return;
        }
        this.state = state;
        this.bitmap = bitmap;
        this.msg = msg;
        this.progress = progress;

        if (state == STATE_IDLE) {
            loadView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
        } else if (state == STATE_LOADING) {
            // Visibility is changed only when it differs, so frequent progress ticks mostly just
            // rewrite the percentage text.
            tvProgress.setText(progress + "%");
            if (tvProgress.getVisibility() != View.VISIBLE) {
                tvProgress.setVisibility(View.VISIBLE);
            }
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
            }
            if (loadView.getVisibility() != View.VISIBLE) {
                loadView.setVisibility(View.VISIBLE);
            }
            retryView.setVisibility(View.GONE);
        } else if (state == STATE_LOADING_NO_PROGRESS) {
            // The label text is set but the label is hidden, so only the spinner area is visible.
            tvProgress.setText("no progress");
            tvProgress.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            rootView.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            // The troubleshooting link shows only when the message contains the not-online
            // resource string; a null or empty message hides it.
            if (!TextUtils.isEmpty(msg) && msg.contains(getResources().getString(R.string.car_mirror_not_online))) {
                tvConnectErrorLink.setVisibility(VISIBLE);
            } else {
                tvConnectErrorLink.setVisibility(GONE);
            }
            tvConnectError.setText(msg);
        }
        // Any state other than idle and loading-with-progress uses the supplied bitmap as the
        // background; the other cases clear it.
        if (state != STATE_IDLE && state != STATE_LOADING && bitmap != null) {
            // The sharp bitmap is shown first so the panel has a background before the blur
            // finishes.
            rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            blur(bitmap, rootView);
        } else {
            if (state == STATE_LOADING) {
                rootView.setBackgroundDrawable(null);
            } else {
                rootView.setBackgroundDrawable(null);
            }
        }
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public void setListener(PreviewLoadErrorView.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
    }

    /**
     * Recorded in onSizeChanged; both stay 0 until the first layout, and blur is skipped until
     * then.
     */
    private int measuredWidth;
    private int measuredHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth = w;
        measuredHeight = h;
    }

    private void blur(final Bitmap bkg, final View view) {
        // Before the view has a size, no blur starts and the unblurred background remains.
        if (measuredWidth == 0 || measuredHeight == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blur runs on the new thread, and post hands the result back to the UI thread
                // to be applied.
                final Bitmap overlay = BlurBitmap.blur(UIUtils.getContext(), bkg);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // only apply the blurred background if state and bitmap are still current
                        if (state == STATE_IDLE || state == STATE_LOADING) {
                            return;
                        }
                        // Compares by reference with the bitmap captured when the blur started; if
                        // a later setViewState passed another bitmap or null, this stale result is
                        // dropped.
                        if (PreviewLoadErrorView.this.bitmap == bkg) {
                            view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
                        }
                    }
                });
            }
        }).start();


    }
}
