/*
 * Runs the user tab. It shows the user's name and avatar, thumbnails of up to three local videos
 * found after storage permission is granted, and driving totals that count up from cached to fresh
 * values. It also fades in a toolbar background while the page scrolls and opens other screens
 * when entries are tapped. onCreate registers it on the event bus and onCreateView binds views and
 * starts every load. Bus events for device change, avatar refresh and user info reload parts of
 * the page, and onDestroy cancels the media scan, unbinds views and unregisters. The cached and
 * fresh totals requests share distanceFromCache, travelTimeFromCache and hasLoad, which lazyLoad
 * reads to start the count-up.
 */
package com.syvolin.car.mirror.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.AboutActivity;
import com.syvolin.car.mirror.activity.AlbumActivity;
import com.syvolin.car.mirror.activity.ConnectCameraActivity;
import com.syvolin.car.mirror.activity.DeviceListActivity;
import com.syvolin.car.mirror.activity.NotificationListActivity;
import com.syvolin.car.mirror.activity.RemoteAlbumActivity;
import com.syvolin.car.mirror.activity.UserSettingActivity;
import com.syvolin.car.mirror.activity.WebViewActivity;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseLazyFragment;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.event.OnDeviceChangeEvent;
import com.syvolin.car.mirror.event.RefreshUserImageEvent;
import com.syvolin.car.mirror.event.UpdateUserInfoEvent;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.model.TotalDriverInfo;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.model.VersionModel;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.DeviceManager;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.MediaInfoUtil;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.ProductUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.utils.UIUtils;
import com.syvolin.car.mirror.utils.WifiHelper;
import com.syvolin.car.mirror.widget.LabelLayout;
import com.syvolin.car.mirror.widget.RiseNumberTextView;
import com.syvolin.car.mirror.widget.RoundImageView;

import io.realm.Realm;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserFragment extends BaseLazyFragment {

    public static final int REQUEST_WRITE_STORAGE = 10000;
    @Bind(R.id.iv_setting)
    ImageView ivSetting;
    @Bind(R.id.user_logo)
    RoundImageView userLogo;
    @Bind(R.id.user_name)
    TextView tvUserName;
    @Bind(R.id.tv_drive_miles)
    RiseNumberTextView tvDriveMiles;
    @Bind(R.id.tv_drive_hours)
    RiseNumberTextView tvDriveHours;
    @Bind(R.id.ll_device_manager)
    LabelLayout llDeviceManager;

    /**
     * Both storage permissions are requested together; RxPermissions emits a single Boolean that
     * is true only when every listed permission is granted.
     */
    private static final String[] PERMISSION_READ_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Bind(R.id.contentScrollView)
    NestedScrollView mScrollView;
    @Bind(R.id.rlToolbar)
    RelativeLayout mToolbar;

    /**
     * 标题栏背景图
     */
    @Bind(R.id.toolbarBg)
    View toolbarBg;
    /**
     * 顶部相册与数据之间间隔
     */
    @Bind(R.id.interval)
    View interval;

    @Bind(R.id.roundImg1)
    RoundImageView roundImg1;
    @Bind(R.id.roundImg2)
    RoundImageView roundImg2;
    @Bind(R.id.roundImg3)
    RoundImageView roundImg3;
    /**
     * 消息提醒的小红点
     */
    @Bind(R.id.iv_point)
    ImageView ivPoint;
    /**
     * 最近视频的缩略图
     */
    RoundImageView[] roundImageViews = new RoundImageView[3];

    @Bind(R.id.flNotification)
    View flNotification;
    /**
     * 镜像视频
     */
    @Bind(R.id.ll_video)
    View llMirrorVideo;

    /**
     * Filled on an io thread in getAllData and read on the main thread afterwards; capped at three
     * entries so each maps to one of the three thumbnail views.
     */
    private ArrayList<FileInfo> videoItems = new ArrayList<>();
    private TotalDriverInfo totalDriverInfo = new TotalDriverInfo();//总的行车数据


    /**
     * The running media scan from getAllData; replaced on each call and cancelled on refresh
     * events and in onDestroy.
     */
    private Subscription getDataSubscribe;
    /**
     * Totals from the cached request, kept so the fresh response can animate from them; both stay
     * 0 until a cached answer arrives.
     */
    private float distanceFromCache;
    private float travelTimeFromCache;
    /**
     * Set when fresh totals arrive and cleared by lazyLoad, so each fetch starts the count-up at
     * most once.
     */
    private boolean hasLoad;
    private AsyncTask<Integer, Integer, Boolean> getDataTask;


    /**
     * Returns a fragment with an empty arguments bundle; nothing shown here reads it.
     */
    public static UserFragment newInstance() {

        Bundle args = new Bundle();

        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here until onDestroy, so the @Subscribe handlers below can run
        // whenever the fragment is not destroyed.
        BusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注意添加上一个参数false
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        //注册ButterKnife
        ButterKnife.bind(this, view);
        // Rebuilt after binding because the field's first array holds only nulls; hideRoundImage
        // and getAllData index into this array and need the bound views.
        roundImageViews = new RoundImageView[]{roundImg1, roundImg2, roundImg3};
        hideRoundImage();
        getAllData();
        showUserInfo();
        // Totals are requested only when a current device IMEI is set. The cached request is
        // issued before the fresh one; if the fresh answer came back first, its animation would
        // start from the stored values, 0 on a first load.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getCurDeviceImei())) {
            getTotalFormCache(true);
            getTotalFormCache(false);
        }
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling more than 80 dp, converted by ScreenUtil.dip2px, fades the toolbar
                // background and the interval view to opaque over 200 ms; scrolling back within it
                // fades them to transparent. Each scroll event starts a new animation toward the
                // target alpha.
                if (scrollY > ScreenUtil.dip2px(80)) {
                    toolbarBg.animate().alpha(1).setDuration(200).start();
                    interval.animate().alpha(1).setDuration(200).start();
                } else {
                    toolbarBg.animate().alpha(0).setDuration(200).start();
                    interval.animate().alpha(0).setDuration(200).start();
                }
            }
        });
        tvDriveMiles.withNumber(0);
        tvDriveMiles.withNumber(0);
        tvDriveHours.setDuration(1000);
        tvDriveMiles.setDuration(1000);
        // The red dot follows the stored show_notification_point flag, which gotoNotification
        // clears.
        if (PreferenceUtil.getInstance().getBoolean("show_notification_point")) {
            ivPoint.setVisibility(View.VISIBLE);
        } else {
            ivPoint.setVisibility(View.INVISIBLE);
        }
        changeUIAfterDeviceChanged();
        return view;
    }

    /**
     * Finds the current device's record in the default Realm by IMEI. The notification entry is
     * shown only when ProductUtil accepts the record, and the video entry only when a record
     * exists. The Realm is closed once both checks are done, since the record is not used
     * afterwards.
     */
    private void changeUIAfterDeviceChanged() {
        User user = UserManager.getInstance().getUser();
        Realm realm = Realm.getDefaultInstance();
        CarMirrorDevice carMirrorDevice = realm.where(CarMirrorDevice.class).equalTo("imei", user.getCurDeviceImei()).findFirst();
        if (ProductUtil.isSupportNotification(carMirrorDevice)) {
            flNotification.setVisibility(View.VISIBLE);
        } else {
            flNotification.setVisibility(View.GONE);
        }
        if (carMirrorDevice == null) {
            llMirrorVideo.setVisibility(View.GONE);
        } else {
            llMirrorVideo.setVisibility(View.VISIBLE);
        }
        realm.close();
    }

    /**
     * The flag is cleared and the dot hidden right after the list opens, so the dot stays off on
     * later visits until something sets the flag again.
     */
    @OnClick(R.id.iv_notification)
    protected void gotoNotification() {
        Intent intent = new Intent(getActivity(), NotificationListActivity.class);
        startActivity(intent);
        PreferenceUtil.getInstance().putBoolean("show_notification_point", false);
        ivPoint.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.iv_setting)
    void gotoSetting() {
        Intent intent = new Intent(getActivity(), UserSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_album)
    void gotoAlbum() {
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        startActivity(intent);
    }

    /**
     * Only with the camera's Wi-Fi connected does it query the camera's version, with a loading
     * view shown. A successful answer that supports the Wi-Fi album opens RemoteAlbumActivity. An
     * error response, a failed call or an answer without album support goes to showFWUpdateView.
     * Without that Wi-Fi it opens ConnectCameraActivity plainly.
     */
    @OnClick(R.id.ll_video)
    void gotoVideo() {
        if (WifiHelper.getInstance().isCameraWifiConnected()) {//能获取到相机的信息的时候才去链接
            getHelper().showLoading(getActivity());
            RemoteClient.getInstance().checkVersion()
                    .enqueue(new Callback<VersionModel>() {
                        @Override
                        public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                            // A screen turned or closed meanwhile has let go of this fragment.
                            if (!isAdded()) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                VersionModel versionModel = response.body();
                                //设备信息都放在checkVersion
                                RemoteClient.getInstance().setApiVersion(versionModel.getApiVersion());
                                DeviceManager.getInstance().setDeviceType(versionModel.getType());
                                if (versionModel.isSupportWifiAlbum()) {
                                    // The loading view is dismissed here on the album path; every
                                    // other answered path dismisses it inside showFWUpdateView.
                                    getHelper().dismissLoading();
                                    Intent intent = new Intent(getActivity(), RemoteAlbumActivity.class);
                                    startActivity(intent);
                                } else {
                                    showFWUpdateView();
                                }
                            } else {
                                showFWUpdateView();
                            }
                        }

                        @Override
                        public void onFailure(Call<VersionModel> call, Throwable t) {
                            L.d("checkVersion onFailure : " + t.getMessage());
                            if (!isAdded()) {
                                return;
                            }
                            showFWUpdateView();
                        }
                    });

        } else {
            Intent intent = new Intent(getActivity(), ConnectCameraActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    /**
     * Dismisses the loading view, then opens ConnectCameraActivity with versionIsRight set to
     * false and the same slide-in transition as the unconnected path. It calls getActivity, so
     * callers check isAdded first.
     */
    private void showFWUpdateView() {
        getHelper().dismissLoading();
        Intent intent = new Intent(getActivity(), ConnectCameraActivity.class);
        intent.putExtra("versionIsRight", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @OnClick(R.id.ll_device_manager)
    void gotoDeviceManage() {
        Intent intent = new Intent(getActivity(), DeviceListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_intall)
    void gotoInstallTeach() {
    }

    @OnClick(R.id.ll_useage)
    void gotoUseageExplain() {
        // Hands the manual's URL to whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "http://www.maker.example/download/um/mirror/C20M_UM.pdf";
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    @OnClick(R.id.llShopping)
    void gotoShopping() {
        WebViewActivity.launch(getActivity(), "", "http://www.maker.example/shopping/index.html");
    }
    @OnClick(R.id.llBBS)
    void gotoBBS() {
        // Like gotoUseageExplain, it opens the forum URL in whichever app handles ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "http://bbs.maker.example/forum.php?mod=forumdisplay&fid=68";
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    @OnClick(R.id.ll_question)
    void gotoQuestion() {
    }

    @OnClick(R.id.ll_about)
    void gotoAbout() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base class drops the totals requests and this the media scan, so neither answers
        // after the views are unbound.
        if (getDataSubscribe != null) {
            // The scan is unsubscribed before ButterKnife.unbind, so its main-thread callback
            // cannot reach the thumbnail views after they are cleared.
            getDataSubscribe.unsubscribe();
        }
        ButterKnife.unbind(this);
        BusUtil.unregister(this);
    }

    /**
     * Sets all three thumbnails to GONE, so a scan that finds fewer videos leaves no stale image
     * showing.
     */
    private void hideRoundImage() {
        for (RoundImageView view : roundImageViews) {
            view.setVisibility(View.GONE);
        }
    }

    private void getAllData() {
        hideRoundImage();//每次调用时都隐藏一次，保证都是从头开始加载
        // The map step runs on an io thread through subscribeOn and keeps only the first three
        // entries MediaInfoUtil returns. For example, five files give subList(3, 5).clear(),
        // leaving three. If permission is refused the list is left untouched and the Boolean
        // passes on as false.
        getDataSubscribe = RxPermissions.getInstance(UIUtils.getContext()).request(PERMISSION_READ_STORAGE)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        if (aBoolean) {//这里是总的video列表
                            videoItems.clear();
                            videoItems.addAll(MediaInfoUtil.getAllMediaInfo(getActivity(), FileUtils.getMediaDir()));
                            if (videoItems.size() > 3) {
                                videoItems.subList(3, videoItems.size()).clear();
                            }
                        }
                        return aBoolean;
                    }
                })
                .subscribeOn(Schedulers.io())//在子线程中处理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Refused permission or an empty list leaves all thumbnails hidden.
                        // Otherwise one view is shown and loaded per entry, and the cap of three
                        // keeps i inside roundImageViews.
                        if (aBoolean && !videoItems.isEmpty()) {//如果没有权限，就不显示
                            for (int i = 0; i < videoItems.size(); i++) {
                                roundImageViews[i].setVisibility(View.VISIBLE);
                                Glide.with(getActivity())
                                        .load(videoItems.get(i).filePath)
                                        .asBitmap()
                                        .placeholder(R.drawable.image_place_holder)
                                        .error(R.drawable.image_place_holder)
                                        .dontAnimate()
                                        .into(roundImageViews[i]);
                            }
                        }
                    }
                });


    }


    /**
     * 获取总行车数据
     *
     * @param fromCache 是否从缓存中获取
     */
    private void getTotalFormCache(final boolean fromCache) {
        // Registered through the base class's addSubscription, which onDestroy relies on to drop
        // these requests. Errors are only printed, so the texts keep their previous values.
        addSubscription(HttpClient.getInstance().getTotalDriverInfo(fromCache).subscribe(new Action1<TotalDriverInfo>() {
            @Override
            public void call(TotalDriverInfo info) {
                // The cached answer is shown at once as plain text, for example 12.5 becomes
                // "12.5", and is stored as the starting point. The fresh answer only sets the
                // animation range from those stored values to the new totals.
                if (fromCache) {
                    distanceFromCache = info.getTotalDistanceOnePoint();
                    travelTimeFromCache = info.getTotalTravelTimeOnePoint();
                    tvDriveMiles.setText("" + info.getTotalDistanceOnePoint());
                    tvDriveHours.setText("" + info.getTotalTravelTimeOnePoint());
                } else {
                    tvDriveMiles.setFromAndEndNumber(distanceFromCache, info.getTotalDistanceOnePoint());
                    tvDriveHours.setFromAndEndNumber(travelTimeFromCache, info.getTotalTravelTimeOnePoint());
                    hasLoad = true;
                    // Already on screen: the count-up starts now rather than on the next visit.
                    if (getUserVisibleHint()) {
                        lazyLoad();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }


    @Override
    protected void lazyLoad() {
        if (hasLoad) {//已经加载过则懒加载，否则不加载
            tvDriveHours.start();
            tvDriveMiles.start();
            hasLoad = false;
        }
    }

    @Subscribe
    public void onRefreshUserImageEvent(RefreshUserImageEvent event) {
        L.d("-------onRefreshUserImageEvent");
        if (getDataSubscribe != null && !getDataSubscribe.isUnsubscribed()) {
            getDataSubscribe.unsubscribe();
        }
        getAllData();
    }

    @Subscribe
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        showUserInfo();
    }

    /**
     * Sets the name at once. The avatar is decoded as a 77 dp square bitmap into a SimpleTarget,
     * which puts it in userLogo and also stores it on the shared User object through setAvatar.
     */
    private void showUserInfo() {
        final User user = UserManager.getInstance().getUser();
        tvUserName.setText(user.getName());
        final int size = ScreenUtil.dip2px(77);
        Glide.with(getActivity())
                .load(user.getImg())
                .asBitmap()
                .placeholder(R.drawable.image_place_holder)
                .into(new SimpleTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        userLogo.setImageBitmap(resource);
                        user.setAvatar(resource);
                    }
                });
    }

    @Subscribe
    public void onDeviceChangeEvent(OnDeviceChangeEvent event) {
        getTotalFormCache(true);
        getTotalFormCache(false);
        changeUIAfterDeviceChanged();
    }
}
