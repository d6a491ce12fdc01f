/*
 * Shows the camera's stored files in a swipeable tabbed pager and lets the user select files in an
 * edit mode. onCreate binds the views, registers on the event bus, builds the pager and tabs, then
 * fetches the file list from the camera; the callback prepares each entry, drops back-camera files
 * on one device type, sorts newest first and hands the list to the adapter. The isEditMode flag is
 * shared by the toolbar click handlers, onBackPressed and the adapter calls: entering edit mode
 * locks paging and hides the tabs, and leaving it restores both. Bus events remove deleted files
 * and close the screen when the camera link fails.
 */
package com.syvolin.car.mirror.activity;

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
import com.syvolin.car.mirror.adapter.RemoteAlbumAdapter;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.event.ConnectCameraWifiEvent;
import com.syvolin.car.mirror.event.DeleteOnlineFileEvent;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.model.FileListModel;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.DeviceManager;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.WifiHelper;
import com.syvolin.car.mirror.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * CameraAlbum
 */
public class RemoteAlbumActivity extends BaseToolbarActivity implements
        ViewPager.OnPageChangeListener {
    /**
     * Tab positions compared against the index stored as each tab's tag.
     */
    private static final int TAB_PHOTO = 0;
    private static final int TAB_VIDEO = 1;
    @Bind(R.id.tabLayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    CustomViewPager mViewPager;
    @Bind(R.id.tvBackSelect)
    TextView tvBackSelect;
    @Bind(R.id.tvEditCancle)
    TextView tvEditCancle;
    @Bind(R.id.editTitle)
    TextView editTitle;
    @Bind(R.id.rlTabBar)
    RelativeLayout mRlTabBar;

    /**
     * Titles for editTitle, indexed by pager position in selectTab; a position of 3 or more would
     * throw ArrayIndexOutOfBoundsException, so this needs one entry per page.
     */
    private int[] textResId = {R.string.tab_video, R.string.tab_lock, R.string.tab_photo};
    private RemoteAlbumAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Must run before any use of the bound fields, such as mRlTabBar on the next lines.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy, so the @Subscribe handlers below only receive
        // events while the activity exists.
        BusUtil.register(this);
        hideTitleBar(true, mRlTabBar, false);
        mPagerAdapter = new RemoteAlbumAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so swiping between nearby
        // pages does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        // Swiping is allowed outside edit mode; enterEditMode turns it off and exitEditMode back
        // on.
        mViewPager.setDisableScroll(false);
        // Creates one tab per adapter page; the loop below then swaps in the adapter's custom view
        // for each.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
                if (tab.getCustomView() != null) {
                    // Tag and listener go on the custom view's parent, the tab container, so a tap
                    // anywhere on the tab reports its index to mCameraTabOnClickListener.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                    tabView.setOnClickListener(mCameraTabOnClickListener);
                }
            }
        }
        // Sets the title and tab selection for the first page before any page change has been
        // reported.
        selectTab(0);
        fetchVideoList();
    }

    /**
     * viewPage栏目点击监听
     */
    private View.OnClickListener mCameraTabOnClickListener = view -> {
        // The Integer index stored with setTag in onCreate.
        int pos = (int) view.getTag();
        switch (pos) {
            case TAB_PHOTO:
                break;
            case TAB_VIDEO:
                break;
            default:
                break;
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the title and highlighted tab in step when the user swipes.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * pos must be a valid index both into textResId and into the tab list.
     */
    private void selectTab(int pos) {
        editTitle.setText(textResId[pos]);
        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
        if (tab != null) {
            tab.select();
        }
    }

    private void fetchVideoList() {
        // The loading view is dismissed in both callbacks, on success and on failure.
        getHelper().showLoading(this);
        Call<FileListModel> call = RemoteClient.getInstance().fetchAllFiles();
        call.enqueue(new Callback<FileListModel>() {
            @Override
            public void onResponse(Call<FileListModel> call, Response<FileListModel> response) {
                L.d("fetchVideoList " + (response.body() == null ? "null" : response.body().filelist.size()));
                if (getHelper().isLoadingShowing()) {
                    getHelper().dismissLoading();
                }
                if (response.body() != null) {
                    ArrayList<FileInfo> allFiles = response.body().filelist;
                    // Walks backward so that remove shifts only entries already visited; removing
                    // index 3 of 5 moves index 4, which was handled first.
                    for (int i = allFiles.size() - 1; i >= 0; i--) {
                        FileInfo fileInfo = allFiles.get(i);
                        // fixData runs on every entry before isFromBack and createTime are read
                        // below.
                        fileInfo.fixData();
                        //C18是否不要后置摄像头的视频
                        if (DeviceManager.getInstance().isC18() && fileInfo.isFromBack()) {
                            allFiles.remove(fileInfo);
                        } else {
                            // Truncates createTime to the start of its day in the default time
                            // zone, e.g. 14:35:20 on a date becomes 00:00:00 on that date, and
                            // stores it as dayTime.
                            GregorianCalendar calendar = new GregorianCalendar();
                            calendar.setTimeInMillis(fileInfo.createTime);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            fileInfo.dayTime = calendar.getTimeInMillis();
                            // Day of year, from 1 to 366, of that same date.
                            fileInfo.createDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                        }
                    }
                    // Sorting after filtering means the adapter receives only kept files, newest
                    // first.
                    sortVideos(allFiles);
                    mPagerAdapter.setData(allFiles);
                }
            }

            @Override
            public void onFailure(Call<FileListModel> call, Throwable t) {
                // On failure the pager keeps whatever data it had; only the loading view is
                // dismissed.
                L.e("fetchVideoList onFailure " + t.getMessage());
                if (getHelper().isLoadingShowing()) {
                    getHelper().dismissLoading();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views and stops bus delivery for this activity.
        ButterKnife.unbind(this);
        BusUtil.unregister(this);
    }

    /**
     * The left toolbar text acts as the select-all toggle in edit mode and as back otherwise; the
     * mode is read from its current text. Outside edit mode showDrawable has set the text to "",
     * so neither string matches and the call falls through to onBackPressed.
     */
    public void backClick(View view) {
        if (tvBackSelect.getText().equals(getString(R.string.select_all))) {
            tvBackSelect.setText(R.string.un_select_all);
            mPagerAdapter.chooseAll(mViewPager.getCurrentItem(), true);
        } else if (tvBackSelect.getText().equals(getString(R.string.un_select_all))) {
            tvBackSelect.setText(R.string.select_all);
            mPagerAdapter.chooseAll(mViewPager.getCurrentItem(), false);
        } else { //获取的是back和back的文字
            onBackPressed();
        }

    }

    /**
     * The right toolbar text reads "cancel" only while in edit mode; outside it showDrawable
     * cleared the text, so a tap enters edit mode.
     */
    public void editClick(View view) {
        if (((TextView) view).getText().equals(getString(R.string.cancel))) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    public void enterEditMode() {
        // Read by onBackPressed to leave edit mode before any other back handling.
        isEditMode = true;
        // Removing the icons lets the cancel and select-all text labels show instead.
        tvEditCancle.setCompoundDrawables(null, null, null, null);
        tvBackSelect.setCompoundDrawables(null, null, null, null);
        tvEditCancle.setText(R.string.cancel);
        tvBackSelect.setText(R.string.select_all);
        editTitle.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.INVISIBLE);
        // Paging is locked so the edit mode stays on the current page that the adapter was told
        // about.
        mViewPager.setDisableScroll(true);
        mPagerAdapter.enterEditMode(mViewPager.getCurrentItem());
    }

    public void exitEditMode() {
        isEditMode = false;
        editTitle.setVisibility(View.INVISIBLE);
        mTabLayout.setVisibility(View.VISIBLE);
        // Restores the icons and clears the text, which is the state backClick and editClick test
        // for.
        showDrawable(R.drawable.ic_edit, tvEditCancle);
        showDrawable(R.drawable.ic_back, tvBackSelect);
        mViewPager.setDisableScroll(false);
        mPagerAdapter.exitEditMode(mViewPager.getCurrentItem());
    }

    private void showDrawable(int id, TextView view) {
        Drawable editDrawable = getResources().getDrawable(id);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        editDrawable.setBounds(0, 0, editDrawable.getMinimumWidth(), editDrawable.getMinimumHeight());
        view.setCompoundDrawables(editDrawable, null, null, null);
        view.setText("");

    }

    /**
     * True from enterEditMode until exitEditMode.
     */
    private boolean isEditMode;

    @Override
    public void onBackPressed() {
        // Back handling order: leave edit mode first, then ask to disconnect while on the camera's
        // Wi-Fi, otherwise the default back behaviour.
        if (isEditMode) {
            exitEditMode();
        } else if (WifiHelper.getInstance().isCameraWifiConnected()) {
            getHelper().showDialog(R.string.make_sure_disconnect_cam, new CommonDialogClickListener() {
                @Override
                public void onDialogLeftBtnClick(CommonDialogFragment dialog) {
                }

                @Override
                public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                    WifiHelper.getInstance().disconnectCameraWifi();
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onDeleteOnlineFileEvent(DeleteOnlineFileEvent event) {
        // Null or empty paths are ignored, since TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(event.filePath)) {
            mPagerAdapter.deleteFile(event.filePath);
        }
    }

    @Subscribe
    public void onConnectCameraWifiEvent(ConnectCameraWifiEvent event) {
        // Only failed connection events act: a message is shown and the screen closes.
        if (!event.isSuccess) {
            getHelper().showMessage(R.string.disconnect_cam);
            finish();
        }
    }

    private void sortVideos(List<FileInfo> fileInfos) {
        // Orders by createTime descending with null entries last, e.g. times 100, 300, 200 become
        // 300, 200, 100; Collections.sort is stable, so equal times keep their order.
        Collections.sort(fileInfos, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                //按时间降序排序
                if (lhs == null) {
                    return 1;
                } else if (rhs == null) {
                    return -1;
                } else if (lhs.createTime == rhs.createTime) {
                    return 0;
                } else if (rhs.createTime < lhs.createTime) {
                    return -1;
                }
                return 1;
            }
        });
    }
}
