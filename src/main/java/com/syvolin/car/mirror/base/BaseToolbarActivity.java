/*
 * Wraps each screen's content in a vertical layout under a shared toolbar. Both setContentView
 * paths end in the View version, which builds the bar, copies in the current title and wires the
 * navigation icon to onBackPressed. After that, setTitle keeps the bar's text in step through
 * onTitleChanged. Menu icons added later report taps to onMenuItemClick, which subclasses
 * override.
 */
package com.syvolin.car.mirror.base;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;

/**
 * A screen with the app's title bar (navigation icon, title and menu icons) above its content.
 */
public class BaseToolbarActivity extends BaseActivity implements View.OnClickListener {

    protected View titleBar;
    private TextView tvTitle;
    private LinearLayout llMenu;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root layout params from the layout file are dropped;
        // they are replaced below.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_base_toolbar, null);
        // Height 0 with weight 1 lets the content fill the space left below the bar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        titleBar = root.findViewById(R.id.barTitle);
        tvTitle = (TextView) titleBar.findViewById(R.id.tvTitle);
        llMenu = (LinearLayout) titleBar.findViewById(R.id.llMenu);
        // Picks up a title set before setContentView, when tvTitle was still null and
        // onTitleChanged skipped it.
        tvTitle.setText(getTitle());
        titleBar.findViewById(R.id.ivNavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that a subclass override, such as
                // DriveDetailActivity's, also applies to the icon.
                onBackPressed();
            }
        });
        setSupportActionBar((Toolbar) titleBar);
        // Hides the toolbar's own title so that only tvTitle shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Hides or shows the title bar; with animate it slides out of or into view.
     */
    public void hideTitleBar(boolean hide, boolean animate) {
        if (titleBar == null) {
            return;
        }
        if (animate) {
            // Made visible first so a slide-in can be seen. A hide starts at 0 and ends one bar
            // height up; a show does the reverse.
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTranslationY(hide ? 0 : -titleBar.getHeight());
            titleBar.animate().translationY(hide ? -titleBar.getHeight() : 0).setDuration(200)
                    .withEndAction(hide ? new Runnable() {
                        @Override
                        public void run() {
                            // Only a hide ends in GONE, and only after the slide.
                            titleBar.setVisibility(View.GONE);
                        }
                    } : null).start();
        } else {
            // Clears any offset left by an earlier animated hide.
            titleBar.setTranslationY(0);
            titleBar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides or shows the title bar for a screen whose own bar (tabBar) stands in its place.
     */
    public void hideTitleBar(boolean hide, RelativeLayout tabBar, boolean animate) {
        hideTitleBar(hide, animate);
        if (tabBar != null) {
            // The tab bar is shown exactly while the title bar is hidden.
            tabBar.setVisibility(hide ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds an icon to the title bar's menu; a tap reaches onMenuItemClick.
     */
    public void addMenu(int id, int drawable) {
        // Needs setContentView first, since llMenu is set there. Passing llMenu with false gives
        // the item that layout's params without attaching it before addView.
        ImageView item = (ImageView) LayoutInflater.from(this).inflate(R.layout.title_bar_menu_item, llMenu, false);
        item.setId(id);
        item.setImageResource(drawable);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemClick(v);
            }
        });
        llMenu.addView(item);
    }

    public void onMenuItemClick(View item) {
    }

    @Override
    public void onClick(View v) {
    }
}
