/*
 * Shows one recorded drive: summary figures (distance, top and average speed, fuel, duration,
 * date) in text views and the route on an AMap map. The drive arrives as a parcelable argument
 * through newInstance and is rendered when the view is created, or later through setDriveInfo,
 * which renders again with an animated camera. fillInDriveInfo fills the text, then setupMapView
 * fits the camera to the route's bounding box and draws the route once the camera settles.
 * setupEventListView groups driving events by type on a background task and builds one toggle
 * button per type; selecting a button shows that type's markers. The MapView receives the
 * fragment's lifecycle calls, and a menu action shares a composite screenshot.
 */
package com.syvolin.car.mirror.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.model.DriveInfo;
import com.syvolin.car.mirror.model.DriveSpeedInfo;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.GPSUtils;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DriverTrackFragment extends BaseFragment {
	@Bind(R.id.drive_map)
	public MapView aMapView;
	@Bind(R.id.drive_distance)
	public TextView mDistance;
	@Bind(R.id.drive_speed)
	public TextView mSpeed;
	@Bind(R.id.drive_average)
	public TextView mAverageSpeed;
	@Bind(R.id.drive_fuel)
	public TextView mFuel;
	@Bind(R.id.map_container)
	public LinearLayout mMapContainer;
	@Bind(R.id.drive_anim)
	public FrameLayout mMarkerContainer;
	@Bind(R.id.drive_time)
	public TextView mDriveTime;
	@Bind(R.id.drive_date)
	public TextView mDriveDate;
	@Bind(R.id.ll_obd)
	public LinearLayout OBDLayout;

	private static final String TAG = DriverTrackFragment.class.getSimpleName();
	private static final String ARG_PARAM = "param";
	/**
	 * Type code of the selected event button, 0 to 2, or -1 when none is selected; it indexes
	 * mEventTitle and mEventIcons.
	 */
	private int mEventType = -1;
	/**
	 * Positions of the selected type's events, replaced by the list stored on the tapped button.
	 */
	private ArrayList<LatLng> mEventMarker = new ArrayList<LatLng>();
	/**
	 * Markers added for the current selection, kept so the next selection can remove them from the
	 * map.
	 */
	private ArrayList<Marker> mLastMarker = new ArrayList<Marker>();
	private DriveInfo mDriveInfo;
	private AMap aMap;
	/**
	 * Both arrays are indexed by the type code from setupEventListView (0 ACCE, 1 BRAKE, 2 CAR),
	 * so their order must match that mapping.
	 */
	private int[] mEventTitle = {R.string.drive_map_speedup,R.string.drive_map_speedstop,R.string.drive_map_interval};
	private int[] mEventIcons = {R.drawable.ic_flag_speedup,R.drawable.ic_flag_speedstop,R.drawable.ic_flag_interval};
	/**
	 * Background grouping task; it is cancelled before a new one starts and in onDestroy.
	 */
	private AsyncTask mEventTask;
	/**
	 * Set once the route line and start/end flags are drawn. setupMapView() clears it for each
	 * drive; otherwise later camera changes never add a second copy.
	 */
	private boolean mHasDrawnPath = false;

	/**
	 * The drive goes into the arguments bundle so it survives re-creation of the fragment;
	 * onCreate reads it back under the same key.
	 */
	public static DriverTrackFragment newInstance(DriveInfo info) {
		DriverTrackFragment fragment = new DriverTrackFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM, info);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mDriveInfo = getArguments().getParcelable(ARG_PARAM);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_driver_track, container, false);
		// If a MapView from an earlier view is still referenced, it is destroyed before the fields
		// are rebound to the new layout.
		if (aMapView != null) {
			aMapView.onDestroy();
		}
		ButterKnife.bind(this, rootView);
		
		OBDLayout.setVisibility(View.GONE);
		// The MapView gets onCreate with the saved state before getMap is used; the built-in zoom
		// controls are off because the layout has its own zoom buttons.
		aMapView.onCreate(savedInstanceState);
		aMap = aMapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// Passing false here makes the camera wait for the map to load instead of animating.
		if(mDriveInfo != null){
			fillInDriveInfo(false);
		}
		return rootView;
	}

	/**
	 * Null is ignored and the current drive stays on screen. The views must already be bound,
	 * because the text views are written directly and the map is fitted again with animation.
	 */
	public void setDriveInfo(DriveInfo driveInfo){
		if(driveInfo != null){
			mDriveInfo = driveInfo;
			fillInDriveInfo(true);
		}
	}

	private void fillInDriveInfo(boolean isAnimate) {
		mDistance.setText(mDriveInfo.distance);
		mSpeed.setText(String.valueOf(mDriveInfo.hstSpeed));
		mAverageSpeed.setText(String.valueOf(mDriveInfo.avgSpeed));
		DecimalFormat format = new DecimalFormat("0.00");
		// "-1" marks fuel as unavailable. Otherwise the travel and idle amounts are summed and
		// shown with two decimals, e.g. 3.1 + 0.456 gives "3.56".
		if ("-1".equals(mDriveInfo.travelConsumption)) {
			mFuel.setText("--");
		} else {
			float value = Float.valueOf(mDriveInfo.travelConsumption)
					+ Float.valueOf(mDriveInfo.idleConsumption);
			mFuel.setText(format.format(value));
		}
		// Duration in whole minutes: an idle time of zero or less counts as zero and the sum is
		// rounded, e.g. travel 75.4 and idle -1 give 75; a negative total is clamped to 0.
		float travelTime = mDriveInfo.travelTime;
		float idleTime = mDriveInfo.idleTime > 0 ? mDriveInfo.idleTime : 0;
		int minute = Math.round(travelTime + idleTime);
		if (minute < 0) {
			minute = 0;
		}
		long beginTime = mDriveInfo.beginTime;
		// With idle time present, the displayed start is computed back from the end, e.g. 30
		// minutes gives endTime - 1,800,000 ms; otherwise the stored beginTime is used.
		if (mDriveInfo.idleTime > 0) {
			beginTime = mDriveInfo.endTime - minute * 60 * 1000;
		}

		mDriveDate.setText(DateUtil.formatDateToString(beginTime,
                mDriveInfo.endTime));

		String driveTime;
		// Under an hour, only minutes are shown with the minute unit; otherwise hours and minutes
		// fill the hh:mm string, e.g. 75 minutes gives 1 and 15.
		if (minute / 60 == 0) {
			driveTime = minute % 60 + getString(R.string.minute_unit);
		} else {

			driveTime = String.format(
					getString(R.string.drive_time_hhmm), minute / 60,
					minute % 60);
		}
		mDriveTime.setText(driveTime);

		setupMapView(isAnimate);
		setupEventListView();
	}

	/**
	 * Builds the event buttons only when the fragment is attached and the drive has events;
	 * otherwise the container is hidden but keeps its space.
	 */
	private void setupEventListView() {
		// Captured as final so the background task reads the event list of the drive current at
		// this call.
		final ArrayList<DriveSpeedInfo> eventList = mDriveInfo.eventList;
		if (getActivity() != null && eventList != null
				&& eventList.size() != 0) {

			mMapContainer.setVisibility(View.VISIBLE);
			// Each call cancels any running task, clears the old buttons and rebuilds the list.
			if (mEventTask != null) {
				mEventTask.cancel(true);
			}
			mMapContainer.removeAllViews();
			{
				mEventTask = new AsyncTask<Object, Integer, HashMap<Integer, ArrayList<LatLng>>>() {

					@Override
					protected HashMap<Integer, ArrayList<LatLng>> doInBackground(
							Object... params) {
						HashMap<Integer, ArrayList<LatLng>> result = new HashMap<Integer, ArrayList<LatLng>>();
						int count = eventList.size();
						// Cancellation is checked per item so a superseded task stops early; event
						// types other than ACCE, BRAKE and CAR are skipped.
						for (int i = 0; i < count; i++) {
							if (isCancelled())
								break;
							DriveSpeedInfo info = eventList.get(i);
							int type;
							if ("ACCE".equals(info.type)) {
								type = 0;
							} else if ("BRAKE".equals(info.type)) {
								type = 1;
							} else if ("CAR".equals(info.type)) {
								type = 2;
							} else {
								continue;
							}
							if (!result.containsKey(type)) {
								result.put(type, new ArrayList<LatLng>());
							}
							// Positions are converted from raw GPS to map coordinates, the same
							// conversion the route uses, so markers line up with the line.
							result.get(type).add(GPSUtils.fromGpsToAmap(info.latitude, info.longitude));
						}
						return result;
					}

					@Override
					protected void onPostExecute(
							HashMap<Integer, ArrayList<LatLng>> result) {
						super.onPostExecute(result);
						// Runs on the main thread. With no known event types, no buttons are added
						// and the container stays visible but empty.
						int count = result.size();
						if (count == 0) {
							return;
						}

						int index = 0;
						LayoutInflater inflater = LayoutInflater.from(getActivity());

						View item;
						// Buttons follow the HashMap's iteration order, not the type order; each
						// keeps its map entry as its tag so the click handler can read the type
						// and positions.
						for (Map.Entry<Integer, ArrayList<LatLng>> map : result
								.entrySet()) {
							item = inflater.inflate(
									R.layout.drive_map_layout, mMapContainer,
									false);
							item.setTag(map);
							item.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The tapped button is toggled and the others deselected. If
									// it ends selected, its type and points become current;
									// otherwise the type becomes -1 and updateMapEventMarker only
									// removes the old markers.
									updateViewState(v);
									int eventType = -1;
									Map.Entry<Integer, ArrayList<LatLng>> map = null;
									if (v.isSelected()) {
										map = (Map.Entry<Integer, ArrayList<LatLng>>) v
												.getTag();
										eventType = map.getKey();
										mEventMarker = map.getValue();
									}
									mEventType = eventType;
									updateMapEventMarker();
								}
							});
							// The background shape depends on position: a lone button gets the
							// single shape; otherwise the first is top, the last bottom, the rest
							// middle, e.g. three types give top, middle, bottom.
							if (count == 1) {
								item.setBackgroundResource(R.drawable.btn_drive_single);
							} else {
								if (index == 0) {
									item.setBackgroundResource(R.drawable.btn_drive_top);
								} else if (index == result.size() - 1) {
									item.setBackgroundResource(R.drawable.btn_drive_bottom);
								} else {
									item.setBackgroundResource(R.drawable.btn_drive_middle);
								}
							}
							TextView tv = (TextView) item
									.findViewById(R.id.map_value);
							// The value is the number of events of that type in the drive.
							tv.setText(String.valueOf(map.getValue().size()));
							tv = (TextView) item.findViewById(R.id.map_title);
							tv.setText(mEventTitle[map.getKey()]);

							index++;
							mMapContainer.addView(item);
						}
					}
				};
				mEventTask.execute();
			}

		} else {
			L.e("setupEventListView eventList is empty.");
			mMapContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Works like a radio group that allows none: every other button is deselected and the tapped
	 * one flips, so tapping the selected button again leaves nothing selected.
	 */
	private void updateViewState(View view) {
		int count = mMapContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mMapContainer.getChildAt(i);
			if (v != view) {
				v.setSelected(false);
			}
		}

		view.setSelected(!view.isSelected());
	}

	/**
	 * Fewer than two points can't form a route, so the map is left unchanged.
	 */
	private void setupMapView(boolean isAnimate) {
		ArrayList<DriveSpeedInfo> pointList = mDriveInfo.pointList;
		if (pointList == null || pointList.size() < 2) {
			L.e("setupMapView pointList = " + pointList);
			return;
		}

		// Cleared so the camera listener below draws this drive's route on its next settle.
		mHasDrawnPath = false;
		DriveSpeedInfo info = pointList.get(0);
		double minLat = info.latitude;
		double minLon = info.longitude;
		double maxLat = info.latitude;
		double maxLon = info.longitude;
		int count = pointList.size();
		// The bounding box is found on raw GPS values and only its two corners are converted
		// afterwards.
		for (int i = 0; i < count; i++) {
			info = pointList.get(i);
			if (info.latitude > maxLat) {
				maxLat = info.latitude;
			}
			if (info.longitude > maxLon) {
				maxLon = info.longitude;
			}

			if (info.latitude < minLat) {
				minLat = info.latitude;
			}
			if (info.longitude < minLon) {
				minLon = info.longitude;
			}
		}

		LatLng southwest = GPSUtils.fromGpsToAmap(minLat,minLon);
		LatLng northeast = GPSUtils.fromGpsToAmap(maxLat,maxLon);
		final LatLngBounds bounds = new LatLngBounds(southwest, northeast);
		// The route is drawn from the camera-finish callback, so it appears after the camera has
		// fitted the bounds; mHasDrawnPath keeps later pans and zooms from drawing it again.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				if (!mHasDrawnPath) {
					updateMapViewLinePath();
				}
			}
		});
		// For a later drive the camera animates straight to the bounds; on first display the move
		// waits for onMapLoaded. 120 is the padding in pixels around the bounds.
		if (isAnimate) {
			aMap.animateCamera(CameraUpdateFactory
					.newLatLngBounds(bounds, 120));
		} else {
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
				}
			});
		}
	}

	/**
	 * Adds start and end flags at the first and last points and a polyline through every point,
	 * all in map coordinates, then marks the path as drawn. It returns early when detached or
	 * given too few points, leaving the flag false so a later camera settle retries.
	 */
	private void updateMapViewLinePath(){
		ArrayList<DriveSpeedInfo> pointList = mDriveInfo.pointList;
		if (getActivity() == null || pointList == null || pointList.size() < 2) {
			L.e("updateMapViewLinePath context = " + getActivity() + ","
					+ pointList);
			return;
		}

		int count = pointList.size();
		LatLng sp = GPSUtils.fromGpsToAmap(pointList.get(0).latitude,pointList.get(0).longitude);
		LatLng ep = GPSUtils.fromGpsToAmap(pointList.get(count - 1).latitude,pointList.get(count - 1).longitude);

		aMap.addMarker(new MarkerOptions()
				.position(sp)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.ic_flag_start))));
		aMap.addMarker(new MarkerOptions()
				.position(ep)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.ic_flag_end))));
		ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
		for (int i = 0; i < count; i++) {
			latLngs.add(GPSUtils.fromGpsToAmap(pointList.get(i).latitude,pointList.get(i).longitude));
		}

		aMap.addPolyline(new PolylineOptions()
				.addAll(latLngs).width(ScreenUtil.dip2px(4)).color(0xff3cc584));

		mHasDrawnPath = true;

	}

	/**
	 * Removes the previous selection's markers first, so at most one type is shown. Then, if a
	 * type with positions is selected, it adds one marker per position, sharing one decoded icon.
	 */
	private void updateMapEventMarker() {
		if (!mLastMarker.isEmpty()) {
			for (Marker marker : mLastMarker) {
				marker.remove();
			}
			mLastMarker.clear();
		}
		if (mEventType < 0 || mEventMarker.size() <= 0) {
			return;
		}
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						mEventIcons[mEventType]));

		for (LatLng marker : mEventMarker) {
			// The returned marker is checked before it is kept, so only markers actually added are
			// removed later.
			Marker m = aMap.addMarker(new MarkerOptions().position(marker)
					.icon(icon).anchor(0.2f, 0.8f));
			if(m != null) {
				mLastMarker.add(m);
            }
		}
	}

	/**
	 * The MapView's lifecycle methods are forwarded from the fragment's own, which the map needs
	 * to pause rendering and keep its state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		aMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
        aMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		aMapView.onSaveInstanceState(outState);
	}

	/**
	 * The map is destroyed and the event task cancelled before unbinding nulls aMapView.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		aMapView.onDestroy();
		if (mEventTask != null) {
			mEventTask.cancel(true);
		}
		ButterKnife.unbind(this);
	}

	@Override
	public void onMenuItemClick(View v) {
		if (aMap != null) {
			// The screenshot arrives asynchronously; the two-argument callback builds the share
			// image.
			aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
				@Override
				public void onMapScreenShot(Bitmap bitmap) {}

				@Override
				public void onMapScreenShot(Bitmap shareBitmap, int i) {
					BaseActivity activity = (BaseActivity) getActivity();
					Bitmap bitmap = null;
					// Combines the fragment's panel, read from its drawing cache, with the map
					// screenshot, writes the result to ShareDriveInfo.jpg and passes the file on
					// for sharing. Nothing happens if there is no screenshot or the fragment has
					// left its activity.
					if (shareBitmap != null && getView() != null && activity != null) {
						getView().setDrawingCacheEnabled(true);
						bitmap = UIUtils.generateShareBitmap(activity,getView().getDrawingCache(),
                                shareBitmap);
						if (bitmap != null) {
							String fileName = FileUtils.bitmapToFile(activity,bitmap,
                                    "ShareDriveInfo.jpg");
							SharePicFragment.shareFilePath(activity,fileName, "route");
							// The bitmap is recycled once it is written; the drawing cache is
							// released afterwards even when no bitmap was produced.
							bitmap.recycle();
						}
						getView().destroyDrawingCache();
						getView().setDrawingCacheEnabled(false);
					}
				}
			});
		}
	}

	/**
	 * Only hides the map view; it is not destroyed here.
	 */
	public void onBackPressed() {
		if (aMapView != null) {
			aMapView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Zooms one level with animation; the click is ignored until the map has been obtained.
	 */
	@OnClick(R.id.zoom_large)
	public void onMapZoomLarge(View v){
		if(aMap != null){
			aMap.animateCamera(CameraUpdateFactory.zoomIn());
		}
	}

	@OnClick(R.id.zoom_small)
	public void onMapZoomSmall(View v){
		if(aMap != null){
			aMap.animateCamera(CameraUpdateFactory.zoomOut());
		} 
	}
}
