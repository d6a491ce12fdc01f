/*
 * Shows a car's condition page: a map with the car's position, the phone's own position and a
 * driving route between them, plus a pager of child fragments that render the figures and the
 * status of each task. Once permissions are granted, initMap makes this fragment the map's
 * location source and route listener, and initData fetches the car condition over HTTP. From there
 * the car reverse geocode, the own-location fix and the route search each finish asynchronously.
 * All three report through the shared CarDetailHolder, whose flags updateFailView reads to stop
 * the spinning refresh icon and let the children redraw. refresh resets that state and starts
 * over, while onRetry repeats only the parts that did not succeed.
 */
package com.syvolin.car.mirror.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.RemoteControlActivity;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.event.OnClearDeviceListEvent;
import com.syvolin.car.mirror.event.OnDeviceChangeEvent;
import com.syvolin.car.mirror.model.CarDetail;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.NetworkUtil;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.ProductUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.utils.UIUtils;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CarDetailFragment extends BaseFragment
    implements
    LocationSource,
    AMapLocationListener,
    RouteSearch.OnRouteSearchListener,
    ViewPager.OnPageChangeListener,
    CarDetailSubInformationFragment.OnFragmentInteractionListener,
    CarDetailSubOBDFragment.OnFragmentInteractionListener {

  /**
   * Camera modes kept in mMapShowMode. moveCameraToCurrentState maps each one to a camera move,
   * and a value outside these three moves nothing.
   */
  public final static int SHOW_CARLOCATION = 0x00;
  public final static int SHOW_MYLOCATION = 0x01;
  public final static int SHOW_PATH = 0x02;
  /**
   * Tri-state outcome stored in CarDetailHolder.hasRout, hasLocate and hasCarLocation: UNINIT
   * after a reset, then FAIL or SUCCESS once the task reports.
   */
  public static int UNINIT = 0;
  public static int FAIL = 1;
  public static int SUCCESS = 2;
  private static final String TAG = "CarDetailFragment";

  private static final String ARG_PARAM = "param";

  /**
   * Set at the end of onCreateView. refresh does nothing until it is true, so a refresh before the
   * view exists is ignored.
   */
  private boolean isCreated;

  /**
   * 权限请求码
   */
  private static final int REQUEST_PERMISSION_CODE = 0;

  /**
   * 2 when a device record is stored, 1 when none is. onPermissionsAllow and the bus handlers set
   * it, and refresh takes the full reload path only on 2.
   */
  private int hasDeviceStatus = 2;

  boolean isOpen;

  private View rootView;

  @Bind(R.id.ic_refresh) ImageView icRefresh;

  //---------------------privatefield----------------------
  private CarDetailHolder detailHolder = new CarDetailHolder();

  /**
   * When true, the pager gets no OBD page for position 1. refresh resets it to false.
   */
  private boolean noObd = false;

  Handler handler = new Handler();
  /**
   * Spins the refresh icon 3 degrees every 10 ms, about 300 degrees a second, by reposting itself.
   * It stops when the handler's callbacks are removed, as updateFailView does once nothing is
   * updating, or when icRefresh is null.
   */
  Runnable refreshRunnable = new Runnable() {
    @Override public void run() {
      if (icRefresh == null) {
        return;
      }
      float rotation = icRefresh.getRotation();
      icRefresh.setRotation(rotation + 3.0f);
      handler.postDelayed(this, 10);
    }
  };
  /**
   * Requested together in onCreateView. The result arrives as one combined Boolean, so a single
   * denial sends the flow to onPermissionsDeny.
   */
  String[] permissions = {
      Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
      Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
  };
  /**
   * Set only by onPermissionsAllow, and refresh requires it.
   */
  boolean isPermissionSuccess = false;
  @Bind(R.id.view_pager) ViewPager mViewPager;
  @Bind(R.id.map) public MapView mapView;
  @Bind(R.id.map_container) RelativeLayout mapContainer;
  @Bind(R.id.rlItfError) RelativeLayout rlItfError;
  @Bind(R.id.car_remote) ImageView carRemote;
  @Bind(R.id.tv_retry_remote_tips) TextView tvRetryRemoteTips;
  private String mParam;
  /**
   * 定位模式 Car DEFALUT 0;MY 1; SHOW 2;
   */
  private int mMapShowMode = SHOW_CARLOCATION;
  private CarDetailPagerAdapter mPagerAdapter;
  /**
   * 定位地图对象
   */
  private AMap aMap;
  /**
   * 定位监听
   */
  private OnLocationChangedListener mListener;
  /**
   * 定位客户端
   */
  private AMapLocationClient mLocationClient;
  /**
   * 定位option
   */
  private AMapLocationClientOption mLocationOption;
  /**
   * 实现路径规划
   */
  private RouteSearch mRouteSearch;
  /**
   * 路径规划结果
   */
  private DriveRouteResult mDriveRouteResult;

  /**
   * Last zoom seen by the camera listener, used to detect zoom changes.
   */
  private float mZoom;
  /**
   * Non-null once the car marker has been added in the current cycle. refresh clears it so that
   * addEndMarker draws the marker again after aMap.clear.
   */
  private MarkerOptions endMarker;

  /**
   * @param param Parameter 1.
   * @return A new instance of fragment CarDetailFragment.
   */
  public static CarDetailFragment newInstance(String param) {

    CarDetailFragment fragment = new CarDetailFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM, param);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam = getArguments().getString(ARG_PARAM);
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Inflated without a parent, so layout params from the container are not applied. The fragment
    // system attaches the returned view.
    rootView = inflater.inflate(R.layout.fragment_cardetail, null);
    ButterKnife.bind(this, rootView);
    BusUtil.register(this);

    // The map view needs onCreate before initMap calls getMap. Its later lifecycle calls are
    // forwarded from onResume, onPause, onSaveInstanceState and the destroy callbacks.
    mapView.onCreate(savedInstanceState);

    initView();

    Log.e(TAG, "onCreateView  ");
    // On a full grant, onPermissionsAllow starts the map and the first data load. Without it the
    // page stays idle, because refresh also needs isPermissionSuccess.
    RxPermissions.getInstance(UIUtils.getContext())
        .request(permissions)
        .subscribe(new Action1<Boolean>() {
          @Override public void call(Boolean aBoolean) {
            Log.e(TAG, "RxPermissions  aBoolean=" + aBoolean);
            if (aBoolean) {
              onPermissionsAllow();
            } else {
              onPermissionsDeny();
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            Log.e(TAG, "RxPermissions  throwable=" + throwable);
          }
        });
    isCreated = true;
    return rootView;
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Records the grant, decides from the local Realm store whether any device exists, updates the
   * remote button, and starts map and data loading. hasDeviceStatus is set to 1 or 2 just before
   * the check, so the loading always starts here.
   */
  public void onPermissionsAllow() {
    isPermissionSuccess = true;

    // Any stored device counts here, not only the selected one. The Realm instance is closed
    // before the map work begins.
    Realm realm = Realm.getDefaultInstance();
    CarMirrorDevice carMirrorDevice = realm.where(CarMirrorDevice.class).findFirst();
    if (carMirrorDevice != null) {
      hasDeviceStatus = 2;
    } else {
      hasDeviceStatus = 1;
    }
    realm.close();
    updateRemoteBtnState();
    if (hasDeviceStatus != 0) {
      initMap();
      initData();
    }
  }

  public void onPermissionsDeny() {

  }

  /**
   * Restarts the whole load. It resets every status to UNINIT and clears both points, the car
   * detail, the distance and the map overlays. It then either reloads map and data or, without a
   * device, marks everything FAIL and shows the error panel. It is skipped while an update runs,
   * before the view exists, without permissions, or when hasDeviceStatus is 0.
   */
  public void refresh() {
    // Drops any pending spinner frame before a fresh one is posted, so two spinner loops never run
    // at once.
    handler.removeCallbacksAndMessages(null);
    Log.e(TAG,
        "refresh1  detailHolder.isUpdating=" + detailHolder.isUpdating + "   isCreated=" + isCreated + "   isPermissionSuccess=" + isPermissionSuccess + "   hasDeviceStatus=" + hasDeviceStatus);
    if (!detailHolder.isUpdating && isCreated && isPermissionSuccess && hasDeviceStatus != 0) {
      handler.post(refreshRunnable);
      // Tears down the location client. initMap then re-enables my-location on the map, which
      // makes the map call activate and build a new client for a fresh fix.
      deactivate();
      detailHolder.hasLocate = UNINIT;
      detailHolder.hasRout = UNINIT;
      detailHolder.isRouting = false;
      detailHolder.hasCarLocation = UNINIT;

      detailHolder.isUpdating = true;
      detailHolder.updatingCarLocation = true;
      detailHolder.updatingMyLocation = true;
      detailHolder.updatingRoute = true;

      latLng2 = null;
      latLng = null;
      detailHolder.mStartPoint = null;
      detailHolder.mEndPoint = null;
      carDetail = null;
      detailHolder.distance = -1;
      endMarker = null;
      noObd = false;
      // getItemPosition returns POSITION_NONE, so this makes the pager rebuild its page from the
      // just-cleared state.
      mPagerAdapter.notifyDataSetChanged();
      updateIndicator(0);
      if (aMap != null) {
        // Removes the previous car marker and route polyline.
        aMap.clear();
      }
      if (isPermissionSuccess) {
        if (hasDeviceStatus == 2) {
          initMap();
          initData();
        } else {
          // No device: the spinner just started is stopped again, and all three tasks are reported
          // as finished with FAIL, which lets updateFailView end the update.
          handler.removeCallbacksAndMessages(null);

          detailHolder.hasLocate = FAIL;
          detailHolder.hasRout = FAIL;
          detailHolder.isRouting = false;
          detailHolder.hasCarLocation = FAIL;

          detailHolder.isUpdating = false;
          detailHolder.updatingCarLocation = false;
          detailHolder.updatingMyLocation = false;
          detailHolder.updatingRoute = false;
          deactivate();
          rlItfError.setVisibility(View.VISIBLE);
        }
      } else {
        handler.removeCallbacksAndMessages(null);

        detailHolder.hasLocate = FAIL;
        detailHolder.hasRout = FAIL;
        detailHolder.isRouting = false;
        detailHolder.hasCarLocation = FAIL;

        detailHolder.isUpdating = false;
        detailHolder.updatingCarLocation = false;
        detailHolder.updatingMyLocation = false;
        detailHolder.updatingRoute = false;
        deactivate();
        rlItfError.setVisibility(View.VISIBLE);
      }

      updateFailView();
    }
  }

  /**
   * Loads the car condition. Without a network it shows the no-network panel, where a tap calls
   * refresh, and marks car location and route FAIL; own location is left to the location callback.
   * With a network it restarts the spinner and subscribes to getCarConditionInfo. The result then
   * leads to the no-data panel, to a success without a position, or to placing the car on the map
   * and chaining the geocode and the route search.
   */
  private void initData() {
    if (!NetworkUtil.isNetworkAvailable()) {
      // A stub can inflate only once, so the inflated view is kept in noNetworkContainer and
      // reused on later calls.
      if (noNetworkContainer == null) {
        ViewStub viewStubNoData = (ViewStub) rootView.findViewById(R.id.viewstub_no_network);
        noNetworkContainer = viewStubNoData.inflate();
        noNetworkContainer.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            CarDetailFragment.this.refresh();
          }
        });
      }

      noNetworkContainer.bringToFront();
      noNetworkContainer.setVisibility(View.VISIBLE);

      handler.removeCallbacksAndMessages(null);
      detailHolder.hasCarLocation = FAIL;
      detailHolder.updatingCarLocation = false;
      detailHolder.hasRout = FAIL;
      detailHolder.updatingRoute = false;
      updateFailView();
    } else {
      if (noNetworkContainer != null) {
        noNetworkContainer.setVisibility(View.GONE);
      }
      handler.removeCallbacksAndMessages(null);
      handler.post(refreshRunnable);

      Subscription s = HttpClient.getInstance()
          .getCarConditionInfo()
          .subscribe(new Action1<CarDetail>() {
            @Override public void call(CarDetail carDetail) {
              Log.e(TAG, "--getCarConditionInfo   success   carDetail=" + carDetail);
              // Stored so that updateFailView can pass it to the children and showTryRemoteTip can
              // tell that a condition has loaded.
              CarDetailFragment.this.carDetail = carDetail;
              rlItfError.setVisibility(View.GONE);

              float longitude = carDetail.getLongitude();
              float latitude = carDetail.getLatitude();
              //empty car detail
              if (longitude == 0
                  && latitude == 0
                  && carDetail.getTemperature() == (float) -1
                  && carDetail.getVoltage() == (float) -1) {

                // All four values at their empty markers (0, 0, -1, -1) count as no data at all.
                // The no-data panel is shown, and car location and route are marked SUCCESS so the
                // spinner can stop.
                showNoDataView();
                detailHolder.hasCarLocation = SUCCESS;
                detailHolder.updatingCarLocation = false;
                detailHolder.hasRout = SUCCESS;
                detailHolder.updatingRoute = false;
                updateFailView();
              } else {
                if (noDataContainer != null) {
                  noDataContainer.setVisibility(View.GONE);
                }
                // Position 0,0 with other readings present: the readings are shown, but no car is
                // placed, and car location and route count as done.
                if (longitude == 0 && latitude == 0) {
                  detailHolder.hasCarLocation = SUCCESS;
                  detailHolder.updatingCarLocation = false;
                  detailHolder.hasRout = SUCCESS;
                  detailHolder.updatingRoute = false;
                  updateFailView();
                } else {
                  // The reported position is converted from GPS coordinates to the map's
                  // coordinate system before use. A thrown exception leaves desLatLng null, which
                  // is handled as a failed car location and route.
                  DPoint dPoint = new DPoint(latitude, longitude);
                  CoordinateConverter converter = new CoordinateConverter(UIUtils.getContext());
                  converter.from(CoordinateConverter.CoordType.GPS);

                  DPoint desLatLng = null;
                  try {
                    converter.coord(dPoint);
                    desLatLng = converter.convert();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  if (desLatLng == null) {
                    detailHolder.hasCarLocation = FAIL;
                    detailHolder.updatingCarLocation = false;
                    detailHolder.hasRout = FAIL;
                    detailHolder.updatingRoute = false;
                    updateFailView();
                    return;
                  }

                  // mEndPoint is the car position. The camera moves to it in car mode, then the
                  // marker is added and the reverse geocode starts. The route search that follows
                  // runs only if own location (mStartPoint) is already known; otherwise
                  // onLocationChanged starts it.
                  detailHolder.mEndPoint =
                      new LatLonPoint(desLatLng.getLatitude(), desLatLng.getLongitude());
                  mMapShowMode = SHOW_CARLOCATION;
                  moveCameraToCarLocation(true);
                  addEndMarker();
                  updateCarLocation();
                  searchRouteResult(0);
                }
              }
            }
          }, new Action1<Throwable>() {
            // A request failure shows the interface error panel, whose itfError button calls
            // refresh. Car location and route are marked FAIL, and an APIException also logs its
            // code.
            @Override public void call(Throwable throwable) {
              rlItfError.setVisibility(View.VISIBLE);
              detailHolder.hasCarLocation = FAIL;
              detailHolder.updatingCarLocation = false;
              detailHolder.hasRout = FAIL;
              detailHolder.updatingRoute = false;
              updateFailView();
              Log.e(TAG, "--getCarConditionInfo   fail   throwable=" + throwable);
              if (throwable instanceof RetrofitUtil.APIException) {
                RetrofitUtil.APIException exception = (RetrofitUtil.APIException) throwable;
                Log.e(TAG, "--getCarConditionInfo   fail   exception.code=" + exception.code);
              }
            }
          });
      addSubscription(s);
    }
  }

  /**
   * Inflates the no-data stub once, makes a tap on it call refresh, and raises it above the map.
   */
  private void showNoDataView() {
    if (noDataContainer == null) {
      ViewStub viewStubNoData = (ViewStub) rootView.findViewById(R.id.viewstub_no_data);
      noDataContainer = viewStubNoData.inflate();
      noDataContainer.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          CarDetailFragment.this.refresh();
        }
      });
    }

    noDataContainer.bringToFront();
    noDataContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Cleared by refresh, and by the camera listener whenever the zoom changes.
   */
  LatLng latLng;
  LatLng latLng2;
  private RegeocodeAddress regeocodeAddress;
  private View noNetworkContainer;
  private View noDataContainer;

  private void updateIndicator(int position) {
  }

  /**
   * Reverse geocodes the car position into an address for the information page. With no car point
   * it reports FAIL at once. If the car location already succeeded, it only clears the in-progress
   * flag. Otherwise the result arrives in onRegeocodeSearched, which sets SUCCESS or FAIL and
   * calls updateFailView either way.
   */
  public void updateCarLocation() {
    Log.e(TAG, "--updateCarLocation   desLatLng=" + detailHolder.mEndPoint);
    if (detailHolder.mEndPoint == null) {
      detailHolder.hasCarLocation = FAIL;
      detailHolder.updatingCarLocation = false;
      updateFailView();
      return;
    }

    if (detailHolder.hasCarLocation == SUCCESS) {
      detailHolder.updatingCarLocation = false;
      updateFailView();
      return;
    }

    LatLonPoint sourceLatLng2 =
        new LatLonPoint(detailHolder.mEndPoint.getLatitude(), detailHolder.mEndPoint.getLongitude());
    GeocodeSearch geocoderSearch = new GeocodeSearch(UIUtils.getContext());

    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

      @Override public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        Log.e(TAG, "onRegeocodeSearched   rCode=" + rCode);
        // The code treats result code 1000 as success; any other code is a failed car location.
        if (rCode == 1000) {
          detailHolder.hasCarLocation = SUCCESS;
          detailHolder.updatingCarLocation = false;
          updateFailView();
          regeocodeAddress = regeocodeResult.getRegeocodeAddress();
          if (subInformationFragment != null) {
            subInformationFragment.setAddressInformation(regeocodeAddress);
          }
        } else {
          detailHolder.hasCarLocation = FAIL;
          detailHolder.updatingCarLocation = false;
          updateFailView();
          Log.e(TAG, "--onRegeocodeSearched    fail rCode=" + rCode);
        }
      }

      @Override public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

      }
    });
    // Queries around the car point with a radius of 200, using the map's own coordinate type,
    // which matches the converted mEndPoint.
    RegeocodeQuery query = new RegeocodeQuery(sourceLatLng2, 200, GeocodeSearch.AMAP);
    geocoderSearch.getFromLocationAsyn(query);
  }

  /**
   * Prepares the pager. After the reset below, the adapter is built on the child fragment manager
   * obtained anew. The information fragment is created if needed and given the shared holder and
   * this fragment as listener before the adapter is set.
   */
  private void initView() {
    // reset the child fragment manager through reflection
    try {
      // A missing field or an access failure is rethrown unchecked, which aborts onCreateView.
      Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
    mPagerAdapter = new CarDetailPagerAdapter(getChildFragmentManager());
    mViewPager.addOnPageChangeListener(this);
    // Kept across view recreation, so an existing instance is reused and only re-linked.
    if (subInformationFragment == null) {
      subInformationFragment = CarDetailSubInformationFragment.newInstance();
    }

    subInformationFragment.setDetailHolder(detailHolder);
    subInformationFragment.setmListener(this);
    mViewPager.setAdapter(mPagerAdapter);
  }

  /**
   * Takes the map once per view, hides its controls, installs the location source and route
   * listener through setUpMap, and watches the camera zoom.
   */
  private void initMap() {
    Log.e(TAG, "initMap ");
    if (aMap == null) {
      aMap = mapView.getMap();
    }
    aMap.getUiSettings().setZoomControlsEnabled(false);
    aMap.getUiSettings().setCompassEnabled(false);
    aMap.getUiSettings().setMyLocationButtonEnabled(false);
    aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
    setUpMap();

    aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
      @Override public void onCameraChange(CameraPosition cameraPosition) {
        float zoom = cameraPosition.zoom;
        // Only a zoom change, not a pan, clears latLng and latLng2.
        if (zoom != mZoom) {
          latLng = null;
          latLng2 = null;
          mZoom = zoom;
        }
      }

      @Override public void onCameraChangeFinish(final CameraPosition cameraPosition) {

      }
    });
  }

  /**
   * 设置一些amap的属性
   */
  private void setUpMap() {
    // Registers this fragment as the map's location source and enables my-location; the fix comes
    // back in onLocationChanged. The route search client is created once and reattached to this
    // listener on each call.
    UiSettings uiSettings = aMap.getUiSettings();
    uiSettings.setZoomControlsEnabled(false);
    uiSettings.setCompassEnabled(false);
    uiSettings.setMyLocationButtonEnabled(false);
    uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);

    aMap.setLocationSource(this);// 设置定位监听
    aMap.setMyLocationEnabled(true);
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_startpoint));
    myLocationStyle.radiusFillColor(android.R.color.transparent);
    myLocationStyle.strokeColor(android.R.color.transparent);
    aMap.setMyLocationStyle(myLocationStyle);
    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    if (mRouteSearch == null) {
      mRouteSearch = new RouteSearch(UIUtils.getContext());
    }
    mRouteSearch.setRouteSearchListener(this);
  }

  @Override public void onResume() {
    super.onResume();
    L.d("CarDetailFragment  onResume");
    mapView.onResume();
  }

  @Override public void onPause() {
    super.onPause();
    L.d("CarDetailFragment  onPause");
    mapView.onPause();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  /**
   * Stops the spinner and the tip animation, destroys the map view, unbinds the views and leaves
   * the event bus. It also detaches both children from this fragment and from the holder, so they
   * no longer call back into it.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    handler.removeCallbacksAndMessages(null);
    if (retryTipAnim != null) {
      retryTipAnim.cancel();
    }
    if (mapView != null) {
      mapView.onDestroy();
    }
    ButterKnife.unbind(this);
    BusUtil.unregister(this);
    if (subInformationFragment != null) {
      subInformationFragment.setmListener(null);
      subInformationFragment.setDetailHolder(null);
    }
    if (subOBDFragment != null) {
      subOBDFragment.setmListener(null);
      subOBDFragment.setDetailHolder(null);
    }
  }

  /**
   * Starts a driving route search from own location to the car. It needs both points and no search
   * already in flight; isRouting blocks another search until onDriveRouteSearched clears it. The
   * straight-line distance is computed and shown first, so the information page has a figure
   * before the route result arrives.
   */
  public void searchRouteResult(int routeMode) {
    Log.e(TAG, "-----searchRouteResult--isRouting=" + detailHolder.isRouting);
    if (detailHolder.mEndPoint != null && detailHolder.mStartPoint != null && !detailHolder.isRouting)
    {
      detailHolder.isRouting = true;
      LatLng startLatlng =
          new LatLng(detailHolder.mStartPoint.getLatitude(), detailHolder.mStartPoint.getLongitude());
      LatLng endLatlng =
          new LatLng(detailHolder.mEndPoint.getLatitude(), detailHolder.mEndPoint.getLongitude());
      // Straight-line distance between the two points in meters. It replaces the -1 set by
      // refresh, which marks it as unknown.
      detailHolder.distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
      if (subInformationFragment != null) {
        subInformationFragment.setShowDistance(detailHolder);
      }
      RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(detailHolder.mStartPoint, detailHolder.mEndPoint);
      RouteSearch.DriveRouteQuery query =
          new RouteSearch.DriveRouteQuery(fromAndTo, routeMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
      mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }
  }

  /**
   * Receives the fix started by activate. A fix with error code 0 goes to the map's own-location
   * layer, and the first one becomes mStartPoint and is sent to the information page. The camera
   * then goes to own location at zoom 18 if no car point exists yet, or otherwise follows
   * mMapShowMode. The first success sets hasLocate to SUCCESS and tries the route search, which
   * covers the case where the car point arrived first. An error, or a fix after deactivate cleared
   * mListener, marks own location FAIL.
   */
  @Override public void onLocationChanged(AMapLocation amapLocation) {
    Log.e(TAG, "onLocationChanged   amapLocation.getErrorCode()=0??  " + amapLocation.getErrorCode());
    if (mListener != null) {
      if (amapLocation.getErrorCode() == 0) {
        detailHolder.updatingMyLocation = false;
        mListener.onLocationChanged(amapLocation);
        // Later fixes in the same cycle keep the first start point; refresh clears it.
        if (detailHolder.mStartPoint == null) {
          Log.e(TAG, "onLocationChanged   detailHolder.mStartPoint == null ");
          if (subInformationFragment != null) {
            subInformationFragment.setLocationInformation(amapLocation);
          }
          detailHolder.mStartPoint =
              new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
        }

        if (detailHolder.mEndPoint == null) {
          Log.e(TAG, "onLocationChanged   aMap  " + aMap + "   detailHolder.mStartPoint=" + detailHolder.mStartPoint);
          aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(detailHolder.mStartPoint.getLatitude(),
                  detailHolder.mStartPoint.getLongitude()), 18f, 0, 0)));
        } else {
          moveCameraToCurrentState(mMapShowMode);
        }
        // A repeat fix after success only clears the flags.
        if (detailHolder.hasLocate == SUCCESS) {
          detailHolder.updatingMyLocation = false;
          detailHolder.updatingRoute = false;
        } else {
          Log.e(TAG, "onLocationChanged   hasLocate  SUCCESS");
          detailHolder.hasLocate = SUCCESS;
          updateFailView();
          searchRouteResult(0);
        }
      } else {
        detailHolder.hasLocate = FAIL;
        detailHolder.updatingMyLocation = false;
        detailHolder.updatingRoute = false;
        updateFailView();

        String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
        Log.e(TAG, errText);
      }
    } else {
      detailHolder.hasLocate = FAIL;
      detailHolder.updatingMyLocation = false;
      detailHolder.updatingRoute = false;
      updateFailView();

      String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
      Log.e(TAG, errText);
    }
  }

  /**
   * Keeps the map's listener and starts a location client, creating and configuring it on first
   * use. deactivate destroys the client, so the next activate builds a new one.
   */
  @Override public void activate(OnLocationChangedListener listener) {
    Log.e(TAG, "-----activate111--");
    mListener = listener;
    if (mLocationClient == null) {
      mLocationClient = new AMapLocationClient(UIUtils.getContext());
      Log.e(TAG, "-----activate222--");
      mLocationOption = new AMapLocationClientOption();
      // 设置定位监听
      mLocationClient.setLocationListener(this);
      // 设置为高精度定位模式
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      mLocationOption.setGpsFirst(false);
      mLocationOption.setHttpTimeOut(30000);
      mLocationOption.setInterval(4000);
      mLocationOption.setNeedAddress(true);//设置返回内容时带地址信息
      // Single-fix mode: each startLocation yields one result in onLocationChanged.
      mLocationOption.setOnceLocation(true);//设置单次定位模式
      // 设置定位参数
      mLocationClient.setLocationOption(mLocationOption);
      mLocationClient.startLocation();
    } else {
      mLocationClient.startLocation();
    }
  }

  /**
   * 停止定位
   */
  @Override public void deactivate() {
    // Clears the map listener, stops and destroys the client, and drops the reference. A fix that
    // still arrives then takes the mListener == null branch in onLocationChanged and is recorded
    // as FAIL.
    Log.e(TAG, "-----deactivate--");
    mListener = null;
    if (mLocationClient != null) {
      mLocationClient.stopLocation();
      mLocationClient.onDestroy();
    }
    mLocationClient = null;
  }

  @Override public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

  }

  /**
   * Handles the route result. isRouting is cleared first so that searchRouteResult can run again.
   * If a route already succeeded in this cycle, the result is ignored. Code 1000 marks the route
   * SUCCESS and draws the first path by joining the polyline points of its steps in order. A null
   * result or a null path list marks the route FAIL.
   */
  @Override public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
    Log.e(TAG, "onDriveRouteSearched--errorCode=1000? -->" + errorCode + "---hasRout=" + detailHolder.hasRout);
    detailHolder.isRouting = false;
    if (detailHolder.hasRout == SUCCESS) {
      detailHolder.updatingRoute = false;
      updateFailView();
      return;
    }

    // Success is recorded before the paths are examined, so the spinner can stop while drawing
    // still follows.
    if (errorCode == 1000) {
      detailHolder.hasRout = SUCCESS;
      detailHolder.updatingRoute = false;
      updateFailView();
      if (result != null && result.getPaths() != null) {
        if (result.getPaths().size() > 0) {
          mDriveRouteResult = result;
          final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
          List<DriveStep> steps = drivePath.getSteps();
          ArrayList<LatLng> latLons = new ArrayList<>();
          for (DriveStep step : steps) {
            for (LatLonPoint latLonPoint : step.getPolyline()) {
              latLons.add(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
            }
          }
          // Drawn as a green line of width 10; aMap.clear in refresh removes it.
          aMap.addPolyline(new PolylineOptions().addAll(latLons)
              .color(Color.parseColor("#2fa12d"))
              .width(10));
        } else if (result != null && result.getPaths() == null) {
          Log.e(TAG, " onDriveRouteSearched no_result");
          detailHolder.hasRout = FAIL;
          detailHolder.updatingRoute = false;
          updateFailView();
        }
      } else {
        Log.e(TAG, "onDriveRouteSearched no_result");
        detailHolder.hasRout = FAIL;
        detailHolder.updatingRoute = false;
        updateFailView();
      }
    } else {
      // A non-1000 reply marks the route FAIL. onRetry can start another search.
      detailHolder.hasRout = FAIL;
      detailHolder.updatingRoute = false;
      updateFailView();
      Log.e(TAG, "onDriveRouteSearched errorCode=" + errorCode);
    }
  }

  /**
   * Ends an update once all three in-progress flags are false: it resets updatePosition, clears
   * isUpdating, stops the spinner and straightens the icon. In every case the children are told to
   * redraw from the holder and the current carDetail, so each task's finish shows up at once.
   */
  private void updateFailView() {
    Log.e(TAG,
        "updateFailView  detailHolder.updatingMyLocation=" + detailHolder.updatingMyLocation + "   updatingCarLocation=" + detailHolder.updatingCarLocation + "   updatingRoute=" + detailHolder.updatingRoute);
    if (detailHolder.updatingMyLocation == false && detailHolder.updatingCarLocation == false && detailHolder.updatingRoute == false) {
      detailHolder.updatePosition = 0;
      detailHolder.isUpdating = false;
      // Removing all callbacks also removes the reposting spinner runnable.
      handler.removeCallbacksAndMessages(null);
      icRefresh.setRotation(0f);
    }

    if (subInformationFragment != null) {
      subInformationFragment.updateFailView(carDetail);
    }

    if (subOBDFragment != null) {
      subOBDFragment.updateFailView(carDetail);
    }
    Log.e(TAG, "updateFailView isUpdating=" + detailHolder.isUpdating);
  }

  @Override public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    updateIndicator(position);
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  /**
   * Sends a camera mode to its move. Each move acts only when its points exist and, when called
   * with true, also stores the mode.
   */
  private void moveCameraToCurrentState(int showState) {
    if (showState == SHOW_MYLOCATION) {
      moveCameraToMyLocation(true);
    } else if (showState == SHOW_CARLOCATION) {
      moveCameraToCarLocation(true);
    } else if (showState == SHOW_PATH) {
      animteCameraShowPath(true);
    }
  }

  /**
   * Animates to the car position at zoom 17. The stored mode makes a later own-location fix in
   * onLocationChanged return the camera to this view.
   */
  private void moveCameraToCarLocation(boolean manual) {
    if (detailHolder.mEndPoint != null) {
      if (manual) mMapShowMode = SHOW_CARLOCATION;
      //地图中心点定位在车位点上
      aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(detailHolder.mEndPoint.getLatitude(),
              detailHolder.mEndPoint.getLongitude()), 17f, 0, 0)));
    }
  }

  private void moveCameraToMyLocation(boolean manual) {
    if (detailHolder.mStartPoint != null) {
      if (manual) mMapShowMode = SHOW_MYLOCATION;
      //地图中心点定位在我的位置点上
      aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(detailHolder.mStartPoint.getLatitude(),
              detailHolder.mStartPoint.getLongitude()), 17f, 0, 0)));
    }
  }

  /**
   * Fits both points in view with 100 px of padding. Unlike the other two moves, this one jumps
   * without animation.
   */
  private void animteCameraShowPath(boolean manual) {
    if (detailHolder.mStartPoint != null && detailHolder.mEndPoint != null) {
      if (manual) mMapShowMode = SHOW_PATH;
      //调整地图放大级别和中心点，显示规划路线
      LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(detailHolder.mStartPoint.getLatitude(),
              detailHolder.mStartPoint.getLongitude())).include(new LatLng(detailHolder.mEndPoint.getLatitude(),
                  detailHolder.mEndPoint.getLongitude())).build();

      aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }
  }

  /**
   * Adds the car marker once per cycle, anchored at its bottom centre so the tip of the icon sits
   * on the car point. It expects mEndPoint to be set, as initData does just before calling it.
   */
  private void addEndMarker() {
    if (endMarker == null) {
      endMarker = new MarkerOptions().position(new LatLng(detailHolder.mEndPoint.getLatitude(),
              detailHolder.mEndPoint.getLongitude())).anchor(0.5F, 1F).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_carlocation));
      aMap.addMarker(endMarker);
    }
  }

  /**
   * Destroys the map view and drops aMap, so initMap fetches the map from the next view. The child
   * fragments stay linked until onDestroy.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    if (retryTipAnim != null) {
      retryTipAnim.cancel();
    }
    if (mapView != null) {
      mapView.onDestroy();
    }
    aMap = null;
    ButterKnife.unbind(this);
  }

  @Override public void onDetach() {
    super.onDetach();
  }

  @OnClick(R.id.ic_refresh) public void onRefresh() {
    refresh();
  }

  /**
   * Retries only the parts not yet SUCCESS. updatePosition ends as 1 when car location is redone,
   * else 2 for own location, else 3 for route. The route is searched now only when both car
   * position and own location are known. Otherwise the location callback starts it, or, without
   * a car position, the car condition is fetched again.
   */
  @Override public void onRetry() {
    // A retry during a running update is ignored.
    if (detailHolder.isUpdating) {
      return;
    }

    // All flags start false, and each block below that schedules work sets its own flag. So when
    // everything had already succeeded, updateFailView at the end finishes the update at once.
    detailHolder.isUpdating = true;
    detailHolder.updatingCarLocation = false;
    detailHolder.updatingMyLocation = false;
    detailHolder.updatingRoute = false;

    Log.e(TAG,
        "onRetry---hasCarLocation=" + detailHolder.hasCarLocation + "---hasLocate=" + detailHolder.hasLocate + "---hasRout=" + detailHolder.hasRout);

    detailHolder.updatePosition = 1;
    // The route is redone when the car point is missing, when own location has not succeeded, or
    // when the route itself has not. Forcing hasRout to FAIL matters, because onDriveRouteSearched
    // ignores results while it reads SUCCESS.
    if (detailHolder.mEndPoint == null || detailHolder.hasLocate != SUCCESS
        || detailHolder.hasRout != SUCCESS) {
      detailHolder.hasRout = FAIL;
      detailHolder.updatingRoute = true;
      detailHolder.updatePosition = 3;
      if (detailHolder.mEndPoint != null && detailHolder.hasLocate == SUCCESS) {
        searchRouteResult(0);
      } else if (detailHolder.mEndPoint == null) {
        // Without a car point, the whole car condition is fetched again, and its success path ends
        // in searchRouteResult.
        initData();
      }
    }

    if (detailHolder.hasLocate != SUCCESS) {
      detailHolder.hasLocate = FAIL;
      detailHolder.updatingMyLocation = true;
      detailHolder.updatePosition = 2;
      // Reinstalls the location source and re-enables my-location to obtain a new fix.
      setUpMap();
    }

    if (detailHolder.hasCarLocation != SUCCESS) {
      detailHolder.hasCarLocation = FAIL;
      detailHolder.updatingCarLocation = true;
      detailHolder.updatePosition = 1;
      // Runs the reverse geocode again; with no car point it fails at once.
      updateCarLocation();
    }

    updateFailView();
  }

  @OnClick(R.id.itfError) public void onInterfaceFailedRetry() {
    refresh();
  }

  /**
   * Opens remote control for the selected device, looked up in Realm by the user's current IMEI,
   * and passes on the device's server string, p2p id, IMEI and password. An unsupported product or
   * a missing record shows a toast instead. The Realm instance is closed after the lookup in every
   * branch.
   */
  @OnClick(R.id.car_remote) public void onRemotePreview() {
    User user = UserManager.getInstance().getUser();

    Realm realm = Realm.getDefaultInstance();
    CarMirrorDevice carMirrorDevice = realm.where(CarMirrorDevice.class)
        .equalTo("imei", user.getCurDeviceImei())
        .findFirst();
    if (carMirrorDevice != null) {
      if (!ProductUtil.isSupportRemoteControl(carMirrorDevice)) {
        Toast.makeText(UIUtils.getContext(), R.string.car_information_product_no_support_remote,
            Toast.LENGTH_SHORT).show();
      } else {
        String serverId = carMirrorDevice.getServerString();
        String did = carMirrorDevice.getP2pid();
        String imei = carMirrorDevice.getImei();
        String password = carMirrorDevice.getPassword();

        // 透传启动参数
        Intent intent = new Intent(UIUtils.getContext(), RemoteControlActivity.class);
        intent.putExtra("p2p_server_id", serverId);
        intent.putExtra("p2p_did", did);
        intent.putExtra("p2p_imei", imei);
        intent.putExtra("p2p_psw", password);
        getContext().startActivity(intent);
      }
    } else {
      Toast.makeText(UIUtils.getContext(), R.string.car_information_no_bind, Toast.LENGTH_SHORT)
          .show();
    }
    realm.close();
  }

  /**
   * A device change marks a device as present, updates the remote button and reloads everything.
   * refresh still applies its own guards, so a change during a running update does not reload.
   */
  @Subscribe public void onDeviceChange(OnDeviceChangeEvent onDeviceChangeEvent) {
    Log.e(TAG, "  onDeviceChange  ");
    hasDeviceStatus = 2;
    updateRemoteBtnState();
    if (onDeviceChangeEvent != null) {
      refresh();
    }
  }

  /**
   * After the device list is cleared, the status becomes 1, and refresh then takes its no-device
   * branch: every task is marked FAIL and the error panel is shown. The status is set to 1 even
   * when no refresh runs.
   */
  @Subscribe public void onClearDeviceListEvent(OnClearDeviceListEvent onClearDeviceListEvent) {
    Log.e(TAG, "  onClearDeviceListEvent  ");
    updateRemoteBtnState();
    if (onClearDeviceListEvent != null && hasDeviceStatus != 0) {
      hasDeviceStatus = 1;
      refresh();
    }
    hasDeviceStatus = 1;
  }

  /**
   * Shows the remote button only when ProductUtil accepts the selected device's record. The lookup
   * may find no record, which is passed on as it is.
   */
  private void updateRemoteBtnState() {
    User user = UserManager.getInstance().getUser();
    Realm realm = Realm.getDefaultInstance();
    CarMirrorDevice carMirrorDevice = realm.where(CarMirrorDevice.class)
        .equalTo("imei", user.getCurDeviceImei())
        .findFirst();
    if (ProductUtil.isSupportRemoteControl(carMirrorDevice)) {
      carRemote.setVisibility(View.VISIBLE);
    } else {
      carRemote.setVisibility(View.GONE);
    }
    realm.close();
  }

  /**
   * Called by a child page. Each request goes through a guard that checks for the needed points
   * before moving the camera.
   */
  @Override public void moveCamera(int showState) {
    if (showState == SHOW_MYLOCATION) {
      onMyLocationClick();
    } else if (showState == SHOW_CARLOCATION) {
      onCarLocationContainerClick();
    } else if (showState == SHOW_PATH) {
      onPathContainerClick();
    }
  }

  public void onCarLocationContainerClick() {
    if (detailHolder.mEndPoint != null) {
      moveCameraToCurrentState(SHOW_CARLOCATION);
    }
  }

  public void onMyLocationClick() {
    if (detailHolder.mStartPoint != null) {
      moveCameraToCurrentState(SHOW_MYLOCATION);
    }
  }

  public void onPathContainerClick() {
    if (detailHolder.mStartPoint != null && detailHolder.mEndPoint != null) {
      moveCameraToCurrentState(SHOW_PATH);
    }
  }

  private CarDetailSubInformationFragment subInformationFragment;

  private CarDetailSubOBDFragment subOBDFragment;
  private CarDetail carDetail;
  private ValueAnimator retryTipAnim;

  /**
   * Supplies the child pages. getCount returns 1, so the pager requests only position 0, the
   * information page. Position 1 would give the OBD page unless noObd is set.
   */
  private class CarDetailPagerAdapter extends FragmentPagerAdapter {

    public CarDetailPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      BaseFragment fragment = null;
      switch (position) {
        case 0:
          if (subInformationFragment == null) {
            subInformationFragment = CarDetailSubInformationFragment.newInstance();
            subInformationFragment.setDetailHolder(detailHolder);
            subInformationFragment.setmListener(CarDetailFragment.this);
          }
          fragment = subInformationFragment;
          break;
        case 1:
          if (!noObd) {
            if (subOBDFragment == null) {
              subOBDFragment = CarDetailSubOBDFragment.newInstance();
              subOBDFragment.setDetailHolder(detailHolder);
              subOBDFragment.setmListener(CarDetailFragment.this);
            }
            fragment = subOBDFragment;
          }
          break;
        default:
          break;
      }
      return fragment;
    }

    /**
     * POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged in refresh
     * rebuilds it.
     */
    @Override public int getItemPosition(Object object) {
      return POSITION_NONE;
    }

    @Override public int getCount() {
      return 1;
    }
  }

  /**
   * State shared by reference with both child fragments, which read it to draw each task's status.
   * The has* fields hold the outcome, the updating* fields mark a task that is still running, and
   * isUpdating covers the whole cycle.
   */
  public class CarDetailHolder {

    public int hasRout = UNINIT;
    public boolean isRouting = false;
    public int hasLocate = UNINIT;
    public int hasCarLocation = UNINIT;

    public boolean updatingMyLocation;
    public boolean updatingCarLocation;
    public boolean updatingRoute;
    public boolean isUpdating;

    /**
     * Marks which task a retry redoes; onRetry leaves it at 1, 2 or 3, and updateFailView resets
     * it to 0 when the update ends.
     */
    public int updatePosition;
    /**
     * Own location from the first fix of a cycle.
     */
    public LatLonPoint mStartPoint = null;
    /**
     * Car position after conversion to map coordinates.
     */
    public LatLonPoint mEndPoint = null;

    /**
     * Straight-line distance in meters; -1 while not yet known.
     */
    public float distance = -1;
  }

  /**
   * Nudges the remote hint: the right margin swings from 84 dp to 69 dp and back in each run.
   * Worked: at value 0.5 it is dip2px(84) - dip2px(15) * 0.5, about 76.5 dp. With 3 repeats it
   * runs four times, 4 s in total. Then the hint fades over 200 ms and hides, and the preference
   * is set to false so the hint is not shown again. Cancelling also sets the preference and hides
   * the hint.
   */
  private void startRetryTipAnim() {
    if (retryTipAnim != null) {
      retryTipAnim.cancel();
    }
    // The same params object is changed on every frame and set again on the view to apply the new
    // margin.
    final RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) tvRetryRemoteTips.getLayoutParams();

    retryTipAnim = ValueAnimator.ofFloat(0f, 1f, 0f);
    retryTipAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        layoutParams.rightMargin = (int) (ScreenUtil.dip2px(84) - ScreenUtil.dip2px(15) * value);
        tvRetryRemoteTips.setLayoutParams(layoutParams);
      }
    });
    retryTipAnim.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        PreferenceUtil.getInstance().putBoolean("show_try_remote_tips", false);
        final TextView retryRemoteTips = tvRetryRemoteTips;
        retryRemoteTips.animate().alpha(0f).withEndAction(new Runnable() {
          @Override public void run() {
            retryRemoteTips.setVisibility(View.GONE);
          }
        }).setDuration(200).start();
      }

      @Override public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        PreferenceUtil.getInstance().putBoolean("show_try_remote_tips", false);
        tvRetryRemoteTips.setVisibility(View.GONE);
      }
    });
    retryTipAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    retryTipAnim.setDuration(1000);
    retryTipAnim.setRepeatMode(ValueAnimator.RESTART);
    retryTipAnim.setRepeatCount(3);

    retryTipAnim.start();
  }

  /**
   * Shows the remote hint only after car data has loaded, only for a device that supports remote
   * control, and only while the stored preference is true, which is its default. The end or cancel
   * of the animation sets it to false.
   */
  public void showTryRemoteTip() {
    if (carDetail == null) {
      if (tvRetryRemoteTips != null) {
        tvRetryRemoteTips.setVisibility(View.GONE);
      }
      return;
    }
    User user = UserManager.getInstance().getUser();

    Realm realm = Realm.getDefaultInstance();
    CarMirrorDevice carMirrorDevice = realm.where(CarMirrorDevice.class)
        .equalTo("imei", user.getCurDeviceImei())
        .findFirst();

    if (ProductUtil.isSupportRemoteControl(carMirrorDevice)) {
      boolean showTryRemote =
          PreferenceUtil.getInstance().getBoolean("show_try_remote_tips", true);
      if (showTryRemote) {
        tvRetryRemoteTips.setVisibility(View.VISIBLE);
        startRetryTipAnim();
      } else {
        tvRetryRemoteTips.setVisibility(View.GONE);
      }
    }
    realm.close();
  }

}
