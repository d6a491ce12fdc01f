/*
 * Shows three status rows for a car detail screen: the car's location, the user's own location and
 * the route between them, each with address text, an error label and a retry view. A parent
 * fragment pushes data in through setDetailHolder, updateFailView, setAddressInformation,
 * setLocationInformation and setShowDistance. The shared CarDetailHolder carries the per-row
 * status codes, the start and end points and the distance, and these decide what text and which
 * views are visible. Row and retry taps go back through OnFragmentInteractionListener. A tap on
 * the guide hands the car's coordinates to an installed map app.
 */
package com.syvolin.car.mirror.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.StreetNumber;
import com.umeng.analytics.MobclickAgent;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.model.CarDetail;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.StringUtil;
import com.syvolin.car.mirror.widget.CarDetailRetryView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarDetailSubInformationFragment extends BaseFragment {


    private static final String TAG = "CarDetailSubInforFra";
    /**
     * These are status codes that updateFailView and onGuideClick compare against the holder's
     * hasCarLocation, hasLocate and hasRout fields. In the route branches, UNINIT hides both the
     * content and the error label.
     */
    public static int UNINIT = 0;
    public static int FAIL = 1;
    public static int SUCCESS = 2;
    /**
     * These bound views are null until onCreateView binds the layout and null again after
     * onDestroy unbinds it. The public update methods use one of them as their "views are live"
     * check.
     */
    @Bind(R.id.btn_retry1)
    CarDetailRetryView btnRetry1;
    @Bind(R.id.btn_retry2)
    CarDetailRetryView btnRetry2;
    @Bind(R.id.btn_retry3)
    CarDetailRetryView btnRetry3;
    @Bind(R.id.car_location_tv_error)
    TextView carLocationTvError;
    @Bind(R.id.my_location_tv_error)
    TextView myLocationTvError;
    @Bind(R.id.path_tv_error)
    TextView pathTvError;
    @Bind(R.id.car_location_tv_address)
    TextView carLocationTvAddress;
    @Bind(R.id.car_location_tv_specific_address)
    TextView carLocationTvSpecificAddress;
    @Bind(R.id.my_location_tv_address)
    TextView myLocationTvAddress;
    @Bind(R.id.my_location_tv_specific_address)
    TextView myLocationTvSpecificAddress;
    @Bind(R.id.path_tv_distance)
    TextView pathTvDistance;
    @Bind(R.id.path_rl_guide)
    RelativeLayout pathRlGuide;
    @Bind(R.id.car_location_container)
    RelativeLayout carLocationContainer;
    @Bind(R.id.my_location_container)
    RelativeLayout myLocationContainer;
    @Bind(R.id.path_container)
    RelativeLayout pathContainer;
    /**
     * Set through setmListener and cleared in onDetach. Every click handler that forwards to it
     * checks for null first, so taps while detached do nothing.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Set in onViewCreated and not reset anywhere in this class. updateFailView requires it in
     * addition to the bound views.
     */
    private boolean isCreated;
    /**
     * Shared state supplied by the parent through setDetailHolder. updateFailView and onGuideClick
     * read it without a null check, so it must be set before either can run.
     */
    CarDetailFragment.CarDetailHolder detailHolder;

    public CarDetailSubInformationFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty. All data reaches the fragment through the setter and update
     * methods, not through arguments.
     */
    public static CarDetailSubInformationFragment newInstance() {
        CarDetailSubInformationFragment fragment = new CarDetailSubInformationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDetailHolder(CarDetailFragment.CarDetailHolder detailHolder) {
        this.detailHolder = detailHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate and is paired with the unregister in onDestroy. The
        // fragment therefore stays on the bus across view recreation, not just while a view
        // exists.
        BusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view, which turns the later update calls into early returns.
        ButterKnife.unbind(this);
        BusUtil.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_car_detail_sub_information, container, false);

        // Binding must come before the setAlpha calls, because the retry fields are null until
        // this line fills them.
        ButterKnife.bind(this, view);
        // The retry views start fully transparent. updateFailView later raises at most one of them
        // to alpha 1, depending on which row failed.
        btnRetry1.setAlpha(0);
        btnRetry2.setAlpha(0);
        btnRetry3.setAlpha(0);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here makes the camera and retry handlers no-ops until setmListener
        // is called again.
        mListener = null;
    }


    /**
     * Refreshes the text, then sets error and content visibility for all three rows and picks the
     * one retry view to show. The order of the blocks matters because later blocks overwrite the
     * visibility set by earlier ones.
     */
    public void updateFailView(CarDetail carDetail) {
        Log.e("czc", "subinformation  updateFailView    a=" + toString());
        // The method returns while the views are unbound or before onViewCreated. The same guard
        // would also end the call once onDestroy has unbound the views.
        if (carLocationTvAddress == null || !isCreated) {
            return;
        }
        // The second argument is true only for the row being updated, where updatePosition 1, 2
        // and 3 map to btnRetry1, 2 and 3. For example, updatePosition 2 gives true to btnRetry2
        // and false to the other two.
        btnRetry1.setIsUpdating(detailHolder.isUpdating, detailHolder.updatePosition == 1);
        btnRetry2.setIsUpdating(detailHolder.isUpdating, detailHolder.updatePosition == 2);
        btnRetry3.setIsUpdating(detailHolder.isUpdating, detailHolder.updatePosition == 3);
        // Text is filled before the visibility logic, so rows that become visible already show the
        // current values.
        updateCarDetailInformation(detailHolder, carDetail);
        // Exactly one of four blocks runs: this one when the car location failed, the next when
        // only the user location failed, the one after when only the route failed, and the final
        // block when nothing failed. This gives priority to the car row, then the user's row, then
        // the route.
        if (detailHolder.hasCarLocation == FAIL) {
            if (detailHolder.hasLocate == FAIL) {

                myLocationTvError.setVisibility(View.VISIBLE);
                myLocationTvAddress.setVisibility(View.INVISIBLE);
                myLocationTvSpecificAddress.setVisibility(View.INVISIBLE);
            } else {
                myLocationTvError.setVisibility(View.INVISIBLE);
                myLocationTvAddress.setVisibility(View.VISIBLE);
                myLocationTvSpecificAddress.setVisibility(View.VISIBLE);
            }

            // Whatever this sets for the route row is overwritten by the unconditional route block
            // further down.
            if (detailHolder.hasRout == FAIL) {
                pathTvError.setVisibility(View.VISIBLE);
                pathRlGuide.setVisibility(View.INVISIBLE);
                pathTvDistance.setVisibility(View.INVISIBLE);
            } else if (detailHolder.hasRout == UNINIT) {
                pathTvError.setVisibility(View.INVISIBLE);
                pathRlGuide.setVisibility(View.INVISIBLE);
                pathTvDistance.setVisibility(View.INVISIBLE);
            } else {
                pathTvError.setVisibility(View.INVISIBLE);
                pathRlGuide.setVisibility(View.VISIBLE);
                pathTvDistance.setVisibility(View.VISIBLE);
            }
            carLocationTvError.setVisibility(View.VISIBLE);
            carLocationTvAddress.setVisibility(View.INVISIBLE);
            carLocationTvSpecificAddress.setVisibility(View.INVISIBLE);
            btnRetry1.setAlpha(1);
            btnRetry1.setClickable(true);
            btnRetry2.setAlpha(0);
            btnRetry3.setAlpha(0);
        }
        // Here only the user's location failed, so btnRetry2 is the only retry view raised.
        if ((detailHolder.hasLocate == FAIL && detailHolder.hasCarLocation != FAIL)) {
            carLocationTvError.setVisibility(View.INVISIBLE);
            carLocationTvAddress.setVisibility(View.VISIBLE);
            carLocationTvSpecificAddress.setVisibility(View.VISIBLE);

            myLocationTvError.setVisibility(View.VISIBLE);
            myLocationTvAddress.setVisibility(View.INVISIBLE);
            myLocationTvSpecificAddress.setVisibility(View.INVISIBLE);
            if (detailHolder.hasRout == FAIL) {
                pathTvError.setVisibility(View.VISIBLE);
                pathRlGuide.setVisibility(View.INVISIBLE);
                pathTvDistance.setVisibility(View.INVISIBLE);
            } else if (detailHolder.hasRout == UNINIT) {
                pathTvError.setVisibility(View.INVISIBLE);
                pathRlGuide.setVisibility(View.INVISIBLE);
                pathTvDistance.setVisibility(View.INVISIBLE);
            } else {
                pathTvError.setVisibility(View.INVISIBLE);
                pathRlGuide.setVisibility(View.VISIBLE);
                pathTvDistance.setVisibility(View.VISIBLE);
            }


            btnRetry1.setAlpha(0);
            btnRetry2.setAlpha(1);
            btnRetry2.setClickable(true);
            btnRetry3.setAlpha(0);
        }
        // Both locations are fine but the route failed, so only btnRetry3 is shown.
        if ((detailHolder.hasCarLocation != FAIL && detailHolder.hasLocate != FAIL && detailHolder.hasRout == FAIL)) {
            carLocationTvError.setVisibility(View.INVISIBLE);
            carLocationTvAddress.setVisibility(View.VISIBLE);
            carLocationTvSpecificAddress.setVisibility(View.VISIBLE);
            myLocationTvError.setVisibility(View.INVISIBLE);
            myLocationTvAddress.setVisibility(View.VISIBLE);
            myLocationTvSpecificAddress.setVisibility(View.VISIBLE);
            pathTvError.setVisibility(View.VISIBLE);
            pathRlGuide.setVisibility(View.INVISIBLE);
            pathTvDistance.setVisibility(View.INVISIBLE);
            btnRetry1.setAlpha(0);
            btnRetry2.setAlpha(0);
            btnRetry3.setAlpha(1);
            btnRetry3.setClickable(true);
        }
        // This route block always runs last for the route row. On success, the guide is shown only
        // when both the start and end points exist, because onGuideClick needs the end point's
        // coordinates.
        if (detailHolder.hasRout == FAIL) {
            pathTvError.setVisibility(View.VISIBLE);
            pathRlGuide.setVisibility(View.INVISIBLE);
            pathTvDistance.setVisibility(View.INVISIBLE);
        } else if (detailHolder.hasRout == UNINIT) {
            pathTvError.setVisibility(View.INVISIBLE);
            pathRlGuide.setVisibility(View.INVISIBLE);
            pathTvDistance.setVisibility(View.INVISIBLE);
        } else {
            pathTvError.setVisibility(View.INVISIBLE);
            if (detailHolder.mStartPoint != null && detailHolder.mEndPoint != null) {
                pathRlGuide.setVisibility(View.VISIBLE);
            } else {
                pathRlGuide.setVisibility(View.INVISIBLE);
            }
            pathTvDistance.setVisibility(View.VISIBLE);
        }


        // Every retry view is hidden and made unclickable here. This block leaves pathRlGuide
        // alone, so the point-based decision above still holds.
        if (detailHolder.hasLocate != FAIL && detailHolder.hasRout != FAIL && detailHolder.hasCarLocation != FAIL) {
            btnRetry1.setAlpha(0);
            btnRetry2.setAlpha(0);
            btnRetry3.setAlpha(0);
            btnRetry1.setClickable(false);
            btnRetry2.setClickable(false);
            btnRetry3.setClickable(false);
            carLocationTvError.setVisibility(View.INVISIBLE);
            carLocationTvAddress.setVisibility(View.VISIBLE);
            carLocationTvSpecificAddress.setVisibility(View.VISIBLE);
            myLocationTvError.setVisibility(View.INVISIBLE);
            myLocationTvAddress.setVisibility(View.VISIBLE);
            myLocationTvSpecificAddress.setVisibility(View.VISIBLE);
            pathTvError.setVisibility(View.INVISIBLE);
            pathTvDistance.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the car-address and distance text from the holder. A null carDetail blanks those
     * fields instead.
     */
    private void updateCarDetailInformation(CarDetailFragment.CarDetailHolder detailHolder, CarDetail carDetail) {
        if (carLocationTvAddress == null) {
            return;
        }
        if (carDetail != null) {


            // The car location is marked SUCCESS but has no end point, so a fixed message replaces
            // the address.
            if (detailHolder.hasCarLocation == SUCCESS && detailHolder.mEndPoint == null) {
                carLocationTvAddress.setText("未获取到车辆位置");
            }

            // A distance of -1 leaves the text unchanged. Below 1000 the value is shown with "m":
            // 850 gives the formatted 850 followed by m. Otherwise distance / 1000 is formatted
            // with "km": 2500 takes that branch.
            if (detailHolder.hasRout == SUCCESS && detailHolder.mEndPoint == null) {
                pathTvDistance.setText("无法获取寻车路线");
            } else if (detailHolder.distance != -1) {
                if (detailHolder.distance < 1000) {
                    pathTvDistance.setText(StringUtil.convertFloatToString(detailHolder.distance) + "m");
                } else {
                    pathTvDistance.setText(StringUtil.convertFloatToString(detailHolder.distance / 1000) + "km");
                }
            }


        } else {
            carLocationTvAddress.setText("");
            carLocationTvSpecificAddress.setText("");
            pathTvDistance.setText("");
        }
    }

    /**
     * Writes a reverse-geocoded car address into the two car-location labels. The region line is
     * province + city + district. The detail line is the first non-empty of: neighborhood, first
     * AOI name, street plus number, or the formatted address minus the region prefix.
     */
    public void setAddressInformation(RegeocodeAddress regeocodeAddress) {
        if (carLocationTvAddress == null) {
            return;
        }
        // province, city and the street-number object must be non-null, because equals and
        // getStreet are called on them directly.
        String neighborhood = regeocodeAddress.getNeighborhood();
        List<AoiItem> aoiItems = regeocodeAddress.getAois();
        String aoi = "";
        if (aoiItems != null && aoiItems.size() > 0) {
            aoi = aoiItems.get(0).getAoiName();
        }
        StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
        String street = streetNumber.getStreet();
        String number = streetNumber.getNumber();
        String province = regeocodeAddress.getProvince();
        String city = regeocodeAddress.getCity();
        String distric = regeocodeAddress.getDistrict();
        String address = regeocodeAddress.getFormatAddress();
        // When province and city match, the province is dropped so the region line does not repeat
        // it. For example, province "P", city "P" and district "D" give "PD" rather than "PPD".
        if (province.equals(city)) {
            province = "";
        }
        String address0 = province + city + distric;
        carLocationTvAddress.setText(address0);
        if (!TextUtils.isEmpty(neighborhood)) {
            carLocationTvSpecificAddress.setText(neighborhood);
        } else if (!TextUtils.isEmpty(aoi)) {
            carLocationTvSpecificAddress.setText(aoi);
        } else if (!TextUtils.isEmpty(street) && !TextUtils.isEmpty(number)) {
            carLocationTvSpecificAddress.setText(street + number);
        } else {
            // The region prefix is stripped only when the formatted address starts with it. For
            // example, "PD Road 5" with prefix "PD" shows as " Road 5", while a mismatched address
            // is shown whole.
            if (address.startsWith(address0)) {
                address = address.substring(address0.length());
            }
            carLocationTvSpecificAddress.setText(address);
        }
    }

    /**
     * Applies the same layout rules to the user's location labels, but it tries the POI name
     * first. The guard checks carLocationTvAddress because all views are bound and unbound
     * together. amapLocation and its province must be non-null.
     */
    public void setLocationInformation(AMapLocation amapLocation) {

        Log.e(TAG, "CarDetailFragment     setLocationInformation00" + "    myLocationTvAddress=" + myLocationTvAddress);
        if (carLocationTvAddress == null) {
            return;
        }

        String poiName = amapLocation.getPoiName();
        String aoi = amapLocation.getAoiName();
        String province = amapLocation.getProvince();
        String city = amapLocation.getCity();
        String distric = amapLocation.getDistrict();
        String address = amapLocation.getAddress();
        String street = amapLocation.getStreet();
        String numStrret = amapLocation.getStreetNum();
        if (province.equals(city)) {
            province = "";
        }
        String address0 = province + city + distric;
        myLocationTvAddress.setText(address0);
        if (!TextUtils.isEmpty(poiName)) {
            myLocationTvSpecificAddress.setText(poiName);
        } else if (!TextUtils.isEmpty(aoi)) {
            myLocationTvSpecificAddress.setText(aoi);
        } else if (!TextUtils.isEmpty(street) && !TextUtils.isEmpty(numStrret)) {
            myLocationTvSpecificAddress.setText(street + numStrret);
        } else {
            if (address.startsWith(address0)) {
                address = address.substring(address0.length());
            }
            myLocationTvSpecificAddress.setText(address);
        }
    }


    /**
     * Writes only the distance text and removes the route error label. GONE, unlike INVISIBLE,
     * also frees its layout space. There is no -1 check here, so the caller must pass a real
     * distance, formatted as in updateCarDetailInformation.
     */
    public void setShowDistance(CarDetailFragment.CarDetailHolder detailHolder) {
        if (pathTvError != null) {
            pathTvError.setVisibility(View.GONE);
            if (detailHolder.distance < 1000) {
                pathTvDistance.setText(StringUtil.convertFloatToString(detailHolder.distance) + "m");
            } else {
                pathTvDistance.setText(StringUtil.convertFloatToString(detailHolder.distance / 1000) + "km");
            }
        }
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The moveCamera codes are 0 for the car row, 1 for the user's row and 2 for the route row,
     * and the listener must interpret them in that order.
     */
    @OnClick(R.id.car_location_container)
    public void onCarLocationContainerClick() {
        if (mListener != null) {
            mListener.moveCamera(0);
        }
    }

    @OnClick(R.id.my_location_container)
    public void onMyLocationClick() {
        if (mListener != null) {
            mListener.moveCamera(1);
        }
    }

    @OnClick(R.id.path_container)
    public void onPathContainerClick() {
        if (mListener != null) {
            mListener.moveCamera(2);
        }
    }

    /**
     * Acts only when all three statuses are SUCCESS and both points exist, which are the same
     * conditions under which updateFailView shows the guide. Every qualifying tap is logged as an
     * analytics event before the app check, including when no map app is found.
     */
    @OnClick(R.id.path_rl_guide)
    public void onGuideClick() {
        if (detailHolder.hasLocate == SUCCESS && detailHolder.hasRout == SUCCESS && detailHolder.hasCarLocation == SUCCESS && detailHolder.mEndPoint != null && detailHolder.mStartPoint != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "success");
            MobclickAgent.onEvent(getActivity(), "Navigation", map);
            Context context = getContext();
            // The two installed map apps are tried in a fixed order, and only the first one found
            // is used. Both intents pass the end point's latitude and longitude.
            if (isAvilible(context, "com.autonavi.minimap")) {
                try {
                    Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=xy_mirror" + "&lat=" + detailHolder.mEndPoint.getLatitude() + "&lon=" + detailHolder.mEndPoint.getLongitude() + "&dev=0");
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (isAvilible(context, "com.baidu.BaiduMap")) {
                try {
                    // This URI also carries the car address label as the destination name and
                    // declares gcj02 coordinates. If parsing fails, the exception is printed and
                    // nothing is launched.
                    Intent intent = Intent.getIntent("intent://map/direction?destination=name:" + carLocationTvAddress.getText() + "|latlng:" + detailHolder.mEndPoint.getLatitude() + "," + detailHolder.mEndPoint.getLongitude() + "&" +
                            "" +
                            "" +
                            "mode=driving&" +
                            "coord_type=gcj02" +
                            "&src=thirdapp.navi.syvolin" +
                            ".xy_mirror#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                // When neither package is installed, the user only sees a long toast.
                Toast.makeText(context, R.string.cardetail_no_install_map, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Answers whether packageName appears among all installed packages. It copies every package
     * name into a list and calls contains, so each call scans the full package list. A null list
     * gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * A single handler serves all three retry views, and the listener receives no indication of
     * which row asked for the retry.
     */
    @OnClick({ R.id.btn_retry1, R.id.btn_retry2, R.id.btn_retry3 })
    public void onRetry() {
        if (mListener != null) {
            mListener.onRetry();
        }
    }

    /**
     * Implemented by the host, and required for the row and retry taps to have any effect.
     */
    public interface OnFragmentInteractionListener {
        void moveCamera(int type);

        void onRetry();
    }
}
