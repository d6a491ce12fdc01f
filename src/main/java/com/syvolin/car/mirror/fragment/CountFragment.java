/*
 * Shows per-day driving statistics as a horizontal list of bars, with a detail panel for the bar
 * at the screen's centre. The list holds one CarRecord per day, counting back from a base date in
 * blocks of DAY_COUNT days. Each successful fetch copies server records onto the matching days and
 * advances the block index, and scrolling near the end of the list fetches the next older block.
 * Two tab strips choose the measured category and the period grouping, and both redraw through the
 * shared adapter. Device-change and drive-refresh bus events reset the base date and reload, while
 * mShowState coordinates the first-show animation between data arrival and visibility.
 */
package com.syvolin.car.mirror.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.adapter.CountItemAdapter;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.base.ActivityHelper;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.event.OnClearDeviceListEvent;
import com.syvolin.car.mirror.event.OnDeviceChangeEvent;
import com.syvolin.car.mirror.event.RefreshDriveInfoEvent;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.model.CarRecord;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.NetworkUtil;
import com.syvolin.car.mirror.utils.ReflectionUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.utils.UIUtils;
import com.syvolin.car.mirror.widget.TabSwitchView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.Subscription;

/**
 * The fragment which handle the statistics
 */
@SuppressWarnings("unused")
public class CountFragment extends BaseFragment {
    private static final String ARG_PARAM = "param";
    public static final String TAG = "CountFragment";

    /**
     * Two separate index groups are defined here. TAB_DISTANCE, TAB_TIME, TAB_SPEED and TAB_FUEL
     * are positions in mCategories, while TAB_DAY, TAB_WEEK and TAB_MONTH are positions in
     * mPeriodic and values of the adapter's periodic. TAB_TIME and TAB_WEEK therefore both being 1
     * is never compared across groups.
     */
    public static final int TAB_DISTANCE = 0;
    public static final int TAB_WEEK = 1;
    public static final int TAB_MONTH = 2;
    public static final int TAB_TIME = 1;
    public static final int TAB_DAY = 0;
    public static final int TAB_SPEED = 2;
    public static final int TAB_FUEL = 3;
    /**
     * READY: nothing has been shown yet. WAITING: the fragment became visible, or was refreshed,
     * before its data arrived, so fillInCarRecords plays the animation. FINISHED: the opening
     * animation has run, and later visibility calls do nothing.
     */
    private static final int SHOW_READY = 0;
    private static final int SHOW_FINISHED = 1;
    private static final int SHOW_WAITING = 2;
    /**
     * Days per block; blank creation and both fetch range bounds use it, so the three stay
     * aligned.
     */
    public static final int DAY_COUNT = 365;
    private String mParam;
    /**
     * Set when a drag starts and cleared at the next idle. It separates a user scroll that must be
     * snapped from the end of an automatic snap.
     */
    private boolean mUserTouchActive = false;
    private Handler mHandler = new Handler();
    /**
     * Index i is the day i days before mCalendar, so index 0 is the base date. The adapter is
     * given this same list and it grows by DAY_COUNT per older block loaded.
     */
    private ArrayList<CarRecord> mCarRecords = new ArrayList<>();
    @Bind(R.id.categories)
    TabSwitchView mCategories;
    @Bind(R.id.periodic)
    TabSwitchView mPeriodic;
    @Bind(R.id.count_unit)
    TextView mCountUnit;
    @Bind(R.id.count_graph)
    RecyclerView mRecyclerView;
    @Bind(R.id.distance)
    TextView mDistance;
    @Bind(R.id.time)
    TextView mTime;
    @Bind(R.id.average_speed)
    TextView mAverageSpeed;
    @Bind(R.id.average_fuel)
    TextView mAverageFuel;
    @Bind(R.id.max_speed)
    TextView mMaxSpeed;
    @Bind(R.id.danger_count)
    TextView mDangerCount;
    @Bind(R.id.share_layout)
    ViewGroup mShareLayout;
    @Bind(R.id.accelerate_count)
    TextView mAcceCount;
    @Bind(R.id.decelerate_count)
    TextView mDeceCount;
    private LinearLayoutManager mLayoutManager;
    private CountItemAdapter mAdapter;

    /**
     * Number of blocks whose fetch has succeeded. It is also the offset, in blocks, of the next
     * range to fetch and of the next blanks to append.
     */
    private int mDateRangeIndex = 0;
    private int mShowState = SHOW_READY;
    /**
     * Base date from which every day index counts back; replaced only by refreshCarRecord.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * False when the last first-block load held no record with fuel other than -1. While false,
     * the fuel tab refuses selection and shows a dialog.
     */
    private boolean isFuelValueValid = true;
    /**
     * Cleared after a failed load-more so scrolling stops retrying; set again when the user next
     * drags.
     */
    private boolean isAllowLoadMore = true;
    /**
     * True while the snap scroll runs, so its movement does not trigger a load-more.
     */
    private boolean isAutoScrolling = false;
    private int mCategory = TAB_DISTANCE;
    private ActivityHelper mActivityHelper;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param Parameter 1.
     * @return A new instance of fragment CountFragment.
     */
    public static CountFragment newInstance(String param) {
        CountFragment fragment = new CountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    public CountFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding must come before any field use below. Registering on the bus lets the @Subscribe
        // methods receive events until onDestroy unregisters.
        View view = inflater.inflate(R.layout.fragment_count, container, false);
        ButterKnife.bind(this, view);
        BusUtil.register(this);

        Context context = getActivity();
        // The reverse layout puts position 0, the base date, at the right edge, with older days
        // extending to the left.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // After a user scroll settles, the first visible item is snapped so one of its
                // edges meets ScreenUtil.screenWidth. With item width 100 and screenWidth 1080, a
                // right edge at 1140 (left at 1040) overhangs by 60, which is more than 50. The
                // list then scrolls by 1040 − 1080 = −40, bringing the left edge to 1080. An
                // overhang of 30 instead scrolls by 30, bringing the right edge to 1080.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mUserTouchActive) {
                        mUserTouchActive = false;
                        int screenCenter = ScreenUtil.screenWidth;
                        int position = mLayoutManager.findFirstVisibleItemPosition();
                        int posLeft = mLayoutManager.findViewByPosition(position).getLeft();
                        int posRight = mLayoutManager.findViewByPosition(position).getRight();

                        if (posRight == screenCenter) {
                            updateHighlightVH(true);
                        } else {
                            isAutoScrolling = true;
                            if (posRight - screenCenter > mAdapter.getItemWidth() / 2) {
                                mRecyclerView.smoothScrollBy(posLeft - screenCenter, 0);
                            } else {
                                mRecyclerView.smoothScrollBy(posRight - screenCenter, 0);
                            }
                        }
                    } else {
                        // An idle that ends a snap or a programmatic scroll only needs the
                        // highlight and panel refreshed.
                        updateHighlightVH(true);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A new drag cancels any snap in progress and re-allows loading after an
                    // earlier failure. Outside the day period, it also resets the adapter's day
                    // position.
                    mUserTouchActive = true;
                    isAllowLoadMore = true;
                    isAutoScrolling = false;
                    if (mAdapter.getPeriodic() != TAB_DAY) {
                        mAdapter.resetDayPosition();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While moving, only the highlight follows; the detail panel is refreshed once the
                // scroll stops.
                if (dx == 0) {
                    updateHighlightVH(true);
                } else {
                    updateHighlightVH(false);
                    // Loading triggers when the last visible position comes within showCount/2 of
                    // the end. For example, with 365 items and showCount 7, that happens at
                    // position 362 or later. isLoadingMore stops a second request while one is
                    // pending.
                    if (dx <= 0 && !isAutoScrolling && isAllowLoadMore && !isLoadingMore) {
                        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                        if (lastPosition >= mAdapter.getItemCount() - mAdapter.getShowCount() / 2) {
                            if (NetworkUtil.isNetworkAvailable()) {
                                isLoadingMore = true;
                                loadRecords();
                            } else {
                                showToastMessage(getString(R.string.no_network));
                            }
                        }
                    }
                }
            }
        });
        // Blanks exist before the adapter is built, so a full block of empty days is laid out
        // before any data arrives.
        createBlankRecords();
        mAdapter = new CountItemAdapter(context, TAB_DISTANCE,
                mCarRecords, mItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        mCategories.setTabEventListener(new TabSwitchView.TabEventListener() {
            @Override
            public boolean isTabEnabled(int position) {
                // Refuses the fuel tab when there is no fuel data and explains why in a one-button
                // dialog; both buttons only dismiss it. ActivityHelper is created on first need.
                if (position == TAB_FUEL && !isFuelValueValid) {
                    if (null == mActivityHelper) {
                        mActivityHelper = new ActivityHelper((BaseActivity) getActivity());
                    }
                    mActivityHelper.showSingleButtonDialog(R.string.count_invalid_fuel, R.string.ok,
                            new CommonDialogClickListener() {
                                @Override
                                public void onDialogLeftBtnClick(CommonDialogFragment dialogFragment) {
                                    dialogFragment.dismiss();
                                }

                                @Override
                                public void onDialogRightBtnClick(CommonDialogFragment dialogFragment) {
                                    dialogFragment.dismiss();
                                }
                            });
                    return false;
                }
                return true;
            }

            @Override
            public void onTabChanged(int position) {
                // The category change redraws the visible bars with animation, re-picks the centre
                // bar, and swaps the unit label.
                mAdapter.setCategory(position);
                mCategory = position;
                startWaveAnimation();
                updateHighlightVH(true);
                updateTextViews(position);
            }
        });

        mPeriodic.setTabEventListener(new TabSwitchView.TabEventListener() {

            @Override
            public boolean isTabEnabled(int position) {
                return true;
            }

            @Override
            public void onTabChanged(int position) {
                // Only a real period change does work. Each visible holder's mPosition is
                // rewritten by reflection to dayPos + i, so the views map to the new period's
                // positions while they fade to half alpha over 200 ms. The full rebind runs when
                // the animation ends.
                if (mAdapter.getPeriodic() != position) {
                    mAdapter.setPeriodic(position);
                    updateTextViews(mCategory);
                    int dayPos = mAdapter.getTargetPosition();

                    int viewCount = mLayoutManager.getChildCount();
                    boolean exception = false;
                    try {
                    // If the fade animation cannot be set up, fall back to rebuilding all views.
                    Animator[] animators = new Animator[viewCount];
                    for (int i = 0; i < viewCount; i++) {
                        View view = mLayoutManager.getChildAt(i);
                        if (view != null && view.getTag() != null) {
                            animators[i] = ObjectAnimator.ofFloat(view, "alpha", 1, 0.5f);
                            ReflectionUtil.setFieldValue(view.getTag(), "mPosition", dayPos + i);
                        }
                    }

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.playTogether(animators);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            notifyDataSetChanged();
                        }
                    });
                    animatorSet.start();
                    } catch (Exception e) {
                        mLayoutManager.removeAllViews();
                        exception = true;
                    }
                    if (exception) {
                        notifyDataSetChanged();
                    }
                }
            }
        });

        loadRecords(); // load records of 365 days that start from the latest date.
        return view;
    }

    private void notifyDataSetChanged() {
        // Rebinds from the list and then waits for the next layout pass to run the scale
        // animation. The listener removes itself, so the animation runs once per call.
        mAdapter.notifyDataSetInvalidated(mCarRecords);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mAdapter.showScaleAnimation();
                mRecyclerView.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void onCompletelyVisible() {
        // If the first block already arrived (index > 0) while still READY, the opening animation
        // plays now and mCloseAnimTask ends it 50 ms later. Otherwise the state becomes WAITING,
        // so fillInCarRecords plays it when data lands.
        if (mShowState != SHOW_FINISHED) {
            if (mShowState == SHOW_READY && mDateRangeIndex > 0) {
                mAdapter.setAnimate(true);
                mAdapter.notifyDataSetChanged(mCarRecords);
                mHandler.postDelayed(mCloseAnimTask, 50);
            } else {
                mShowState = SHOW_WAITING;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view fields and stops bus delivery, so refresh events no longer reach this
        // instance.
        ButterKnife.unbind(this);
        BusUtil.unregister(this);
    }

    /**
     * Load the car records of the next range of {@link #DAY_COUNT} days,
     * going back from the base date by the number of ranges already loaded.
     */
    private void loadRecords() {
        // Start is the first day of the block at 00:00:01 and end is its last day at 23:59:59,
        // both counted back from the base date. For index 0, the range runs from 364 days before
        // the base date to the base date itself, which is 365 days. For index 1, it runs from 729
        // days before to 365 days before.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mCalendar.getTimeInMillis());
        cal.set(Calendar.SECOND, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.add(Calendar.DATE, -(mDateRangeIndex + 1) * CountFragment.DAY_COUNT + 1);
        long startDate = cal.getTimeInMillis();

        cal.setTimeInMillis(mCalendar.getTimeInMillis());
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.add(Calendar.DATE, -mDateRangeIndex * CountFragment.DAY_COUNT);
        long endDate = cal.getTimeInMillis();

        loadRecords(startDate, endDate);
    }

    /**
     * Load car records from start to end.
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    private void loadRecords(long startDate, long endDate) {
        // A refresh replaces a load still on its way, whose answer would advance the range index.
        if (mRecordsLoad != null) {
            mRecordsLoad.unsubscribe();
        }
        // On success the days are filled in. On error, only a load-more reports to the user; a
        // failed first load leaves the blanks and mDateRangeIndex unchanged.
        Subscription s = HttpClient.getInstance().fetchDayRecords(startDate, endDate).subscribe(
                dayRecords -> {
                    L.d("loadRecords>>>>>>>>>" + dayRecords.size());
                    fillInCarRecords(dayRecords);
                },
                throwable -> {
                    L.e("loadRecords>>>>>>>>>" + throwable.getMessage());
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        isAllowLoadMore = false; // don't try to load more until the user drags again.
                        showToastMessage(getString(R.string.count_no_more));
                    }
                }
        );
        // Kept so the next load can cancel it, and also handed to the base fragment's
        // addSubscription.
        mRecordsLoad = s;
        addSubscription(s);
    }

    private Subscription mRecordsLoad;

    private void fillInCarRecords(ArrayList<CarRecord> dayRecords) {
        // An empty load-more result means no older data exists. The index is not advanced and
        // isAllowLoadMore stays true, so a later scroll near the end asks for the same block
        // again. On a first load, even an empty result advances the index.
        if (isLoadingMore && dayRecords.size() == 0) {
            isLoadingMore = false;
            showToastMessage(getString(R.string.count_no_more));
        } else {
            if (isLoadingMore) { // add blank records for the older range.
                // The blanks are appended before the index is incremented, so they start at
                // mDateRangeIndex × DAY_COUNT days back, which is the block just fetched.
                createBlankRecords();
            }

            mDateRangeIndex++;
            long baseDate = mCalendar.getTimeInMillis();
            boolean isFuelValid = false;
            for (CarRecord dayRecord : dayRecords) {
                // Each record lands at its distance in days from the base date, and dates outside
                // the list are dropped. For example, after two blocks a record 400 days old fills
                // index 400, while one 800 days old is ignored. A fuel value of -1 counts as no
                // fuel reading.
                int index = DateUtil.daysBeforeToday(dayRecord.getDate(), baseDate);
                if (index >= 0 && index < mCarRecords.size()) {
                    mCarRecords.get(index).copyFromObject(dayRecord);
                }
                if (dayRecord.getFuel() != -1) {
                    isFuelValid = true;
                }
            }

            if (isLoadingMore) { // an older range was loaded
                // The highlight is refreshed 50 ms later so the rebound views exist first. A
                // load-more can only turn fuel validity on, never off.
                mAdapter.notifyDataSetChanged(mCarRecords);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateHighlightVH(true);
                    }
                }, 50);
                if (!isFuelValueValid && isFuelValid) {
                    isFuelValueValid = true;
                }
                isLoadingMore = false;
            } else {
                // A first-block load sets fuel validity to exactly what this block shows.
                if (isFuelValueValid != isFuelValid) {
                    isFuelValueValid = isFuelValid;
                }
                // The fragment became visible before data arrived, so the opening animation plays
                // now.
                if (mShowState == SHOW_WAITING) {
                    mAdapter.setAnimate(true);
                    mAdapter.notifyDataSetChanged(mCarRecords);
                    mHandler.postDelayed(mCloseAnimTask, 50);
                }
            }
        }
    }

    /**
     * True from the load-more trigger until its result or error is handled. It chooses the append
     * path in fillInCarRecords.
     */
    private boolean isLoadingMore;

    /**
     * 创建空白的车辆记录
     */
    private void createBlankRecords() {
        // Appends DAY_COUNT records dated yyyyMMdd, newest first, starting mDateRangeIndex ×
        // DAY_COUNT days before the base date. List position equals days back only while the list
        // already holds exactly mDateRangeIndex blocks. For example, index 1 with 365 records
        // appends the day 365 days back at position 365.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mCalendar.getTimeInMillis());
        cal.add(Calendar.DATE, -mDateRangeIndex * CountFragment.DAY_COUNT);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        for (int i = 0; i < DAY_COUNT; i++) {
            mCarRecords.add(new CarRecord(sdf.format(cal.getTime())));
            cal.add(Calendar.DATE, -1);
        }
    }

    private void startWaveAnimation() {
        // Only the attached holders are rebound with the animate flag on, and the flag is turned
        // off straight after, so only the bars on screen animate.
        mAdapter.setAnimate(true);
        int viewCount = mLayoutManager.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = mLayoutManager.getChildAt(i);
            if (view != null && view.getTag() instanceof CountItemAdapter.VH) {
                CountItemAdapter.VH v = (CountItemAdapter.VH) view.getTag();
                mAdapter.onBindViewHolder(v, v.getPosition());
            }
        }
        mAdapter.setAnimate(false);
    }

    private void updateTextViews(int position) {
        int resId = 0;
        switch (position) {
            case TAB_DISTANCE:
                resId = R.string.unit_distance;
                break;
            case TAB_TIME:
                // Time is shown in minutes for the day period and in hours for week or month.
                if (mAdapter.getPeriodic() == TAB_DAY) {
                    resId = R.string.unit_time_min;
                } else {
                    resId = R.string.unit_time_hour;
                }
                break;
            case TAB_SPEED:
                resId = R.string.unit_speed;
                break;
            case TAB_FUEL:
                resId = R.string.unit_fuel;
                break;
        }
        mCountUnit.setText(resId);
    }

    private void updateHighlightVH(boolean shouldUpdateDetail) {
        // The centre bar is the first visible position plus showCount/2, plus one more when the
        // first visible item overhangs the right edge by more than half an item. With showCount 7
        // and first visible 10, that gives 13, or 14 with an overhang of 60 on width 100. Nothing
        // happens if either view is not attached.
        int position = mLayoutManager.findFirstVisibleItemPosition();
        View view = mLayoutManager.findViewByPosition(position);
        if (view != null) {
            position = position + mAdapter.getShowCount() / 2;
            int outBound = view.getRight() - ScreenUtil.screenWidth;
            if (outBound > mAdapter.getItemWidth() / 2) {
                position++;
            }
            view = mLayoutManager.findViewByPosition(position);
            if (view != null && view.getTag() != null) {
                mAdapter.setHighLightVH((RecyclerView.ViewHolder) view.getTag());
                if (shouldUpdateDetail) {
                    updateDetailPanel(mAdapter.getItem(position));
                    if (mAdapter.getPeriodic() == TAB_DAY) {
                        mAdapter.updateDayPosition(position);
                    }
                }
            }
        }
    }

    /**
     * 更新驾驶信息面板
     *
     * @param carRecord 车辆信息数据
     */
    private void updateDetailPanel(CarRecord carRecord) {
        if (null == carRecord) {
            Log.d(TAG, "updateDetailPanel record == null");
            return;
        }
        // Distances of 1000 or more are rounded to whole numbers, so 1234.6 shows "1235" while
        // 12.3 shows "12.30". Negative distance, fuel or max speed shows "--"; average speed is
        // always formatted.
        DecimalFormat format = new DecimalFormat("0.00");
        if (carRecord.getDistance() >= 1000) {
            mDistance.setText(Math.round(carRecord.getDistance()) + "");
        } else {
            mDistance.setText(carRecord.getDistance() < 0 ? "--" : format.format(carRecord.getDistance()));
        }
        mTime.setText(DateUtil.formatMinuteToHour(carRecord.getTime()));
        mAverageSpeed.setText(format.format(carRecord.getAverageSpeed()));
        mAverageFuel.setText(carRecord.getFuel() < 0 ? "--" : format.format(carRecord.getFuel()));
        mMaxSpeed.setText(carRecord.getMaxSpeed() < 0 ? "--" : format.format(carRecord.getMaxSpeed()));
        mDangerCount.setText(String.valueOf(carRecord.getDanger()));
        mAcceCount.setText(String.valueOf(carRecord.getAccelerate()));
        mDeceCount.setText(String.valueOf(carRecord.getDecelerate()));
    }

    private void smoothScrollToPosition(int position) {
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Posted 50 ms after an animated rebind. It turns the animation off, picks the centre bar, and
     * marks FINISHED so visibility calls stop replaying it.
     */
    private Runnable mCloseAnimTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.setAnimate(false);
            }
            updateHighlightVH(true);
            mShowState = SHOW_FINISHED;
        }
    };

    private CountItemAdapter.ItemClickListener mItemClickListener = new CountItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Scrolls so the tapped bar becomes the centre one, by making position − showCount/2
            // the first visible item, clamped at 0. With showCount 7, a tap on 20 and first
            // visible 10, it scrolls by (10 − 17) × itemWidth, which assumes every bar has the
            // same width.
            int count = mAdapter.getShowCount() / 2;
            int toPosition = position > count ? position - count : 0;
            int from = mLayoutManager.findFirstVisibleItemPosition();
            mRecyclerView.smoothScrollBy((from - toPosition) * mAdapter.getItemWidth(), 0);
        }
    };

    private void refreshCarRecord() {
        // The base date moves to now, and the list is rebuilt and reloaded, only when the
        // network is available.
        if (NetworkUtil.isNetworkAvailable()) {
            mCalendar = Calendar.getInstance();
            mDateRangeIndex = 0;
            isLoadingMore = false;
            // A chart already shown is redrawn when the new data arrives.
            if (mShowState != SHOW_READY) {
                mShowState = SHOW_WAITING;
            }
            // Clearing before recreating blanks with the index reset to 0 keeps positions equal to
            // days back. loadRecords also cancels any load still pending.
            mCarRecords.clear();
            createBlankRecords();
            loadRecords();
        }
    }

    @OnClick(R.id.iv_share)
    @Override
    public void onMenuItemClick(View view) {
        BaseActivity activity = (BaseActivity) getActivity();
        // The share layout is captured from its drawing cache and composed into a share bitmap,
        // which is saved as a file and passed to the share screen. A null composed bitmap means
        // nothing is shared. The cache is destroyed afterwards so its memory is not held.
        mShareLayout.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = mShareLayout.getDrawingCache();
        Bitmap finalBmp = UIUtils.generateShareBitmap(activity, cacheBmp, null);
        if (finalBmp != null) {
            String filePath = FileUtils.bitmapToFile(activity, finalBmp, "ShareCountInfo.jpg");
            SharePicFragment.shareFilePath(activity, filePath, "statistics");
            finalBmp.recycle();
        }
        mShareLayout.destroyDrawingCache();
        mShareLayout.setDrawingCacheEnabled(false);
    }

    public void showToastMessage(String msg) {
        // Load results can arrive after the fragment is detached, when there is no activity to
        // show a toast in.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onDeviceChangeEvent(OnDeviceChangeEvent onDeviceChangeEvent) {
        // A device change reloads statistics from today's date.
        refreshCarRecord();
    }

    @Subscribe
    public void onClearDeviceListEvent(OnClearDeviceListEvent onClearDeviceListEvent) {
    }


    @Subscribe
    public void onRefreshDriveEvent(RefreshDriveInfoEvent event) {
        // A drive-info refresh follows the same reload path as a device change.
        refreshCarRecord();
    }
}
