/*
 * Shows the report for one drive: a total-time header, a list of category and content rows built
 * from a DriveInfo, and a speed curve. onCreate reads the DriveInfo argument and opens Realm to
 * find the current user's device, which decides whether ADAS rows appear. onCreateView binds the
 * views and fills them, either at once from an empty DriveInfo or after the curve view's first
 * layout. ReportAdapter queues slide-in animators while rows bind, and onCompletelyVisible starts
 * them together with the curve's own animation. The Realm instance opened in onCreate is closed in
 * onDestroy.
 */
package com.syvolin.car.mirror.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.DriveInfo;
import com.syvolin.car.mirror.model.ReportItem;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.ProductUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.DriveCurveView;
import com.syvolin.car.mirror.widget.RecyclerDivider;

import io.realm.Realm;

import java.util.ArrayList;

public class DriverReportFragment extends BaseFragment
{
    private static final String TAG = "DriverReportFragment";
    @Bind (R.id.drive_time)
    public TextView mDriveTime;
    @Bind (R.id.drive_report)
    public RecyclerView mRecyclerView;
    /**
     * Created in onCreateView, so it is still null if onCompletelyVisible runs before the view
     * exists.
     */
    ReportAdapter mAdapter;
    @Bind (R.id.drive_curve)
    public DriveCurveView mCurveView;
    @Bind (R.id.scrollView)
    public ScrollView mScrollView;

    private static final String ARG_PARAM = "param";
    private DriveInfo mDriveInfo;
    /**
     * First stored device whose imei equals the user's current device imei, or null when none
     * matches; it is only read by ProductUtil.isSupportADAS.
     */
    private CarMirrorDevice device;
    /**
     * Owned by this fragment, opened in onCreate and closed in onDestroy; device was queried from
     * this instance.
     */
    private Realm mRealm;

    public DriverReportFragment()
    {
    }

    /**
     * Stores the DriveInfo as a Parcelable under ARG_PARAM so onCreate can read it back; a null
     * DriveInfo leads to the empty-info path in onCreateView.
     */
    public static DriverReportFragment newInstance(DriveInfo driveInfo)
    {
        DriverReportFragment fragment = new DriverReportFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, driveInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            mDriveInfo = getArguments().getParcelable(ARG_PARAM);
        }
        // The user returned here is dereferenced without a null check, so a user must be set
        // before this fragment is created.
        User user = UserManager.getInstance().getUser();
        mRealm = Realm.getDefaultInstance();
        device = mRealm.where(CarMirrorDevice.class).equalTo("imei", user.getCurDeviceImei()).findFirst();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_driver_report, container, false);
        ButterKnife.bind(this, view);
        final Context context = getActivity();
        // Passing null gives the adapter an empty list until fillInDriveInfo supplies rows.
        mAdapter = new ReportAdapter(context, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecyclerDivider(LinearLayoutManager.VERTICAL, 2, context.getResources().getColor(R.color.driveBackgroundColor)));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setFocusable(false);

        // With no DriveInfo the views are filled immediately, without animation, from a default
        // DriveInfo; real data can arrive later through setDriveInfo.
        if (mDriveInfo == null)
        {
            fillInDriveInfo(false);
        }
        else
        {
            // Wait for the curve view to be laid out before filling it in
            ViewTreeObserver viewTreeObserver = mCurveView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Filling runs after layout so the curve view already has its size; the
                    // listener then removes itself so it fires only once, using the method name
                    // that exists on the running API level.
                    fillInDriveInfo(true);
                    if (Build.VERSION.SDK_INT >= 16)
                    {
                        mCurveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else
                    {
                        mCurveView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Starts the row animators queued during binding and the curve animation; both views are
     * null-checked because this can be called before onCreateView.
     */
    @Override
    public void onCompletelyVisible()
    {
        if (mAdapter != null)
        {
            mAdapter.startAnimator();
        }

        if (mCurveView != null)
        {
            mCurveView.startAnimator2();
        }
    }

    /**
     * A null argument is ignored and the current report stays; otherwise the report is rebuilt
     * with animation.
     */
    public void setDriveInfo(DriveInfo driveInfo)
    {
        Log.e(TAG, "setDriveInfo mDriveInfo = " + driveInfo);
        if (driveInfo != null)
        {
            mDriveInfo = driveInfo;
            fillInDriveInfo(true);
        }
    }

    /**
     * Rebuilds the header text, the list rows, the list height and the curve from mDriveInfo, or
     * from a default DriveInfo when it is null. It returns early when there is no activity,
     * because getString and getResources below need one.
     */
    private void fillInDriveInfo(boolean animate)
    {
        Context context = getActivity();
        if (context == null)
        {
            Log.e(TAG, "fillInDriveInfo context = " + context);
            return;
        }
        DriveInfo info;
        if (mDriveInfo != null)
        {
            info = mDriveInfo;
        }
        else
        {
            info = new DriveInfo();
        }


        float travelTime = info.travelTime;
        // Negative idle time counts as zero. Example: travelTime 75.4 and idleTime 10 round to 85
        // minutes, so hour is 1 and the hh:mm format gets 1 and 25; a total of 42 gives hour 0 and
        // the text 42 followed by the minute unit.
        float hotTime = info.idleTime > 0 ? info.idleTime : 0;
        int totalTime = Math.round(travelTime + hotTime);
        if (totalTime < 0)
        {
            totalTime = 0;
        }
        int hour = totalTime / 60;
        String time;
        if (hour == 0)
        {
            time = (totalTime % 60) + getString(R.string.minute_unit);
        }
        else
        {
            time = String.format(getString(R.string.drive_time_hhmm), totalTime / 60, totalTime % 60);
        }

        mDriveTime.setText(time);

        // Rows of type 0 are category headers with no value or unit; rows of type 1 carry a value
        // and a unit.
        ArrayList<ReportItem> reportItems = new ArrayList<>();
        reportItems.add(new ReportItem(0, R.string.drive_report_category_distance, null, null));
        reportItems.add(new ReportItem(1, R.string.drive_report_distance, info.distance, "km"));
        reportItems.add(new ReportItem(0, R.string.drive_report_category_speed,null,null));
        reportItems.add(new ReportItem(1, R.string.drive_report_avgspeed, String.valueOf(info.avgSpeed), "km/h"));
        reportItems.add(new ReportItem(1, R.string.drive_report_hstspeed, String.valueOf(info.hstSpeed), "km/h"));

        // The fuel section is left out only when travelConsumption is exactly "-1"; a null value
        // does not equal "-1", so the section is still shown.
        if(!"-1".equals(info.travelConsumption)){
            reportItems.add(new ReportItem(0, R.string.drive_report_category_fuel,null,null));
            reportItems.add(new ReportItem(1, R.string.drive_report_travelConsumption, info.travelConsumption, "L"));
            reportItems.add(new ReportItem(1, R.string.drive_report_idleConsumption, info.idleConsumption, "L"));
            reportItems.add(new ReportItem(1, R.string.drive_report_avgConsumption, info.avgConsumption, "L/100km"));
        }

        String unit=getResources().getString(R.string.drive_report_times);
        reportItems.add(new ReportItem(0, R.string.drive_report_category_event,null,null));
        reportItems.add(new ReportItem(1, R.string.drive_report_accelerate, info.accelerate, unit));
        reportItems.add(new ReportItem(1, R.string.drive_report_decelerate, info.decelerate, unit));

        // Forward-collision and lane-departure counts are listed only when the device supports
        // ADAS.
        if(ProductUtil.isSupportADAS(device)){
            reportItems.add(new ReportItem(1, R.string.drive_report_CARTimes, info.CARTimes, unit));
            reportItems.add(new ReportItem(1, R.string.drive_report_LDWTimes, info.LDWTimes, unit));
        }

        // The same sum as totalTime, kept as unrounded minutes for the begin-time calculation and
        // the travel-time row.
        float countTime = info.travelTime + (info.idleTime > 0 ? info.idleTime : 0);
        if (countTime < 0)
        {
            countTime = 0;
        }

        // With idle time, the begin time is derived back from the end time and the total minutes
        long beginTime = info.beginTime;
        if (info.idleTime > 0)
        {
            // Example: with countTime 85 minutes, the begin time is endTime minus 5,100,000 ms;
            // when there is no idle time, the stored beginTime is used as is.
            beginTime = info.endTime - (long) (countTime * 60 * 1000);
        }

        reportItems.add(new ReportItem(0, R.string.drive_report_category_time,null,null));
        reportItems.add(new ReportItem(1, R.string.drive_report_beginTime, DateUtil.formatDateToString(beginTime,"yyyy-MM-dd HH:mm"), null));
        reportItems.add(new ReportItem(1, R.string.drive_report_endTime, DateUtil.formatDateToString(info.endTime,"yyyy-MM-dd HH:mm"), null));
        reportItems.add(new ReportItem(1, R.string.drive_report_travelTime, DateUtil.formatMinuteToHour(countTime), null));
        // The hot and idle-time rows appear only when hot is positive; hot is formatted from
        // seconds and idleTime from minutes.
        if (info.hot > 0)
        {
            reportItems.add(new ReportItem(1, R.string.drive_report_hot, DateUtil.formatSecondsToHour(info.hot), null));
            reportItems.add(new ReportItem(1, R.string.drive_report_idleTime, DateUtil.formatMinuteToHour(info.idleTime), null));
        }


        // The list is sized to hold every row at 48dp each, e.g. 14 rows give 14 × dip2px(48), so
        // all rows are laid out inside the outer ScrollView instead of scrolling on their own.
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        int height = reportItems.size() * ScreenUtil.dip2px(48);
        params.height = height;
        mRecyclerView.setLayoutParams(params);
        // Layout is unfrozen so the new data can be laid out, then frozen again 50 ms later, which
        // stops further layout and scrolling of the list.
        mRecyclerView.setLayoutFrozen(false);
        mAdapter.notifyDataSetChanged(reportItems, animate);
        mRecyclerView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mRecyclerView.setLayoutFrozen(true);
            }
        }, 50);

        // The animating flag is set before the speed data is handed over.
        mCurveView.setAnimating(animate);
        mCurveView.setSpeedInfos(info.avgSpeed, info.pointList);
    }

    /**
     * Unbinds the views and closes Realm; nulling mRealm keeps a later call from closing it twice.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (mRealm != null)
        {
            mRealm.close();
            mRealm = null;
        }
    }

    /**
     * Holds the three text views of a report row and stores the adapter's view type (from
     * getItemViewType, not the ReportItem type) as the item view's tag.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, value, unit;

        public ReportViewHolder(View itemView, int type)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.report_title);
            value = (TextView) itemView.findViewById(R.id.report_value);
            unit = (TextView) itemView.findViewById(R.id.report_unit);
            itemView.setTag(type);
        }
    }


    public static class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder>
    {
        private Context context;
        private ArrayList<ReportItem> reportItems;
        /**
         * Set by notifyDataSetChanged; while true, every bind of positions 0 to VISIBLE_POSITION
         * queues another animator.
         */
        private boolean animate = false;
        /**
         * Positions 0 through 5 inclusive are animated, six rows in all.
         */
        private int VISIBLE_POSITION = 5;
        private Interpolator mInterpolator = new LinearInterpolator();
        /**
         * Animators queued in onBindViewHolder and waiting for startAnimator, which runs them once
         * and empties the list.
         */
        private ArrayList<Animator> mAnimator = new ArrayList<>();

        private int color_757575, color_263340;
        private int color_background;
        /**
         * Compared with ReportItem.getType to pick header or content styling.
         */
        public int TYPE_CATEGORY=0;
        public int TYPE_CONTENT=1;
        public ReportAdapter(Context context, ArrayList<ReportItem> reportList)
        {
            this.context = context;
            if (reportList != null)
            {
                this.reportItems = reportList;
            }
            else
            {
                this.reportItems = new ArrayList<>();
            }


            Resources resources = context.getResources();
            color_757575 = resources.getColor(R.color.color_757575);
            color_263340 = resources.getColor(R.color.color_263340);
            color_background = resources.getColor(R.color.driveBackgroundColor);
        }

        public void setAnimate(boolean animate)
        {
            this.animate = animate;
        }

        /**
         * A null list is ignored, leaving both the previous rows and the previous animate flag
         * unchanged.
         */
        public void notifyDataSetChanged(ArrayList<ReportItem> reportList, boolean animate)
        {
            if (reportList != null)
            {
                this.animate = animate;
                this.reportItems = reportList;
                notifyDataSetChanged();

            }
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_report_item, parent, false);

            ReportViewHolder viewHolder = new ReportViewHolder(view, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ReportViewHolder holder, int position)
        {
            ReportItem reportItem = this.reportItems.get(position);
            holder.title.setText(reportItem.getTitleId());
            holder.value.setText(reportItem.getValue());
            holder.unit.setText(reportItem.getUnit());

            // Category rows take the report background colour and a grey title; content rows get a
            // white background and a dark title.
            if (reportItem.getType()==TYPE_CATEGORY)
            {
                holder.itemView.setBackgroundColor(color_background);
                holder.title.setTextColor(color_757575);
            }
            else
            {
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.title.setTextColor(color_263340);
            }

            // Queue a slide-in animation for the first visible rows; started by startAnimator()
            int position1 = holder.getAdapterPosition();
            if (animate && position1 <= VISIBLE_POSITION)
            {
                holder.itemView.setTranslationX(ScreenUtil.screenWidth);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(holder.itemView, "translationX", ScreenUtil.screenWidth, 0);
                animatorX.setDuration(300);
                animatorX.setInterpolator(mInterpolator);
                animatorX.setStartDelay(position1 * 50);
                mAnimator.add(animatorX);
            }
        }

        public void startAnimator()
        {
            // Each queued animator is started once and the queue is cleared, so rows bound later
            // start only on the next call.
            if (mAnimator.size() > 0)
            {
                for (Animator animator : mAnimator)
                {
                    animator.start();
                }
                mAnimator.clear();
            }
        }

        // 1 when the row is content followed by another content row, otherwise 0
        @Override
        public int getItemViewType(int position)
        {
            // Example: rows category, content, content, category, content give the types 0, 1, 0,
            // 0, 0; the last row is always 0, and a null next item counts as content.
            ReportItem currentItem=reportItems.get(position);
            if (currentItem.getType()==TYPE_CATEGORY){
                return 0;
            }
            if (position+1==getItemCount()){
                return 0;
            }
            ReportItem item=reportItems.get(position+1);
            if (item==null||item.getType()!=TYPE_CATEGORY){
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount()
        {
            return reportItems.size();
        }
    }

}
