/*
 * Lists the devices from the local Realm store and keeps that store in step with the server.
 * Several events call getAllDevicesFromServer, which saves the server list and rebinds the
 * adapter. These are pull-to-refresh, the first layout pass, a successful return from the name
 * editor or the scanner, and a completed delete. Tapping or checking a row makes that device the
 * user's current one. The Realm instance opened in onCreate backs every query and is closed in
 * onDestroy.
 */
package com.syvolin.car.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.adapter.SlideButtonAdapter;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.event.OnClearDeviceListEvent;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.DeviceManager;
import com.syvolin.car.mirror.utils.L;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class DeviceListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener,
        SlideButtonAdapter.IonSlidingViewClickListener{

    public static final String DEVICE = "device";
    private static final String TAG = DeviceListActivity.class.getSimpleName();
    /**
     * Request code shared by the name editor and the scanner; onActivityResult treats both the
     * same way.
     */
    public static final int REFRESH_DATA = 1000;

    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.device_recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.rlNoPhoto) RelativeLayout rlNoPhoto;

    private Realm realm;
    private RealmResults<CarMirrorDevice> resultDevices;
    private SlideButtonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setTitle(getString(R.string.lab_device));
        // Opened before initView because the adapter's first query runs against it; onDestroy
        // closes it.
        realm = Realm.getDefaultInstance();
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first list comes from an async query, so rows appear once Realm finishes;
        // getAllDevicesFromServer later swaps in a synchronous result.
        adapter = new SlideButtonAdapter(this, realm.where(CarMirrorDevice.class).findAllAsync());
        mRecyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        // Posting waits until the layout is attached, so the refresh spinner can show before the
        // first server fetch.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
            onRefresh();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refetches; a cancelled edit or scan leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == REFRESH_DATA) {
            getAllDevicesFromServer();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's imei becomes the user's current device; notifyDataSetChanged rebinds all rows
        // with the new choice.
        UserManager.getInstance().getUser().setCurDeviceImei(adapter.getItem(position).getImei());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteBtnCilck(View view, int position) {
        L.d("onDeleteBtnCilck : " + position);
        // The swiped menu is closed before the dialog, and the device is read now so the dialog
        // can show its name.
        adapter.closeMenu();
        CarMirrorDevice carMirrorDevice = adapter.getItem(position);
        getHelper().showDialog(getString(R.string.unbind_confirm), carMirrorDevice.getName(), new CommonDialogClickListener() {
            @Override
            public void onDialogLeftBtnClick(CommonDialogFragment dialog) {

            }

            @Override
            public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                // Runs only on the right button; the server delete is keyed by the device's imei.
                HttpClient.getInstance().deleteDevice(carMirrorDevice.getImei()).subscribe(new Subscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading shown here is dismissed by getAllDevicesFromServer after
                        // completion, or by onError on failure.
                        getHelper().showLoading(DeviceListActivity.this);
                    }

                    @Override
                    public void onCompleted() {
                        // The list is rebuilt from a fresh server fetch rather than by removing
                        // the row locally.
                        getAllDevicesFromServer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getHelper().dismissLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
            }
        });
    }

    @Override
    public void onEditBtnClick(View v, int position) {
        L.d("onEditBtnClick : " + position);
        Intent intent = new Intent(this, ResetDeviceNameActivity.class);
        // The device object goes to the editor as an extra; a RESULT_OK reply triggers a refetch
        // to show the new name.
        intent.putExtra("device", adapter.getItem(position));
        startActivityForResult(intent, REFRESH_DATA);
        adapter.closeMenu();
    }

    @Override
    public void onItemChecked(View isChecked, int position) {
        UserManager.getInstance().getUser().setCurDeviceImei(adapter.getItem(position).getImei());
        adapter.notifyDataSetChanged();
        L.d("onItemChecked : " + position);
    }

    public void addDevice(View view) {
        Intent intent = new Intent(this, SimpleScannerActivity.class);
        startActivityForResult(intent, REFRESH_DATA);
    }

    @Override
    public void onRefresh() {
        getAllDevicesFromServer();
    }

    /**
     * The server list is written to Realm first and then re-queried synchronously, so the adapter
     * sees the stored rows. An empty result, or the server's "no device" code, clears the current
     * device and posts OnClearDeviceListEvent.
     */
    private void getAllDevicesFromServer() {
        Subscription s = HttpClient.getInstance().getDeviceList()
                .subscribe(carMirrorDevices -> {
                    DeviceManager.getInstance().addOrUpdateDb(carMirrorDevices);
                    resultDevices = realm.where(CarMirrorDevice.class).findAll();
                    adapter.updateData(resultDevices);
                    refreshLayout.setRefreshing(false);
                    // Loading is shown only by the delete flow in this class; the check makes the
                    // dismissal a no-op on a plain refresh.
                    if (getHelper().isLoadingShowing()) {
                        getHelper().dismissLoading();
                    }
                    showEmptyList(resultDevices.size() == 0);
                }, throwable -> {
                    refreshLayout.setRefreshing(false);
                    if (getHelper().isLoadingShowing()) {
                        getHelper().dismissLoading();
                    }
                    // Only an APIException with the no-device code changes the list; other API
                    // errors leave it unchanged with no message, and non-API errors show
                    // request_error.
                    if (throwable instanceof RetrofitUtil.APIException) {
                        String errorCode = ((RetrofitUtil.APIException) throwable).code;
                        // server reports that no device is bound any more
                        if ("20200".equals(errorCode)) {
                            L.d("device list clear");
                            // An empty list goes to DeviceManager.addOrUpdateDb, the same call the
                            // success path uses for a server list.
                            DeviceManager.getInstance().addOrUpdateDb(new ArrayList<CarMirrorDevice>());
                            showEmptyList(true);
                        }
                    } else {
                        getHelper().showMessage(R.string.request_error);
                    }
                });
        addSubscription(s);
    }

    private void showEmptyList(boolean empty) {
        if (empty) {
            rlNoPhoto.setVisibility(View.VISIBLE);
            // The non-empty case only hides the empty view; it neither restores a current device
            // nor posts an event.
            UserManager.getInstance().getUser().setCurDeviceImei("");
            BusUtil.postEvent(new OnClearDeviceListEvent());
        } else {
            rlNoPhoto.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Closed after unbinding; the adapter's RealmResults come from this instance.
        realm.close();
    }
}
