/*
 * Shows the user's most recent drive in a three-page pager, or shows a panel for binding a device
 * when the current user has no device IMEI. Drive data comes from HttpClient, is checked and
 * stored in mRecentDriveInfo, and then fills the text views, a speed curve and a map page. The
 * route image is built in two steps: setupMapView fits the map camera to the route bounds, and
 * once the camera settles, a background task projects the points to screen pixels and paints an
 * overlay bitmap that replaces the live map. Lifecycle calls are passed on to the MapView, and
 * mPause and mTaskRunning keep map work from running while paused or twice at once. Bus events
 * about devices either reload the drive or switch panels.
 */
package com.syvolin.car.mirror.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.otto.Subscribe;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.BindCourseActivity;
import com.syvolin.car.mirror.activity.DriveDetailActivity;
import com.syvolin.car.mirror.activity.SimpleScannerActivity;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.event.OnClearDeviceListEvent;
import com.syvolin.car.mirror.event.OnDeviceChangeEvent;
import com.syvolin.car.mirror.model.DriveInfo;
import com.syvolin.car.mirror.model.DriveSpeedInfo;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.DeviceManager;
import com.syvolin.car.mirror.utils.DrivePathUtil;
import com.syvolin.car.mirror.utils.GPSUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.NetworkUtil;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.AutoResizeTextView;
import com.syvolin.car.mirror.widget.DriveCurveView;
import com.syvolin.car.mirror.widget.PageIndicator;
import com.syvolin.car.mirror.widget.SensorImageView;
import com.syvolin.car.mirror.widget.SimpleViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rx.Subscription;

public class DriverFragment extends BaseFragment {

    /**
     * Preference key under which updateDescription saves the last description shown; initViews
     * reads it back so the first page has text before any fetch returns.
     */
    public static final String KEY_LAST_DESCRIPTION = "Last_Description";

    /**
     * Image on the second page that receives the route overlay bitmap, or the no-route image.
     */
    public ImageView aMapViewFront;
    // 地图view
    public com.amap.api.maps.MapView aMapView;
    public PageIndicator mPageIndicator;
    public TextView mDriveDate;
    public TextView mDriveSpeed;
    public TextView mDriveAverage;
    public TextView mDriveFuel;
    public TextView mDriveDanger;
    public SimpleViewPager mViewPager;
    public DriveCurveView mCurveView;
    public SensorImageView mSensorView;

    // 第一个页面
    // 点UI描述
    public AutoResizeTextView mDescription;

    /**
     * Map taken from aMapView in onCreateView; it is used for camera moves and for the projection
     * that turns route points into screen pixels.
     */
    private AMap aMap;

    public static final String TAG = "DriverFragment";
    /**
     * True from onPreExecute to onPostExecute of the overlay task; camera-settle callbacks check
     * it so that a second task is not started.
     */
    private boolean mTaskRunning = false;
    /**
     * Set in onPause and cleared in onResume; while it is true, setupMapView and the camera
     * callbacks do nothing.
     */
    private boolean mPause = false;
    /**
     * Last drive accepted by fillInDriveInfo; it stays null until one valid drive is shown, and
     * that also decides whether a fetch error locks the pager.
     */
    private DriveInfo mRecentDriveInfo;

    LinearLayout llNoBindDevice;

    LinearLayout llBindDevice;

    TextView mDriveStart;
    TextView mDriveDest;

    TextView mDriveTime2;
    TextView mDriveDistance2;

    TextView mDriveTime3;
    TextView mDriveDistance3;
    Button mBtnDriveDetail;

    /**
     * Most recent overlay task, kept so that onDestroy can cancel it.
     */
    private AsyncTask mAsyncTask;
    private PreferenceUtil mPrefsUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onCreateView, because initViews reads the saved description
        // through it.
        mPrefsUtil = PreferenceUtil.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_driver, null);
        initViews(inflater, view);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // device events while the view exists.
        BusUtil.register(this);
        aMapViewFront.setEnabled(false);

        aMapView.setEnabled(false);
        // The MapView needs onCreate with the saved state before getMap. Gestures and zoom buttons
        // are turned off so the user cannot move the camera that setupMapView positions.
        aMapView.onCreate(savedInstanceState);
        aMap = aMapView.getMap();
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Runs last, once the map is ready, because the fetches it may start end up in
        // setupMapView.
        shouldShowBindDevice();
        return view;
    }

    /**
     * Picks the unbound or bound panel from the current user's device IMEI; a missing user or an
     * empty IMEI shows the unbound panel and loads nothing.
     */
    private void shouldShowBindDevice() {
        User user = UserManager.getInstance().getUser();
        Log.d(TAG, "shouldShowBindDevice device = " + (user != null ? user.getCurDeviceImei() : null));
        if (user == null || TextUtils.isEmpty(user.getCurDeviceImei())){
            llBindDevice.setVisibility(View.GONE);
            llNoBindDevice.setVisibility(View.VISIBLE);
            return;
        }

        llNoBindDevice.setVisibility(View.GONE);
        llBindDevice.setVisibility(View.VISIBLE);

        // Loads twice, first with forceCache true and then false; when the second result has the
        // id already shown, loadRecentDriveInfo only refreshes the description and does not redraw
        // everything.
        loadRecentDriveInfo(true);
        loadRecentDriveInfo(false);
    }

    /**
     * Finds the views of the fragment layout, inflates the three pager pages and wires their click
     * handlers; mPrefsUtil must already be set.
     */
    private void initViews(LayoutInflater inflater, View root) {
        llNoBindDevice = (LinearLayout) root.findViewById(R.id.llNoBindDevice);
        root.findViewById(R.id.tvHowBindBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHowToBindClick();
            }
        });

        llBindDevice = (LinearLayout) root.findViewById(R.id.llBindDevice);
        mPageIndicator = (PageIndicator) root.findViewById(R.id.page_indicator);

        root.findViewById(R.id.ivScanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanBtnClick();
            }
        });

        View part1View = inflater.inflate(R.layout.fragment_drive_part1, null);
        mSensorView = (SensorImageView) part1View.findViewById(R.id.sensor_view);

        // 地图控件
        aMapView = (com.amap.api.maps.MapView) part1View.findViewById(R.id.drive_map);
        // 行车日期
        mDriveDate = (TextView) part1View.findViewById(R.id.drive_date);
        // poi文字描述
        mDescription = (AutoResizeTextView) part1View.findViewById(R.id.drive_description);
        // Restores the description saved by updateDescription; when nothing is saved, the
        // no-record text is shown instead.
        String description = mPrefsUtil.getString(KEY_LAST_DESCRIPTION);
        if (description != null) {
            mDescription.setText(description);
        } else {
            mDescription.setText(R.string.drive_no_recode);
        }

        View part2View = inflater.inflate(R.layout.fragment_drive_part2, null);
        mDriveStart = (TextView) part2View.findViewById(R.id.drive_start);
        mDriveDest = (TextView) part2View.findViewById(R.id.drive_dest);
        // 地图对应的Overlay
        // 地图第二层透明层
        aMapViewFront = (ImageView) part2View.findViewById(R.id.drive_front);
        mDriveDistance2 = (TextView) part2View.findViewById(R.id.drive_distance2);
        mDriveTime2 = (TextView) part2View.findViewById(R.id.drive_time2);

        View part3View = inflater.inflate(R.layout.fragment_drive_part3, null);
        mDriveDistance3 = (TextView) part3View.findViewById(R.id.drive_distance3);
        mDriveTime3 = (TextView) part3View.findViewById(R.id.drive_time3);

        mDriveSpeed = (TextView) part3View.findViewById(R.id.drive_speed);
        mDriveAverage = (TextView) part3View.findViewById(R.id.drive_average);
        mDriveFuel = (TextView) part3View.findViewById(R.id.drive_fuel);
        mDriveDanger = (TextView) part3View.findViewById(R.id.drive_danger);
        mCurveView = (DriveCurveView) part3View.findViewById(R.id.drive_curve);
        mBtnDriveDetail = (Button) part3View.findViewById(R.id.btn_detail);
        mBtnDriveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDriveDetail();
            }
        });

        LinearLayout llOBD = (LinearLayout) part3View.findViewById(R.id.ll_obd);
        // The OBD block on the third page is hidden.
        llOBD.setVisibility(View.GONE);

        ArrayList<View> viewArray = new ArrayList<>(3);
        viewArray.add(part1View);
        viewArray.add(part2View);

        viewArray.add(part3View);
        mViewPager = (com.syvolin.car.mirror.widget.SimpleViewPager) root.findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MyPagerAdapter(getActivity(), viewArray));
        // Asks the pager to keep up to three pages on each side of the current one, which covers
        // all three pages here.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new com.syvolin.car.mirror.widget.SimpleViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager has settled on a page. Page 0 runs the radar
                // animation and any other page stops it; page 2 also starts the speed-curve
                // animation.
                if (positionOffset == 0) {
                    if (position == 0) {
                        mSensorView.openSensorAnim();
                    } else {
                        mSensorView.closeSensorAnim();
                    }

                    if (position == 2) {
                        startBezierAnimator();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is hidden on the last page, index 2, and shown on the others.
                if (position == 2) {
                    mPageIndicator.setVisibility(View.INVISIBLE);
                } else {
                    mPageIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fetches drive info with id argument -1 and routes each result: a result with the same id as
     * the drive already shown only updates the description, and any other result goes to
     * fillInDriveInfo to be checked and shown. The subscription is handed to addSubscription.
     */
    private void loadRecentDriveInfo(boolean forceCache) {
        Subscription subscription = HttpClient.getInstance().fetchDriveInfo(forceCache, -1).subscribe(driveInfo -> {
            L.i("loadRecentDriveInfo driveInfo = " + driveInfo);

            if (mRecentDriveInfo != null && mRecentDriveInfo.id == driveInfo.id) {
                updateDescription(driveInfo.description, true);
            } else {
                fillInDriveInfo(driveInfo);
            }
        }, throwable -> {
            L.e("loadRecentDriveInfo e = " + throwable.getMessage());
            // On a fetch error with no drive shown yet, the default date and text are shown and
            // the pager is locked.
            if (mRecentDriveInfo == null) {
                disableSlidePager();
            }
        });
        addSubscription(subscription);
    }

    /**
     * Accepts a drive only when it is non-null, its id is not -1 and its distance is not the
     * string "-1". An accepted drive turns on paging, has its invalid event points dropped and
     * fills the text, map and curve; any other drive locks the pager with the default text.
     */
    private void fillInDriveInfo(DriveInfo driveInfo) {
        if (driveInfo != null && driveInfo.id != -1 && !"-1".equals(driveInfo.distance)) {
            mPageIndicator.startAnimator();
            mViewPager.setScrollEnabled(true);

            DrivePathUtil.filterInvalidPoint(driveInfo.eventList);

            // Must be stored before the three calls below, because each of them reads
            // mRecentDriveInfo.
            mRecentDriveInfo = driveInfo;
            updateTextViews();

            setupMapView();
            drawCurveView();
        } else {
            disableSlidePager();
        }
    }

    /**
     * Shows the default date and the no-record text, stops the indicator animation and blocks
     * swiping, so the user stays on the page that is showing.
     */
    private void disableSlidePager() {
        mDriveDate.setText(R.string.drive_default_date);
        mDescription.setText(R.string.drive_no_recode);
        mPageIndicator.stopAnimator();
        mViewPager.setScrollEnabled(false);
    }

    /**
     * Pager adapter over a fixed list of views that are inflated up front. Each page's key object
     * is its view, so instantiateItem adds and returns the stored view, destroyItem removes it,
     * and isViewFromObject is an identity check.
     */
    public static class MyPagerAdapter extends PagerAdapter {
        private ArrayList<View> viewList;
        private Context context;

        public MyPagerAdapter(Context context, ArrayList<View> viewList) {
            this.context = context;
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View child = viewList.get(position);
            container.addView(child);
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    // 绘制地图
    private void setupMapView() {
        // With no activity, no drive, or fewer than two route points, no bounds can be framed, so
        // the live map is hidden and the no-route image is shown.
        if (getActivity() == null || mRecentDriveInfo == null || mRecentDriveInfo.pointList.size() < 2) {
            L.e("setupMapView return " + getActivity() + "," + mRecentDriveInfo);
            aMapView.setVisibility(View.INVISIBLE);
            aMapViewFront.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_stroke));
            return;
        }

        ArrayList<DriveSpeedInfo> pointList = mRecentDriveInfo.pointList;
        DriveInfo driveInfo = mRecentDriveInfo;

        Object tag = aMapView.getTag();
        // The map tag holds the id of the drive last framed, so repeat calls, such as those from
        // onCompletelyVisible, skip a drive that is already set up; nothing is done while paused.
        if (mPause || (tag != null && (Long) tag == driveInfo.id)) {
            L.d("setupMapView return " + mPause + "," + aMapView.getTag());
            return;
        }

        aMapView.setVisibility(View.VISIBLE);
        // The tag is set before the camera moves, so calls that arrive before the overlay is ready
        // also see this drive as handled.
        aMapView.setTag(mRecentDriveInfo.id);
        double minLatitude;
        double minLongitude;
        double maxLatitude;
        double maxLongitude;

        DriveSpeedInfo driveSpeedInfo = pointList.get(0);
        minLatitude = driveSpeedInfo.latitude;
        minLongitude = driveSpeedInfo.longitude;
        maxLatitude = driveSpeedInfo.latitude;
        maxLongitude = driveSpeedInfo.longitude;

        // Scans every point for the smallest and largest latitude and longitude; for example,
        // points (30.1, 120.2) and (30.3, 120.0) give a southwest corner of (30.1, 120.0) and a
        // northeast corner of (30.3, 120.2).
        int i = 0;
        int pointListSize = pointList.size();
        for (; i < pointListSize; i++) {
            driveSpeedInfo = pointList.get(i);

            if (driveSpeedInfo.latitude > maxLatitude) {
                maxLatitude = driveSpeedInfo.latitude;
            }

            if (driveSpeedInfo.longitude > maxLongitude) {
                maxLongitude = driveSpeedInfo.longitude;
            }

            if (driveSpeedInfo.latitude < minLatitude) {
                minLatitude = driveSpeedInfo.latitude;
            }

            if (driveSpeedInfo.longitude < minLongitude) {
                minLongitude = driveSpeedInfo.longitude;
            }
        }

        // Both corners go through GPSUtils.fromGpsToAmap before the bounds are built, so the
        // bounds are in the map's coordinates.
        LatLng southwest = GPSUtils.fromGpsToAmap(minLatitude, minLongitude);
        LatLng northeast = GPSUtils.fromGpsToAmap(maxLatitude, maxLongitude);

        LatLngBounds latLngBounds = new LatLngBounds(southwest, northeast);
        // The overlay is drawn only once the camera settles, because the projection that places
        // the points depends on the final camera; paused or busy states skip it.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (mPause) {
                    return;
                }
                if (mTaskRunning) {
                    return;
                }
                updateMapViewLinePath();
            }
        });
        // Fits the bounds with 120 pixels of padding; the listener is registered before this move
        // so that the settle it causes reaches the listener.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 120));
    }

    // 更新UI视图
    private void updateTextViews() {
        if (mRecentDriveInfo == null) {
            return;
        }
        DriveInfo driveInfo = mRecentDriveInfo;

        // Total time is travel time plus idle time, with negative idle time counted as 0, rounded,
        // and negative totals become 0. Totals under 60 show minutes only: 45 shows as "45" plus
        // the minute unit. Otherwise hours and minutes are shown: 50.6 + 20 rounds to 71 and goes
        // to drive_time_hhmm as 1 and 11.
        int driveTimeTotal = Math.round(driveInfo.travelTime + (driveInfo.idleTime > 0 ? driveInfo.idleTime : 0f));

        if (driveTimeTotal < 0) {
            driveTimeTotal = 0;
        }
        String formatTime;
        if (driveTimeTotal / 60 == 0) {
            formatTime = driveTimeTotal % 60 + getString(R.string.minute_unit);
        } else {
            formatTime = String.format(getString(R.string.drive_time_hhmm), driveTimeTotal / 60, driveTimeTotal % 60);
        }

        // The date is replaced only for a positive end time; otherwise the earlier text stays.
        if (driveInfo.endTime > 0) {
            mDriveDate.setText(DateUtil.formatDateTime(driveInfo.endTime));
        }
        updateDescription(driveInfo.description, true);

        mDriveStart.setText(driveInfo.beginAddress);
        mDriveDest.setText(driveInfo.endAddress);

        mDriveTime2.setText(formatTime);
        mDriveDistance2.setText(driveInfo.distance);

        DecimalFormat df = new DecimalFormat("0.00");

        mDriveTime3.setText(formatTime);
        mDriveDistance3.setText(driveInfo.distance);

        mDriveAverage.setText(df.format(driveInfo.avgSpeed));

        // Both consumption strings must parse as floats; they are summed and shown with two
        // decimals, so "3.2" and "0.45" show as 3.65.
        if ("-1".equals(driveInfo.travelConsumption)) { // 表示没值，接口不支持
            mDriveFuel.setText("--");
        } else {
            float fuel = Float.valueOf(driveInfo.travelConsumption) + Float.valueOf(driveInfo.idleConsumption);
            mDriveFuel.setText(df.format(fuel));
        }

        mDriveSpeed.setText(df.format(driveInfo.hstSpeed));

        // Danger count is accelerate events plus decelerate events, both parsed as ints, so "2"
        // and "3" show as 5.
        int danger = Integer.parseInt(driveInfo.accelerate) + Integer.parseInt(driveInfo.decelerate);
        mDriveDanger.setText(String.valueOf(danger));
        mBtnDriveDetail.setEnabled(true);
    }

    /**
     * Replaces the description, skipping null or text equal to what is already shown. With the
     * animator it fades out over 700 ms, swaps the text when the fade ends, then fades back in
     * over 700 ms. The value is saved to preferences at once, before any fade finishes, so the
     * next initViews sees it.
     */
    public void updateDescription(final String description, boolean withAnimator) {
        if (description == null) {
            return;
        }

        if (description.equals(mDescription.getText())) {
            return;
        }

        if (withAnimator) {
            final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            mDescription.animate().alpha(0).setDuration(700).setInterpolator(decelerateInterpolator).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDescription.setText(description);
                    // setListener(null) removes the fade-out listener; without it, the end of the
                    // fade-in would run this callback again.
                    mDescription.animate().alpha(1).setDuration(700).setListener(null).setInterpolator(decelerateInterpolator).start();
                }
            }).start();
        } else {
            mDescription.setText(description);
        }
        mPrefsUtil.putString(KEY_LAST_DESCRIPTION, description);
    }

    // 更新地图覆盖画线
    private void updateMapViewLinePath() {
        if (getActivity() == null || mRecentDriveInfo == null || mRecentDriveInfo.pointList.size() < 2) {
            L.e("updateMapViewLinePath return " + getActivity() + "," + mRecentDriveInfo);
            return;
        }

        final ArrayList<DriveSpeedInfo> pointList = mRecentDriveInfo.pointList;
        final Projection projection = aMap.getProjection();
        final int mapHeight = aMapView.getMeasuredHeight();
        final int mapBackgroundColor = getResources().getColor(R.color.driveMapBackground);
        mAsyncTask = new AsyncTask<Void, Integer, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mTaskRunning = true;
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                final ArrayList<android.graphics.Point> points = DrivePathUtil.convertSpeedInfoToPoints(projection, pointList);
                return DrivePathUtil.generateOverlayBitmap(getActivity(), points, pointList, ScreenUtil.screenWidth, mapHeight, mapBackgroundColor);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A null bitmap falls back to the no-route image.
                if (bitmap != null) {
                    aMapViewFront.setImageBitmap(bitmap);
                } else {
                    aMapViewFront.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_stroke));
                }
                aMapView.setVisibility(View.INVISIBLE);
                // Cleared only after the image is in place, so camera callbacks that arrive during
                // the task do not start another one.
                mTaskRunning = false;
            }
        }.execute();
    }

    // 绘制速度变化曲线
    private void drawCurveView() {
        // The curve gets the average speed and the points; its animation starts later, when page 2
        // settles, through startBezierAnimator.
        if (mRecentDriveInfo != null) {
            mCurveView.setAnimating(true);
            mCurveView.setSpeedInfos(mRecentDriveInfo.avgSpeed, mRecentDriveInfo.pointList);
        }
    }

    // 开启速度曲线绘制动画
    private void startBezierAnimator() {
        if (mCurveView != null) {
            mCurveView.startAnimator2();
        }
    }

    // 开启雷达效果
    public void openSensorAnim() {
        // The radar runs only when the first page is current, as in the pager listener.
        if (mSensorView != null && mViewPager.getCurrentItem() == 0) {
            mSensorView.openSensorAnim();
        }
    }

    // 关闭雷达效果
    public void closeSensorAnim() {
        if (mSensorView != null) {
            mSensorView.closeSensorAnim();
        }
    }

    @Override
    public void onCompletelyVisible() {
        // Runs setupMapView again once the fragment is fully visible; the tag check there skips a
        // drive that is already framed.
        if (getActivity() != null) {
            setupMapView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pause gate for map work and passes the resume on to the MapView.
        mPause = false;
        aMapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the pause gate so camera callbacks and setupMapView stop, and passes the pause on
        // to the MapView.
        mPause = true;
        aMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        aMapView.onDestroy();
        BusUtil.unregister(this);
        if (mAsyncTask != null) {
            // Cancels a pending overlay task, interrupting it if it is running, so that its
            // onPostExecute does not touch this fragment's views.
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
    }

    @OnClick(R.id.ivScanBtn)
    public void onScanBtnClick() {
        Intent intent = new Intent(getActivity(), SimpleScannerActivity.class);
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @OnClick(R.id.tvHowBindBtn)
    public void onHowToBindClick() {
        Intent intent = new Intent(getActivity(), BindCourseActivity.class);
        startActivity(intent);
    }

    public void gotoDriveDetail() {
        if (mRecentDriveInfo != null) {
            Intent intent = new Intent(getActivity(), DriveDetailActivity.class);
            // Passes -1 as the drive id, the same value loadRecentDriveInfo fetches with; nothing
            // opens until a drive has been accepted.
            intent.putExtra("driveInfoId", -1);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("DriverFragment : onActivityResult ");
        // After a successful scan, which uses request code 1000, the device list is loaded again.
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 1000) ) {
            getAllDevicesFromServer();
        }
    }

    /**
     * Fetches the device list and stores it through DeviceManager; on failure it prints the stack
     * trace and shows the request-error message.
     */
    private void getAllDevicesFromServer() {
        Subscription subscription = HttpClient.getInstance().getDeviceList()
                .subscribe(deviceList -> {
                    DeviceManager.getInstance().addOrUpdateDb(deviceList);
                }, (Throwable t) -> {
                    ThrowableExtension.printStackTrace(t);
                    getHelper().showMessage(R.string.request_error);
                });
        addSubscription(subscription);
    }

    @Subscribe
    public void onDeviceChangeEvent(OnDeviceChangeEvent event) {
        Log.d(TAG, "onDeviceChangeEvent");
        // With no network the event is ignored.
        if (!NetworkUtil.isNetworkAvailable()){
            // 没有连接
            return;
        }

        // If the unbound panel is showing, the user's device is checked again; otherwise the pager
        // jumps to page 0 without animation and the drive info is reloaded without forcing the
        // cache.
        if (llNoBindDevice.getVisibility() == View.VISIBLE){
            shouldShowBindDevice();
        } else {
            mViewPager.setCurrentItem(0, false);
            loadRecentDriveInfo(false);
        }
    }

    @Subscribe
    public void onClearDeviceListEvent(OnClearDeviceListEvent event) {
        Log.d(TAG, "onClearDeviceListEvent");
        // Clearing devices switches to the unbound panel unless it is already showing.
        if (llNoBindDevice.getVisibility() == View.GONE){
            llBindDevice.setVisibility(View.GONE);
            llNoBindDevice.setVisibility(View.VISIBLE);
        }
    }
}
