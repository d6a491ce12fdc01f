/*
 * Hosts the photo and video tabs in a pager and runs an edit mode that both tabs share. In edit
 * mode the left toolbar text turns into a select-all toggle and the right one into Cancel. The tab
 * strip is hidden behind a title, paging is locked, and AlbumPagerAdapter is told which page
 * enters or leaves the mode. Started with an existing file path and a positive type extra, it
 * first opens that one file in LocalAlbumViewActivity. A DeleteOneLocalFileEvent on the bus
 * reloads the visible page.
 */
package com.syvolin.car.mirror.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.adapter.AlbumPagerAdapter;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.event.DeleteOneLocalFileEvent;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.MediaInfoUtil;
import com.syvolin.car.mirror.widget.CustomViewPager;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends BaseToolbarActivity implements ViewPager.OnPageChangeListener {

    private static final int TAB_PHOTO = 0;
    private static final int TAB_VIDEO = 1;

    /**
     * Title text per tab, indexed by page position, so selectTab only accepts 0 (TAB_PHOTO) or 1
     * (TAB_VIDEO).
     */
    private int[] textResId = new int[] {R.string.tab_photo, R.string.tab_video};

    @Bind(R.id.tabLayout)
    TabLayout mTabLayout;

    @Bind(R.id.viewpager) CustomViewPager mViewPager;
    @Bind(R.id.tvBackSelect) TextView tvBackSelect;
    @Bind(R.id.tvEditCancle) TextView tvEditCancle;
    @Bind(R.id.editTitle) TextView editTitle;

    /**
     * 当前状态是否处于编辑模式，默认为false
     */
    private boolean isEditMode = false;
    private AlbumPagerAdapter mPagerAdapter;

    @Bind(R.id.rlTabBar) RelativeLayout mRlTabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy so onDeleteOneLocalFileEvent only receives
        // events while the activity exists.
        BusUtil.register(this);
        hideTitleBar(true, mRlTabBar, false);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing type extra reads as 0, which skips the preview; the path must also name an
            // existing file.
            int type = intent.getIntExtra("last_record_or_snap_type", 0);
            String filepath = intent.getStringExtra("remote_file_path");
            if (!TextUtils.isEmpty(filepath)) {
                File file = new File(filepath);
                if (type > 0 && file.exists()) {
                    FileInfo fileInfo;
                    // Type 2 is read as video metadata; any other positive type, for example 1, is
                    // read as an image.
                    if (type == 2) {
                        fileInfo = MediaInfoUtil.getVideoMediaInfo(this, filepath);
                        fileInfo.type = "video";
                    } else {
                        fileInfo = MediaInfoUtil.getImageMediaInfo(this, filepath);
                        fileInfo.type = "image";
                    }
                    // The viewer gets a one-item list at position 0, so it shows just this file;
                    // it opens on top of the album, which is still set up below it.
                    Intent intent1 = new Intent(this, LocalAlbumViewActivity.class);
                    ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
                    fileInfos.add(fileInfo);
                    intent1.putExtra("allVideos", fileInfos);
                    intent1.putExtra("position", 0);
                    intent1.putExtra("fromP2PRemoteActivity", true);
                    startActivity(intent1);
                }
            }
        }

        mPagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps pages up to two away from the current one, which covers both tabs, so
        // neither page is dropped when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setDisableScroll(false);
        // setupWithViewPager builds the tabs from the adapter, so the custom views below can only
        // be set after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));

                if (tab.getCustomView() != null) {
                    // The custom view's parent is the tab's own view; its tag holds the tab index
                    // for the click listener.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                    tabView.setOnClickListener(mCameraTabOnClickListener);
                }
            }
        }
        // Sets the title and selected tab for the first page, since onPageSelected does not fire
        // for the initial page.
        selectTab(TAB_PHOTO);
    }

    private View.OnClickListener mCameraTabOnClickListener = v -> {
        int pos = (Integer) v.getTag();
        switch (pos) {
            case TAB_PHOTO:
                break;
            case TAB_VIDEO:
                break;
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void selectTab(int pos) {
        editTitle.setText(textResId[pos]);
        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        BusUtil.unregister(this);
    }

    public void backClick(View view) {
        // The left text doubles as the back button: it reads Select all or Unselect all only in
        // edit mode, and showDrawable empties it otherwise, so outside edit mode the click falls
        // through to onBackPressed.
        if (tvBackSelect.getText().equals(getString(R.string.select_all))) {
            tvBackSelect.setText(R.string.un_select_all);
            // Toggles the label and selects every item on the visible page; pressing again
            // reverses it.
            mPagerAdapter.chooseAll(mViewPager.getCurrentItem(), true);
        } else if (tvBackSelect.getText().equals(getString(R.string.un_select_all))) {
            tvBackSelect.setText(R.string.select_all);
            mPagerAdapter.chooseAll(mViewPager.getCurrentItem(), false);
        } else {
            onBackPressed();
        }
    }

    public void editClick(View view) {
        // The right text reads Cancel only in edit mode; otherwise it shows the edit icon with
        // empty text, so a click enters edit mode.
        if (((TextView)view).getText().equals(getString(R.string.cancel))) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    public void enterEditMode() {
        isEditMode = true;
        tvEditCancle.setCompoundDrawables(null, null, null, null);
        tvBackSelect.setCompoundDrawables(null, null, null, null);
        tvEditCancle.setText(R.string.cancel);
        tvBackSelect.setText(R.string.select_all);
        editTitle.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.INVISIBLE);
        // Paging is locked so the page handed to the adapter stays the visible one until edit mode
        // ends.
        mViewPager.setDisableScroll(true);
        mPagerAdapter.enterEditMode(mViewPager.getCurrentItem());
    }

    public void exitEditMode() {
        isEditMode = false;
        editTitle.setVisibility(View.INVISIBLE);
        mTabLayout.setVisibility(View.VISIBLE);
        showDrawable(R.drawable.ic_edit, tvEditCancle);
        showDrawable(R.drawable.ic_back, tvBackSelect);
        mViewPager.setDisableScroll(false);
        mPagerAdapter.exitEditMode(mViewPager.getCurrentItem());
    }

    private void showDrawable(int id, TextView view) {
        Drawable editDrawable = getResources().getDrawable(id);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so its minimum size
        // is set first.
        editDrawable.setBounds(0, 0, editDrawable.getMinimumWidth(), editDrawable.getMinimumHeight());
        view.setCompoundDrawables(editDrawable, null, null, null);
        // The empty text is what backClick and editClick test to know that edit mode is off.
        view.setText("");
    }

    @Override
    public void onBackPressed() {
        if (isEditMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onDeleteOneLocalFileEvent(DeleteOneLocalFileEvent event) {
        mPagerAdapter.refreshData(mViewPager.getCurrentItem());
    }

}
