/*
 * Shows one calendar month of trips for the user's current device, with buttons to step between
 * months. The list has a month-total header, per-day date headers and trip rows. loadData fetches
 * the month range computed by updatedStartAndEndDate and stores the response. dealData flattens it
 * into strokeItems, which the inner adapter copies and renders. The month buttons and the device
 * events on the bus reset the month and the animation counters, then reload. dealData and the
 * adapter share planAnimationCount, animatedCount and lastAnimatedPosition, which decide which
 * rows slide in on the first screen.
 */
package com.syvolin.car.mirror.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.DriveDetailActivity;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.base.BaseLazyFragment;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.event.OnClearDeviceListEvent;
import com.syvolin.car.mirror.event.OnDeviceChangeEvent;
import com.syvolin.car.mirror.event.RefreshDriveInfoEvent;
import com.syvolin.car.mirror.model.ResponseExtra;
import com.syvolin.car.mirror.model.StrokeItem;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 行程记录主界面
 * 
 */
public class StrokeFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Filled by the generated ViewBinder when ButterKnife.bind runs in onCreateView; null before
     * that and after onDestroy.
     */
    @Bind(R.id.rvStrokeList) RecyclerView rvStrokeList;
    @Bind(R.id.llHasStroke) LinearLayout llHasStroke;
    @Bind(R.id.tvMonNumber) TextView tvMonNumber;
    @Bind(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.rlLeftBtn) RelativeLayout rlLeftBtn;
    @Bind(R.id.rlRightBtn) RelativeLayout rlRightBtn;

    /**
     * Flattened rows built by dealData: type 1 is the month summary, 2 a date header, 3 a trip, 4
     * the no-trip placeholder. The adapter keeps its own copy.
     */
    private List<StrokeItem> strokeItems = new ArrayList<>();
    /**
     * Last response delivered by onNext. It is set to null when there is no current device, so
     * dealData builds the placeholder rows.
     */
    ResponseExtra<List<StrokeItem>> responseExtra;
    private RecyclerViewAdapter recyclerAdapter;
    /**
     * The request in flight. loadData unsubscribes it before starting another, so an older month's
     * response cannot arrive after a newer month is requested.
     */
    private Subscription strokeSubscription;

    /**
     * calendar holds the displayed month. calendar1 is scratch for building the range; after
     * updatedStartAndEndDate it sits on the month's last day, which showOrHideNextMonthBtn reads.
     */
    private Calendar calendar;
    private Calendar calendar1;

    private long startDate;
    private long endDate;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1: SUNDAY (1) maps to index 0 and SATURDAY (7) to
     * index 6.
     */
    private int[]weeks = new int[]{R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thurday, R.string.friday, R.string.saturday};
    /**
     * Entrance-animation state. oldPlanAnimationCount trip rows fit on the first screen, with
     * remainder pixels spare. planAnimationCount is that count plus headers, recomputed by
     * dealData. animatedCount and lastAnimatedPosition record how many rows have slid in and the
     * highest such position.
     */
    private int planAnimationCount = 0;
    private int oldPlanAnimationCount = 0;
    private int animatedCount = 0;
    private int lastAnimatedPosition = 0;
    private int remainder = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        calendar = Calendar.getInstance(Locale.CHINA);
        calendar1 = Calendar.getInstance(Locale.CHINA);
        updatedStartAndEndDate();
        // Passes false because the views do not exist yet. The list reaches the adapter through
        // lazyLoad, or through onCompleted if the adapter exists by then.
        loadData(startDate, endDate, false);

        // Screen height left after 300dp, divided into 90dp trip rows. On a 1920 px screen where
        // dip2px(300) is 900 and dip2px(90) is 270, 1020 px remain: 3 rows with 210 px left over.
        int showItemFirstScreen = ScreenUtil.screenHeight - ScreenUtil.dip2px(300);
        oldPlanAnimationCount = showItemFirstScreen / ScreenUtil.dip2px(90);
        remainder = showItemFirstScreen % ScreenUtil.dip2px(90);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; ButterKnife.bind then fills the @Bind fields through the
        // generated ViewBinder.
        View rootView = inflater.inflate(R.layout.fragment_stroke, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_263340);
        // Month shown with pattern "M", taken from the same calendar used for the request range.
        tvMonNumber.setText(DateUtil.formatDateToString(calendar.getTimeInMillis(), "M"));
        recyclerAdapter = new RecyclerViewAdapter(getActivity());
        rvStrokeList.setAdapter(recyclerAdapter);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
        rvStrokeList.setLayoutManager(glm);
        rvStrokeList.setHasFixedSize(true);
        // Hidden at first because onCreate starts on the current month.
        rlRightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void lazyLoad() {
        // Hands the adapter whatever dealData has built. This covers a response that completed
        // while recyclerAdapter was still null, when dealData skipped the update.
        recyclerAdapter.updateStrokeItems(strokeItems);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Reloads the same range with the animation counters untouched, so rows that already slid
        // in do not slide again.
        loadData(startDate, endDate, true);
    }

    @OnClick(R.id.rlLeftBtn)
    public void onLeftBtnClick(){
        // Counters are reset so the new month's first-screen rows slide in again. Calendar.add
        // clamps the day, so stepping back from day 31 lands on the previous month's last day.
        animatedCount = 0;
        lastAnimatedPosition = 0;
        calendar.add(Calendar.MONTH, -1);
        // Must run before showOrHideNextMonthBtn, which reads calendar1 as set here.
        updatedStartAndEndDate();
        showOrHideNextMonthBtn();
        loadData(startDate, endDate, true);
        tvMonNumber.setText(DateUtil.formatDateToString(calendar.getTimeInMillis(), "M"));
    }

    @OnClick(R.id.rlRightBtn)
    public void onRightBtnClick(){
        animatedCount = 0;
        lastAnimatedPosition = 0;
        // Only reachable while the displayed month is before the current one, since
        // showOrHideNextMonthBtn hides this button on the current month.
        calendar.add(Calendar.MONTH, 1);
        updatedStartAndEndDate();
        showOrHideNextMonthBtn();
        loadData(startDate, endDate, true);
        tvMonNumber.setText(DateUtil.formatDateToString(calendar.getTimeInMillis(), "M"));
    }

    @Subscribe
    public void onDeviceChangeEvent(OnDeviceChangeEvent onDeviceChangeEvent) {
        deviceChange();
    }

    @Subscribe
    public void onClearDeviceListEvent(OnClearDeviceListEvent onClearDeviceListEvent) {
        deviceChange();
    }

    /**
     * Returns to the current month for the new device, and shows its trips once the view exists.
     */
    private void deviceChange() {
        animatedCount = 0;
        lastAnimatedPosition = 0;
        // A fresh instance resets the displayed month to the present.
        calendar = Calendar.getInstance(Locale.CHINA);
        updatedStartAndEndDate();
        showOrHideNextMonthBtn();
        // Before onViewCreated the adapter is null, so the rows are built without touching the
        // list.
        loadData(startDate, endDate, recyclerAdapter != null);
        tvMonNumber.setText(DateUtil.formatDateToString(calendar.getTimeInMillis(), "M"));
    }

    private void loadData(long startDate, long endDate, final boolean isUpdateUi){
        User user = UserManager.getInstance().getUser();
        if(strokeSubscription != null) {
            strokeSubscription.unsubscribe();
        }
        // Without a current device no request is made. The stored response is dropped, so the
        // list shows the placeholder rows. The null check
        // covers the call from onCreate, which runs before the views are bound.
        if(TextUtils.isEmpty(user.getCurDeviceImei())){
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            responseExtra = null;
            dealData(isUpdateUi);
        }else{
            // Runs the request on the io scheduler and delivers the callbacks on the main thread,
            // where the views are touched.
            Subscription s = HttpClient.getInstance()
                .fetchStroke(startDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseExtra<List<StrokeItem>>>() {
                    @Override
                    public void onCompleted() {
                        // onNext has already stored the response; the list is rebuilt only here,
                        // once the stream ends. RefreshDriveInfoEvent is posted on every
                        // successful load.
                        swipeRefreshLayout.setRefreshing(false);
                        BusUtil.postEvent(new RefreshDriveInfoEvent());
                        // The onCreate call passes false, but if the adapter has been created by
                        // now, the new rows are shown at once.
                        dealData(isUpdateUi || recyclerAdapter != null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The list is not rebuilt, so it keeps the rows from the last successful
                        // load.
                        swipeRefreshLayout.setRefreshing(false);
                        getHelper().showMessage(R.string.request_error);
                    }

                    @Override
                    public void onNext(ResponseExtra<List<StrokeItem>> listResponseExtra) {
                        responseExtra = listResponseExtra;
                    }
                });

            strokeSubscription = s;
            addSubscription(s);
        }
    }

    private void updatedStartAndEndDate(){
        // set(year, month, day, h, m, s) leaves milliseconds alone, so both bounds end in .999.
        // For a 30-day month the range runs from day 1 00:00:00.999 to day 30 23:59:59.999.
        calendar1.set(Calendar.MILLISECOND, 999);
        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        startDate = calendar1.getTimeInMillis();
        // getActualMaximum follows the displayed month and year, e.g. 28 or 29 for February.
        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        endDate = calendar1.getTimeInMillis();
    }

    private void showOrHideNextMonthBtn(){
        // Compares the displayed month, read from calendar1, with the current year and month; if
        // they are equal, there is no later month to show.
        Calendar calendar2 = Calendar.getInstance(Locale.CHINA);
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int curYear = calendar2.get(Calendar.YEAR);
        int curMonth = calendar2.get(Calendar.MONTH);
        if(year == curYear && month == curMonth){
            rlRightBtn.setVisibility(View.GONE);
        }else{
            rlRightBtn.setVisibility(View.VISIBLE);
        }
    }

    private void dealData(boolean isUpdateUi){
        // Jumps to the top before the rows change. This is skipped while the list is empty, as on
        // the first call from onCreate, before rvStrokeList is bound.
        if(strokeItems.size() > 0){
            rvStrokeList.scrollToPosition(0);
        }
		String itemHeaderFormatTime = null;
        strokeItems.clear();
        if(responseExtra != null && responseExtra.data != null) {
            strokeItems.addAll(responseExtra.data);
        }
        Calendar calendar = Calendar.getInstance();
        int i = 0;
        // strokeItems grows while this loop walks it, because headers are inserted in place. Trips
        // A and B on one day and C on another become [summary, date, A, B, date, C]. At i=0 two
        // headers are inserted; at B the date matches, so A gets a divider; at C a header is
        // inserted and i steps past it.
        for(; i < strokeItems.size();i++){
            StrokeItem listItem = strokeItems.get(i);
            String dateStr;
            if(i == 0) {
                StrokeItem item = new StrokeItem();
                item.type = 1;
                // responseExtra is non-null here because strokeItems only holds rows copied from
                // its data.
                item.sumTravelTime = responseExtra.sumTravelTime;
                item.sumTravelConsumption = responseExtra.sumTravelConsumption;
                item.totalDistance = responseExtra.totalDistance;
                strokeItems.add(0, item);

                StrokeItem item1 = new StrokeItem();
                item1.type = 2;
				// time holds epoch milliseconds as text; a non-numeric value throws
				// NumberFormatException.
				calendar.setTimeInMillis(Long.parseLong(listItem.time));
				dateStr = DateUtil.formatDateToString(Long.parseLong(listItem.time), "yyyy.MM.dd");
				int dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
				dateStr += " " + getResources().getString(weeks[dayOfWeek]);
				itemHeaderFormatTime = dateStr;
				item1.formatTime = itemHeaderFormatTime;
                strokeItems.add(1, item1);

                listItem.type = 3;
                // 跳过插入的汇总头和日期头
                i += 2;
            }else{
				calendar.setTimeInMillis(Long.parseLong(listItem.time));
				dateStr = DateUtil.formatDateToString(Long.parseLong(listItem.time), "yyyy.MM.dd");
				int dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
				dateStr += " " + getResources().getString(weeks[dayOfWeek]);
				// Grouping works on consecutive rows: a trip joins the current header only when
				// its date string, weekday included, equals the previous trip's.
				if(dateStr.equals(itemHeaderFormatTime)){
					// The divider flag goes on the row above, which is the previous trip of the
					// same day.
					strokeItems.get(i - 1).isNeedDivider = true;
					listItem.type = 3;
				}else{
					itemHeaderFormatTime = dateStr;
					StrokeItem item = new StrokeItem();
					item.type = 2;
					item.formatTime = dateStr;
					strokeItems.add(i, item);
					listItem.type = 3;
					// Steps past the inserted header so the loop's i++ reaches the next trip.
					++i;
				}
            }
        }

        // No trips, or no response: a summary with zero totals, which the header binding can still
        // parse, followed by the placeholder row.
        if(strokeItems.size() == 0){
            StrokeItem si = new StrokeItem();
            si.type = 1;
            si.totalDistance = "0";
            si.sumTravelTime = "0";
            si.sumTravelConsumption = "0";
            strokeItems.add(si);

            StrokeItem si1 = new StrokeItem();
            si1.type = 4;
            strokeItems.add(si1);
        }

        // 计算首屏需要播放入场动画的条目数（日期头也计入）
        int cnt = 0;
        // Example with 3 fitting rows and [summary, date, A, B, date, C, ...]: each date header
        // met before the third trip adds one, giving 5 with headerCnt 2. The summary row is not
        // counted.
        planAnimationCount = oldPlanAnimationCount;
        int headerCnt = 0;
        int tempPlanAnimationCount = oldPlanAnimationCount;
        for (StrokeItem item : strokeItems){
            if (cnt == tempPlanAnimationCount) {
                break;
            }
            if (cnt < tempPlanAnimationCount && item.type == 2) {
                ++planAnimationCount;
                ++headerCnt;
            } else if (cnt < tempPlanAnimationCount && item.type == 3) {
                ++cnt;
            }
        }

        // Adds one more row if the spare pixels exceed 24dp per counted header. With 210 px spare
        // and dip2px(24) at 72, 144 < 210, which gives 6.
        if(remainder > ScreenUtil.dip2px(24) * headerCnt){
            ++planAnimationCount;
        }

        // When false, the rows wait for lazyLoad to reach the adapter.
        if(isUpdateUi) {
            recyclerAdapter.updateStrokeItems(strokeItems);
        }
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These mirror the StrokeItem.type values 1 to 4 that dealData assigns.
         */
        public int viewTypeHeader = 1;
        public int viewTypeItemHeader = 2;
        public int viewTypeItem = 3;
        public int viewTypeNoStroke = 4;

        /**
         * The adapter's own copy, replaced wholesale by updateStrokeItems. Rebuilding the
         * fragment's list in dealData does not change what the adapter holds until the list is
         * passed in again.
         */
        private List<StrokeItem> strokeItems = new ArrayList<>();
        Context context;

        public RecyclerViewAdapter(Context context) {
            super();
            this.context = context;
        }

        public void updateStrokeItems(List<StrokeItem> strokeItems) {
            this.strokeItems.clear();
            this.strokeItems.addAll(strokeItems);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if(viewType == viewTypeHeader) {
                View view = LayoutInflater.from(context).inflate(R.layout.stroke_rv_header, parent, false);
                holder = new ViewHolderHeader(view);
            }else if(viewType == viewTypeItemHeader) {
                View view = LayoutInflater.from(context).inflate(R.layout.stroke_rv_item_header, parent, false);
                 holder = new ViewHolderItemHeader(view);
            }else if(viewType == viewTypeItem) {
				View view = LayoutInflater.from(context).inflate(R.layout.stroke_rv_item, parent, false);
                holder = new ViewHolderItem(view);
            }else if(viewType == viewTypeNoStroke) {
                View view = LayoutInflater.from(context).inflate(R.layout.fragment_no_stroke, parent, false);
                holder = new ViewHolderNoStroke(view);
            }else{
                 holder = null;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DecimalFormat df = new DecimalFormat("0.00");
            final StrokeItem strokeItem = strokeItems.get(position);
            if(holder instanceof ViewHolderHeader) {
                ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
                // The total is scaled by 60 and rounded before formatSecondsToHour, so "12.5"
                // becomes 750.
                float sumTravelTime = Float.parseFloat(strokeItem.sumTravelTime);
                sumTravelTime *= 60;
                viewHolderHeader.tvTotalTime.setText(DateUtil.formatSecondsToHour(Math.round(sumTravelTime)));
                viewHolderHeader.tvTotalFuelConsumption.setText(strokeItem.sumTravelConsumption + " " + getResources().getString(R.string.oil_unit));
                Typeface typeFace =Typeface.createFromAsset(getActivity().getAssets(), "fonts/dincond_medium.otf");
                viewHolderHeader.tvTotalStrokeNumber.setTypeface(typeFace);
                viewHolderHeader.tvTotalTime.setTypeface(typeFace);
                viewHolderHeader.tvTotalFuelConsumption.setTypeface(typeFace);
                // Counts up from the number currently shown in the view to the month's rounded
                // total distance.
                digitalAnimation(viewHolderHeader.tvTotalStrokeNumber, strokeItem.totalDistance);
            }else if(holder instanceof ViewHolderItemHeader) {
                ViewHolderItemHeader viewHolderItemHeader = (ViewHolderItemHeader) holder;
                viewHolderItemHeader.tvDate.setText(strokeItem.formatTime);
                initAnimation(viewHolderItemHeader.itemView, position);
                if(position > lastAnimatedPosition && animatedCount < planAnimationCount){
                    lastAnimatedPosition = position;
                    ++animatedCount;
                }
            }else if(holder instanceof ViewHolderItem) {
                ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
                // "0.00" gives two decimals, e.g. 12.3456 becomes "12.35".
                viewHolderItem.tvDistance.setText(df.format(strokeItem.distance) + getResources().getString(R.string.stroke_unit));
                viewHolderItem.tvStartLocation.setText(strokeItem.beginAddress);
                viewHolderItem.tvEndLocation.setText(strokeItem.endAddress);
                viewHolderItem.tvSetOffTime.setText(DateUtil.formatDateToString(Long.parseLong(strokeItem.time), "HH:mm"));
                viewHolderItem.tvMaxSpeed.setText(df.format(strokeItem.hstSpeed) + getResources().getString(R.string.velocity_unit));
                viewHolderItem.tvSpendTime.setText(Math.round(strokeItem.travelTime) + getResources().getString(R.string.minute_unit));
                // Set both ways because holders are reused for other rows.
                if(strokeItem.isNeedDivider){
                    viewHolderItem.ivLabelDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolderItem.ivLabelDivider.setVisibility(View.GONE);
                }
                initAnimation(viewHolderItem.itemView, position);
                viewHolderItem.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), DriveDetailActivity.class);
                    // The detail screen receives the trip id under the key "driveInfoId".
                    intent.putExtra("driveInfoId", strokeItem.id);
                    startActivity(intent);
                });
            }else if(holder instanceof ViewHolderNoStroke) {

            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops a running or pending slide-in so that a reused view does not carry it to
            // another row.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            return strokeItems != null ? strokeItems.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            int type = strokeItems.get(position).type;
            // Any type other than 1, 2 or 3 maps to the no-trip view.
            return (type == 1) ? viewTypeHeader : (type == 2) ? viewTypeItemHeader : (type == 3) ? viewTypeItem : viewTypeNoStroke;
        }

        private void initAnimation(final View view, int position){
            // Slides in only rows past the last animated position, and only until
            // planAnimationCount is reached. Since positions grow as the list scrolls down, each
            // row animates once until the counters are reset. Position 0, the summary, never
            // qualifies.
            if(position > lastAnimatedPosition && animatedCount < planAnimationCount) {
                lastAnimatedPosition = position;
                ++animatedCount;
                L.d("initAnimation======>do animatedCount=" + animatedCount);
                // Starts one full width to the left and ends in place.
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                ta.setDuration(500);
                // Staggers rows by 100 ms per position, so the row at position 3 waits 300 ms.
                ta.setStartOffset(position * 100);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Detaches the finished animation from the view.
                        view.setAnimation(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(ta);
            }
        }
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder{
        TextView tvTotalStrokeNumber;
        TextView tvTotalTime;
        TextView tvTotalFuelConsumption;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            tvTotalStrokeNumber = (TextView)itemView.findViewById(R.id.tvTotalStrokeNumber);
            tvTotalTime = (TextView)itemView.findViewById(R.id.tvTotalTime);
            tvTotalFuelConsumption = (TextView)itemView.findViewById(R.id.tvTotalFuelConsumption);
        }
    }

    class ViewHolderItemHeader extends RecyclerView.ViewHolder{
        TextView tvDate;

        public ViewHolderItemHeader(View itemView) {
            super(itemView);
            tvDate = (TextView)itemView.findViewById(R.id.tvDate);
        }
    }

    class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView tvStartLocation;
        TextView tvEndLocation;
        TextView tvSetOffTime;
        TextView tvDistance;
        TextView tvSpendTime;
        TextView tvMaxSpeed;
        ImageView ivLabelDivider;

        public ViewHolderItem(View itemView) {
            super(itemView);
            tvStartLocation = (TextView)itemView.findViewById(R.id.tvStartLocation);
            tvEndLocation = (TextView)itemView.findViewById(R.id.tvEndLocation);
            tvSetOffTime = (TextView)itemView.findViewById(R.id.tvSetOffTime);
            tvDistance = (TextView)itemView.findViewById(R.id.tvDistance);
            tvSpendTime = (TextView)itemView.findViewById(R.id.tvSpendTime);
            tvMaxSpeed = (TextView)itemView.findViewById(R.id.tvMaxSpeed);
            ivLabelDivider = (ImageView)itemView.findViewById(R.id.ivLabelDivider);
        }
    }

    class ViewHolderNoStroke extends RecyclerView.ViewHolder{
        public ViewHolderNoStroke(View itemView) {
            super(itemView);
        }
    }

    private void digitalAnimation(final TextView digitalShowView, String targetDigital){
        // The text shown now is the start value, and empty text starts at 0. Padded text such as
        // "007" parses back to 7.
        String oldDigital = digitalShowView.getText().toString();
        L.d("oldDigital======>" + oldDigital);
        int oldNumber = 0;
        if(oldDigital != null && !"".equals(oldDigital)){
            oldNumber = Integer.parseInt(oldDigital);
        }
        // The target is the rounded distance, e.g. "123.6" becomes 124.
        final int count = Math.round(Float.parseFloat(targetDigital));

        ValueAnimator va = ValueAnimator.ofFloat();
        va.setDuration(500);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        // setIntValues replaces the float setup, so getAnimatedValue yields an Integer that the
        // cast unboxes.
        va.setIntValues(oldNumber, count);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                String valueStr = String.valueOf(value);
                // Left-pads with zeros to the target's digit count: counting to 124, the value 7
                // shows as "007". When counting down, a value with more digits than the target
                // gets no padding.
                int diff = String.valueOf(count).length() - valueStr.length();
                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < diff; ++i){
                    sb.append("0");
                }
                sb.append(valueStr);
                digitalShowView.setText(sb.toString());
            }
        });
        va.start();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate. unbind clears the bound view fields through
        // the ViewBinder.
        BusUtil.unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
