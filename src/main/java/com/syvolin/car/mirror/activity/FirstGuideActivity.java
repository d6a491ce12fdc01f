/*
 * Shows a first-run guide of five pages built from two parallel drawable arrays: a foreground
 * pager of centre images and a background pager of full images with two-line captions. Every touch
 * on the foreground pager is forwarded to the background pager so both move together, and a page
 * transformer cross-fades the background pages instead of sliding them. The index label counts
 * pages and becomes an enabled close button on the last page. Tapping it clears the first-entry
 * preference and starts login for a result; a successful result opens the main screen and finishes
 * the guide.
 */
package com.syvolin.car.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.login.UserLoginYiActivity;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.utils.PreferenceUtil;

public class FirstGuideActivity extends BaseToolbarActivity {
    public static final String TAG = FirstGuideActivity.class.getSimpleName();

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Bind(R.id.bgViewPager)
    ViewPager bgViewPager;

    @Bind(R.id.tv_index)
    TextView tvPageIndex;

    /**
     * Background drawables, one per guide page. This array's length sets the background page count
     * and the total shown in the index label, so centerImages should match it and guide_texts
     * needs at least this many entries.
     */
    private int[] bgImages = {
            R.drawable.ic_guide_pic00,
            R.drawable.ic_guide_pic01,
            R.drawable.ic_guide_pic02,
            R.drawable.ic_guide_pic03,
            R.drawable.ic_guide_pic04
    };

    private int[] centerImages = {
            R.drawable.ic_guide_center00,
            R.drawable.ic_guide_center01,
            R.drawable.ic_guide_center02,
            R.drawable.ic_guide_center03,
            R.drawable.ic_guide_center04
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        hideTitleBar(true, false);

        // All item views are built up front and handed to SimpleImageAdapter, which adds and
        // removes these same instances rather than inflating on demand.
        View[] imageLayouts = new View[centerImages.length];
        int i = 0;
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        for (; i < imageLayouts.length; i++) {
            int imageResId = centerImages[i];
            // The pager is passed only so the item gets proper layout params; false keeps it
            // detached, because instantiateItem adds it to the pager later.
            View view = layoutInflater.inflate(R.layout.guide_viewpager_item, viewPager, false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);
            iv.setImageResource(imageResId);
            imageLayouts[i] = view;

        }

        PagerAdapter pagerAdapter = new SimpleImageAdapter(imageLayouts);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages before the last show a counter, e.g. position 1 gives "2/5", and keep the
                // label disabled so taps do nothing. The last page (position 4 of five) shows the
                // close text and enables the label so its click listener can fire.
                if (position < bgImages.length - 1) {
                    tvPageIndex.setText((position + 1) + "/" + bgImages.length);
                    tvPageIndex.setEnabled(false);
                } else {
                    tvPageIndex.setText(R.string.close);
                    tvPageIndex.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Every touch on the foreground pager is also dispatched to the background pager, so one
        // swipe drives both. Returning false lets the foreground pager still handle the event
        // itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bgViewPager.dispatchTouchEvent(event);
                return false;
            }
        });

        // Each entry is split on '#': the text before it becomes the main caption and the text
        // after it the subtext, so every entry needs a '#' or index 1 is out of range.
        String[] guide_texts = getResources().getStringArray(R.array.guide_texts);
        View[] bgLayouts = new View[bgImages.length];
        for (i = 0; i < bgLayouts.length; i++) {
            int imageResId = bgImages[i];
            String content = guide_texts[i];
            View bgView = layoutInflater.inflate(R.layout.guide_viewpager_bg, viewPager, false);
            TextView tvText = (TextView) bgView.findViewById(R.id.tv_text);
            tvText.setText(content.split("#")[0]);
            TextView tvSubText = (TextView) bgView.findViewById(R.id.tv_subtext);
            tvSubText.setText(content.split("#")[1]);
            ImageView iv = (ImageView) bgView.findViewById(R.id.iv_background);
            iv.setBackgroundResource(imageResId);
            bgLayouts[i] = bgView;
        }
        pagerAdapter = new SimpleImageAdapter(bgLayouts);
        bgViewPager.setAdapter(pagerAdapter);
        // Translating each page by pageWidth * -position cancels the pager's own slide, so
        // background pages stay stacked in place and only their alpha changes. The image alpha
        // falls linearly with distance, while the caption fades twice as fast and is hidden from
        // half a page away. For example, at position -0.25 the image alpha is 0.75 and the text
        // alpha is 0.5. The true argument draws pages in reverse order.
        bgViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();

                View textView = view.findViewById(R.id.ll_text);
                View imageView = view.findViewById(R.id.iv_background);
                // Pages more than one page width away are made fully transparent and are not
                // translated.
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    textView.setAlpha(0);
                    imageView.setAlpha(0);
                } else if (position <= 0) { // [-1,0]
                    if (position >= -0.5f) { // [-0.5,0]
                        textView.setAlpha(1 + 2 * position);
                    } else {
                        textView.setAlpha(0);
                    }
                    imageView.setAlpha(1 + position);

                    view.setTranslationX(pageWidth * -position);
                } else if (position <= 1) { // (0,1]
                    if (position >= 0.5f) { //[0.5,1]
                        textView.setAlpha(0);
                    } else { // (0,0.5)
                        textView.setAlpha(1 - position * 2);
                    }

                    imageView.setAlpha(1 - position);
                    view.setTranslationX(pageWidth * -position);
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    textView.setAlpha(0);
                    imageView.setAlpha(0);
                }
            }
        });

        // Sets the starting state for page 0 here, because onPageSelected is not called for the
        // initial page.
        tvPageIndex.setText("1/" + bgImages.length);
        tvPageIndex.setEnabled(false);
        tvPageIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-entry flag is cleared as soon as close is tapped, before login returns
                // any result.
                PreferenceUtil.getInstance().putBoolean("FIRST_ENTER_APP", false);
                Intent intent = new Intent();
                intent.setClass(FirstGuideActivity.this, UserLoginYiActivity.class);
                startActivityForResult(intent, 50001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login request started from the close label is handled here. On any result other
        // than RESULT_OK the guide stays open, so the user can tap close again.
        if (requestCode == 50001) {
            dismissAllLoading();
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Pager adapter over a fixed array of pre-built views. The object returned for each page is
     * the view itself, which is why isViewFromObject compares by identity.
     */
    public class SimpleImageAdapter extends PagerAdapter {
        private View[] views;

        public SimpleImageAdapter(View[] views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views[position % views.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Because getCount equals the array length, position is always in range, so the modulo
            // leaves it unchanged and this is simply views[position], added at child index 0.
            View view = views[position % views.length];
            ((ViewPager) container).addView(view, 0);
            return view;
        }
    }

}
