/*
 * Shows a list of notifications as rows in a RecyclerView. At most one extra map row can be opened
 * directly below a tapped row. expandedCommentPosition records which row is open, and
 * adapterPositionToIndex shifts later positions back by one to reach list indices. In the normal
 * state, a tap marks the row read locally and on the server, and then toggles its map row if the
 * coordinates parse and are non-zero. In the edit state, a tap toggles a checkbox held in
 * isSeleted. selectAll, removeItems and markItems act on that flag and return the affected ids to
 * the caller.
 */
package com.syvolin.car.mirror.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.NotificationListActivity;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.model.Notification;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View types returned by getItemViewType. Only the position right after the expanded row is
	 * TYPE_MAPVIEW.
	 */
	private static final int TYPE_DETAIL = 0;
	private static final int TYPE_MAPVIEW = 1;
	/**
	 * Values of Notification.state. Binding picks icons and the time colour from them.
	 */
	private static final int UNREAD = 0;
	private static final int READED = 1;

	private static final String TAG = "NotificationAdapter";

	public static final int STATE_NORMAL = 0;
	public static final int STATE_EDIT = 1;

	private int currentState = STATE_NORMAL;

	private List<Notification> notifications;
	private Context context;
	private Bundle bundle;
	/**
	 * Adapter position of the row whose map row is shown beneath it, or -1 when none is open. The
	 * map row always sits at this position plus one.
	 */
	private int expandedCommentPosition = -1;

	private ArrayList<MapViewHolder> aMapViews = new ArrayList<MapViewHolder>();

	public NotificationAdapter(Context context, Bundle savedInstanceState, List<Notification> notifications) {
		this.context = context;
		this.bundle = savedInstanceState;
		this.notifications = notifications;
		// A null list becomes an empty one, so size() and get() calls elsewhere are not made on
		// null.
		if (notifications == null) {
			this.notifications = new ArrayList<Notification>();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case TYPE_DETAIL:
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
				final NotificationHolder notificationHolder = new NotificationHolder(view);
				holder = notificationHolder;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The holder's adapter position goes through getNotification, which skips
						// over an open map row to find the list index.
						final Notification notification = getNotification(notificationHolder.getAdapterPosition());
						if (currentState == STATE_NORMAL) {
							// The read state is set locally before the request, so the next bind
							// draws the row as read. The error handler is empty, so a failed
							// request leaves that local state as it is.
							if (notification.state == UNREAD) {
								//mark server
								//local also need mark
								notification.state = READED;
								HttpClient.getInstance().markNotification(notification.id).subscribe(response -> {
									L.i("markNotification response = " + response);
								}, throwable -> {
								});
							}
							//judge whether find the map view
							try {
								// A null or non-numeric coordinate string throws and lands in the
								// catch below. A zero in either coordinate also counts as no
								// location.
								double longitude = Double.parseDouble(notification.longitude);
								double latitude = Double.parseDouble(notification.latitude);

								if (longitude == 0 || latitude == 0) {
									Toast.makeText(context, R.string.location_invalide, Toast.LENGTH_SHORT).show();
									// Redraws only this row, so the read styling shows even though
									// no map opens.
									notifyItemChanged(notificationHolder.getAdapterPosition());//update read status
									return;
								}
							} catch (Exception e) {
								Toast.makeText(context, R.string.location_invalide, Toast.LENGTH_SHORT).show();
								notifyItemChanged(notificationHolder.getAdapterPosition());//update read status
								return;

							}

							// Read before collapseExpandedMapView resets expandedCommentPosition
							// to -1. Tapping the row whose map is open therefore only closes it.
							boolean alreadyExpanded = expandedCommentPosition == notificationHolder.getAdapterPosition();
							collapseExpandedMapView();
							if (!alreadyExpanded) {
								expandedCommentPosition = notificationHolder.getAdapterPosition();
								// Announces the new map row at the next position and redraws the
								// tapped row. Without the insert notice, the count would grow
								// without a matching animation.
								notifyItemInserted(expandedCommentPosition + 1);
								notifyItemChanged(expandedCommentPosition);
							}
						} else {
							// Flips the checkbox and stores the new value in isSeleted, so
							// rebinding the recycled row shows the same choice.
							boolean isSelected = notificationHolder.cbSelect.isChecked();
							notificationHolder.cbSelect.setChecked(!isSelected);
							notification.isSeleted = isSelected ? false : true;
						}
					}
				});
				break;
			case TYPE_MAPVIEW:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_map, parent, false);
				MapViewHolder mapViewHolder = new MapViewHolder(view);
				holder = mapViewHolder;
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (getItemViewType(position) == TYPE_MAPVIEW) {
			onBindMapViewHolder(holder, position);
		} else {
			NotificationHolder notificationHolder = (NotificationHolder) holder;

			Notification notification = getNotification(position);
			notificationHolder.tvDevice.setText(notification.device);
			// Only hours and minutes of the time are shown.
			notificationHolder.tvTime.setText(DateUtil.formatDateToString(notification.time, "HH:mm"));
			//select
			CheckBox cbSelect = notificationHolder.cbSelect;
			// Both states use the same slot. INVISIBLE keeps the layout size, and the checkbox
			// state is restored only in the edit state.
			if (currentState == STATE_NORMAL) {
				notificationHolder.ivLocation.setVisibility(View.VISIBLE);
				cbSelect.setVisibility(View.INVISIBLE);
			} else {
				notificationHolder.ivLocation.setVisibility(View.INVISIBLE);
				cbSelect.setVisibility(View.VISIBLE);
				cbSelect.setChecked(notification.isSeleted);
			}

			if (notification.state == UNREAD) {
				notificationHolder.ivType.setImageResource(R.drawable.icon_zd_wd);
				notificationHolder.ivLocation.setImageResource(R.drawable.icon_dt_can);
				// Unread rows get green time text, read rows grey. The values are ARGB with full
				// alpha.
				notificationHolder.tvTime.setTextColor(0xFF31A56E);
			} else {
				notificationHolder.ivType.setImageResource(R.drawable.icon_zd_yd);
				notificationHolder.ivLocation.setImageResource(R.drawable.icon_dt_cannt);
				notificationHolder.tvTime.setTextColor(0xFF999999);
			}
		}
	}

	/**
	 * Redraws the expanded row and removes the map row below it. The field is reset afterwards so
	 * that later position maths no longer skips that row.
	 */
	private void collapseExpandedMapView() {
		if (isMapViewExpanded()) {
			notifyItemChanged(expandedCommentPosition);
			notifyItemRemoved(expandedCommentPosition + 1);
			expandedCommentPosition = -1;
		}
	}

	@Override
	public int getItemCount() {
		int itemCount = notifications.size();
		// An empty list gives zero rows even if expandedCommentPosition still holds a value.
		// Otherwise the open map row adds one.
		if (itemCount == 0) {
			itemCount = 0;
		} else if (isMapViewExpanded()) {
			itemCount++;
		}
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		return isMapViewExpanded() && position == expandedCommentPosition + 1 ? TYPE_MAPVIEW : TYPE_DETAIL;
	}

	private Notification getNotification(int adapterPosition) {
		return notifications.get(adapterPositionToIndex(adapterPosition));
	}

	/**
	 * For example, with rows expanded at position 2, position 4 maps to index 3, while positions 0
	 * to 2 map to themselves.
	 */
	private int adapterPositionToIndex(int adapterPosition) {
		int index = adapterPosition;
		if (isMapViewExpanded() && adapterPosition > expandedCommentPosition) {
			index--;
		}
		return index;
	}

	private boolean isMapViewExpanded() {
		return expandedCommentPosition != -1;
	}


	public void setCurrentState(int state) {
		this.currentState = state;
		// Leaving the edit state clears every selection, so a later edit session starts with
		// nothing checked.
		if (currentState == STATE_NORMAL) {
			int itemCount = notifications.size();
			for (int index = 0; index < itemCount; index++) {
				Notification notification = notifications.get(index);
				notification.isSeleted = false;
			}
		}
		notifyDataSetChanged();
	}

	public void selectAll() {
		int itemCount = notifications.size();
		for (int index = 0; index < itemCount; index++) {
			Notification notification = notifications.get(index);
			notification.isSeleted = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Walks the list backwards, so removing an element never shifts an index still to be visited.
	 * The ids come out in reverse list order. With removed false it only collects ids. With
	 * removed true it also closes any map row, because positions change.
	 */
	public ArrayList<String> removeItems(boolean removed) {
		ArrayList<String> id = new ArrayList<String>();
		for (int index = notifications.size() - 1; index >= 0; index--) {
			Notification notification = notifications.get(index);
			if (notification.isSeleted) {
				id.add(notification.id);
				if (removed) {
					notifications.remove(notification);
				}
			}
		}
		if (removed) {
			expandedCommentPosition = -1;
			notifyDataSetChanged();
		}
		return id;
	}

	/**
	 * Only selected notifications that are still unread are marked and returned. The selection
	 * itself is left in place.
	 */
	public ArrayList<String> markItems() {
		ArrayList<String> id = new ArrayList<String>();
		for (int index = notifications.size() - 1; index >= 0; index--) {
			Notification notification = notifications.get(index);
			if (notification.isSeleted) {
				if (notification.state == UNREAD) {
					id.add(notification.id);
					notification.state = READED;
				}
			}
		}
		notifyDataSetChanged();
		return id;
	}

	/**
	 * Returns the first notification's time, or the current time in milliseconds when the list is
	 * empty.
	 */
	public long getCurrentTime() {
		if (!notifications.isEmpty()) {
			Notification notification = notifications.get(0);
			return notification.time;
		} else {
			return new Date().getTime();
		}
	}

	/**
	 * Replaces the list as given and closes any map row, because its position may not match the
	 * new data.
	 */
	public void notifyDataSetChange(List<Notification> list) {
		this.notifications = list;
		this.expandedCommentPosition = -1;
		notifyDataSetChanged();

	}

	/**
	 * The map row sits right after its row, and nothing before that row is shifted. So position -
	 * 1 is that row's list index. The coordinates already passed the parse check in the click
	 * handler.
	 */
	private void onBindMapViewHolder(RecyclerView.ViewHolder holder, int position) {
		Notification notification = notifications.get(position - 1);
		double latitude = Double.parseDouble(notification.latitude);
		double longitude = Double.parseDouble(notification.longitude);
		MapViewHolder mapHolder = (MapViewHolder) holder;
		// Clears any bitmap left from a recycled map row before the new capture fills it.
		mapHolder.imageView.setImageBitmap(null);

		// The context must be a NotificationListActivity, or this cast throws ClassCastException.
		NotificationListActivity notificationListActivity = (NotificationListActivity) context;
		notificationListActivity.captureMapScreenShot(latitude, longitude, mapHolder.imageView);
	}

	/**
	 * Holder for a detail row. Its annotated fields are filled by ButterKnife.bind in the
	 * constructor.
	 */
	public static class NotificationHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.ivType)
		ImageView ivType;
		@Bind(R.id.tvTime)
		TextView tvTime;
		@Bind(R.id.tvEvent)
		TextView tvEvent;
		@Bind(R.id.tvDevice)
		TextView tvDevice;
		@Bind(R.id.ivLocation)
		ImageView ivLocation;
		@Bind(R.id.cbSelect)
		CheckBox cbSelect;

		public NotificationHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Holder for the map row. Its single image is filled by the activity's screenshot capture.
	 */
	public static class MapViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		public MapViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.imageView);
		}
	}

}
