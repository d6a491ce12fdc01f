/*
 * Lists notifications for a chosen type and day, with a drop-down filter, an edit mode for marking
 * or deleting rows, and a map used to draw location snapshots. onCreate builds the filter tabs and
 * the list, then loads today's notifications of all types and the past year's events for the
 * filter adapter. onFilterDone reloads the list when the type or date tab changes.
 * onActionBarClick and onKeyDown move currentState between normal and edit, keeping the adapter,
 * the bar buttons and the sliding edit panel in step.
 */
package com.syvolin.car.mirror.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.internal.LinkedTreeMap;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.adapter.DropMenuAdapter;
import com.syvolin.car.mirror.adapter.NotificationAdapter;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.base.ActivityHelper;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.GPSUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.widget.downmenu.DropDownMenu;
import com.syvolin.car.mirror.widget.downmenu.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import rx.Subscription;

public class NotificationListActivity extends BaseToolbarActivity implements OnFilterDoneListener {

    public static final String TAG = "Notification";

    /**
     * Normal browsing state. Edit mode is entered only from ivEdit and is left by tvCancel or
     * Back.
     */
    public static final int STATE_NORMAL = 0;
    // 编辑模式
    public static final int STATE_EDIT = 1;
    /**
     * 所有类型
     */
    public static final int TYPE_ALL = 0;
    /**
     * 行车记录类型
     */
    public static final int TYPE_RUNNINT = 1;
    /**
     * 停车记录类型
     */
    public static final int TYPE_STOP = 2;
    @Bind(R.id.dropDownMenu) DropDownMenu dropdownMenu;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.emptyView) ImageView emptyView;
    @Bind(R.id.edit_container) FrameLayout editContainer;
    @Bind(R.id.ivBack) ImageView ivBack;
    @Bind(R.id.tvCancel) TextView tvCancel;
    @Bind(R.id.ivEdit) ImageView ivEdit;
    @Bind(R.id.tvSelect) TextView tvSelect;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.mapView)
    MapView mapView;
    private int currentState = STATE_NORMAL;
    // 默认通知类型(全部通知)
    private int type = TYPE_ALL;
    private DropMenuAdapter dropMenuAdapter;
    private ActivityHelper activityHelper;
    private ObjectAnimator animator;
    /**
     * Event keys built by loadEventsByDate, each a map key joined to one of its values. Entries
     * are only ever appended.
     */
    private ArrayList<String> eventShots= new ArrayList<>();
    /**
     * Shared calendar: onCreate reads today from it and then moves it back one year for the event
     * range, so afterwards it no longer holds the current time.
     */
    private Calendar calendar = Calendar.getInstance();
    private String date;
    private NotificationAdapter notificationAdapter;
    private AMap amap;
    /**
     * Runs the delayed map captures. onDestroy drops its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Stays true until the first map screenshot finishes, and while true it selects the longer 500
     * ms wait.
     */
    private boolean firstClick = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        hideTitleBar(true, false);
        title.setText(R.string.notification_title);

        activityHelper = new ActivityHelper(this);

        // Tab 0 shows the default type label and tab 1 shows today's date as MM-dd. onFilterDone
        // later replaces these labels by position.
        String headers[] = new String[]{getString(R.string.notification_type_default), DateUtil.formatDateToString(calendar.getTimeInMillis(),"MM-dd")};

        dropMenuAdapter = new DropMenuAdapter(this, headers, this);
        dropdownMenu.setMenuAdapter(dropMenuAdapter);
        // The edit button is disabled while the menu is open, so edit mode cannot start under an
        // open filter.
        dropdownMenu.setOnDownMenuListener(new DropDownMenu.OnDownMenuListener() {
            @Override
            public void onMenuOpened() {
                ivEdit.setEnabled(false);
            }

            @Override
            public void onMenuClosed() {
                ivEdit.setEnabled(true);
            }
        });

        notificationAdapter = new NotificationAdapter(this, savedInstanceState, null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // date keeps the yyyyMMdd form that is sent to the server, and onFilterDone compares new
        // picks against it.
        date =  DateUtil.formatDateToString(calendar.getTimeInMillis(),"yyyyMMdd");

        loadNotifications(type, date);
        // The year is moved back only after today's date is taken, so the two range ends share
        // month and day and differ by one in the year.
        calendar.add(Calendar.YEAR, -1);
        loadEventsByDate(DateUtil.formatDateToString(calendar.getTimeInMillis(),"yyyyMMdd"), date);

        // mapView needs the same lifecycle calls as the activity: onCreate here, then onResume,
        // onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    public void loadNotifications(int type, String date) {

        // The loading indicator is dismissed on both success and error, so every request closes
        // what it opened.
        showLoading();

        Subscription subscription = HttpClient.getInstance().loadNotifications(type, date).subscribe(notifications -> {
            dismissLoading();
            // An empty result hides the list and empties it, so that no hidden row is acted on.
            notificationAdapter.notifyDataSetChange(notifications);
            if (notifications.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }, e -> {
            dismissLoading();
            Log.e(TAG, "loadNotifications e = " + e.getMessage());
        });
        addSubscription(subscription);
    }

    public void loadEventsByDate(String startTime, String endTime) {

        Subscription subscription = HttpClient.getInstance().loadEventsByDate(startTime, endTime).subscribe(result -> {
            try {
                // The response is expected as a Gson LinkedTreeMap from each key to a list. A key
                // K with values a and b adds Ka and Kb. A failure in the cast or the loop is
                // caught and logged, and setEventShot is then skipped.
                LinkedTreeMap<String,ArrayList> map = (LinkedTreeMap) result;
                for (Map.Entry<String,ArrayList> entry : map.entrySet()) {
                    String key = entry.getKey();
                    ArrayList<String> values = entry.getValue();
                    for (String value : values) {
                        eventShots.add(key + value);
                    }
                }
                dropMenuAdapter.setEventShot(eventShots);
            } catch (Exception e) {
                Log.e(TAG, "loadNotifications1 e = " + e.getMessage());
            }
        }, e -> Log.e(TAG, "loadNotifications2 e = " + e.getMessage()));
        addSubscription(subscription);
    }

    @OnClick({R.id.ivBack, R.id.tvCancel, R.id.ivEdit, R.id.tvSelect})
    public void onActionBarClick(View v) {
        // Each action works only in its matching state: ivEdit only from normal, and tvCancel and
        // tvSelect only from edit. Repeated taps therefore do nothing.
        switch (v.getId()) {
            case R.id.ivEdit:
                if (currentState == STATE_NORMAL) {
                    // Adapter, bar buttons and panel are updated in this order both on entering
                    // and on leaving edit mode, and onKeyDown repeats the leaving steps.
                    currentState = STATE_EDIT;
                    notificationAdapter.setCurrentState(currentState);
                    setActionBarVisible(currentState);
                    animateEditContainer(true);
                }
                break;
            case R.id.tvCancel:
                if (currentState == STATE_EDIT) {
                    currentState = STATE_NORMAL;
                    notificationAdapter.setCurrentState(currentState);
                    setActionBarVisible(currentState);
                    animateEditContainer(false);
                }
                break;
            case R.id.tvSelect:

                if (currentState == STATE_EDIT) {
                    notificationAdapter.selectAll();
                }
                break;
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    protected void setActionBarVisible(int currentState) {
        // Buttons are swapped in pairs and hidden with INVISIBLE, so they keep their space and the
        // bar does not shift.
        if (currentState == STATE_NORMAL) {
            ivEdit.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);

            tvSelect.setVisibility(View.INVISIBLE);
            tvCancel.setVisibility(View.INVISIBLE);
        } else {
            ivEdit.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.INVISIBLE);

            tvSelect.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btnMark, R.id.btnDelete})
    protected void onEditClick(View button) {
        if (button.getId() == R.id.btnMark) {// mark to read
            // One mark request goes out per id, each logged on its own, so a failed request does
            // not stop the others.
            ArrayList<String> ids = notificationAdapter.markItems();
            for (String id : ids) {
                Subscription subscription = HttpClient.getInstance().markNotification(id).subscribe(result -> {
                    L.i("markNotification response = " + result);
                }, e -> {
                    L.e("markNotification e = " + e.getMessage());
                });
                addSubscription(subscription);
            }
        } else {// delete
            // Called with false to get the ids counted in the confirmation message. The call with
            // true runs only after the right dialog button, and an empty list shows no dialog.
            final ArrayList<String> ids = notificationAdapter.removeItems(false);
            if(!ids.isEmpty()){
                String msg = getString(R.string.notification_delete_msg, ids.size());
                activityHelper.showSingleButtonDialog(msg, getString(R.string.ok), new CommonDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(CommonDialogFragment dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                        dialog.dismiss();
                        // Each id gets its own delete request and errors are only logged, so the
                        // list update below runs whatever the server answers.
                        for (String id : ids) {
                            Subscription subscription = HttpClient.getInstance().deleteNotification(id).subscribe(result -> {
                                L.i("deleteNotification response = " + result);
                            }, e -> {
                                L.e("deleteNotification e = " + e.getMessage());
                            });
                            addSubscription(subscription);
                        }
                        // The adapter's current time is read before removeItems(true), and it
                        // reaches dropMenuAdapter.removeEvent only when no rows remain.
                        long calendar = notificationAdapter.getCurrentTime();
                        notificationAdapter.removeItems(true);
                        if(notificationAdapter.getItemCount()==0){
                            recyclerView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                            dropMenuAdapter.removeEvent(calendar);
                        }
                    }
                });
            }

        }
    }

    protected void animateEditContainer(final boolean show) {
        // The height is measured on each call, but only the first call builds the animator with
        // it. Every later run slides between that first height and 0.
        final int height = editContainer.getMeasuredHeight();
        if (animator == null) {
            // With a height of 120 px, show runs translationY from 120 to 0 over 300 ms with
            // deceleration, and hide runs the same animator in reverse, from 0 to 120.
            animator = ObjectAnimator.ofFloat(editContainer, "translationY", height, 0);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
        }
        if (show) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The panel is placed at its start offset before it is made visible, so it
                    // appears below its resting place and slides in.
                    editContainer.setTranslationY(height);
                    editContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each listener removes itself when done, so it acts only for this run of the
                    // shared animator.
                    animator.removeListener(this);
                    // Bottom padding equal to the panel height keeps the last rows out from under
                    // the open panel. Hide resets the padding to 0.
                    recyclerView.setPadding(0, 0, 0, height);
                }
            });
            animator.start();
        } else {
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animator.removeListener(this);
                    recyclerView.setPadding(0, 0, 0, 0);
                    editContainer.setVisibility(View.INVISIBLE);
                }
            });
            animator.reverse();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back while editing leaves edit mode and is consumed. Any other key, or Back in normal
        // mode, goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (currentState == STATE_EDIT)) {
            currentState = STATE_NORMAL;
            notificationAdapter.setCurrentState(currentState);
            setActionBarVisible(currentState);
            animateEditContainer(false);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops a delayed map capture from running after the activity
        // and its map are destroyed.
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onFilterDone(int position, int index, String result) {
        // Position 1 is the date tab, whose result is yyyyMMdd. Any other position is the type
        // tab, whose index becomes the type. Each reloads only when its value changed.
        if (position == 1) {
            if(!date.equals(result)){
                date = result;
                loadNotifications(type, date);
            }
            // Turns yyyyMMdd into MM-dd for the tab label: characters 4 to 6 are the month and the
            // rest is the day.
            result = result.substring(4,6)+"-"+result.substring(6);
        } else {
            if (type != index) {
                type = index;
                loadNotifications(type, date);
            }
        }
        dropdownMenu.setTabIndicatorText(position, result);
        dropdownMenu.close();
    }

    public void captureMapScreenShot(double latitude, double longitude, final ImageView imageView) {

        // GPS coordinates are converted to the map's coordinate system, and a null result falls
        // back to 0,0.
        LatLng latLng = GPSUtils.fromGpsToAmap(latitude, longitude);
        if (latLng == null) {
            latLng = new LatLng(0, 0);
        }
        final Marker marker = amap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_dw))));
        // The camera listener is set before moveCamera, so the finish event of this move is
        // caught.
        amap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Once the move ends, the capture waits 500 ms the first time and 250 ms
                // afterwards. It then writes the bitmap into imageView and removes the temporary
                // marker.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        amap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                            @Override
                            public void onMapScreenShot(Bitmap bitmap) {

                            }

                            @Override
                            public void onMapScreenShot(Bitmap bitmap, int status) {
                                imageView.setImageBitmap(bitmap);
                                if (marker != null) {
                                    marker.remove();
                                }
                                firstClick = false;
                            }
                        });
                    }
                }, firstClick ? 500 : 250);
            }
        });
        // Centres the marker at zoom 16, tilt 0 and bearing 30. This move starts the camera change
        // that triggers the capture.
        amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 30)));
    }
}
