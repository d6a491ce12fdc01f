/*
 * Lists the user's devices from live Realm results. Each row is a SlidingButtonView that can slide
 * to show edit and delete buttons. Row taps, button taps and radio checks are passed with their
 * layout positions to the context, which must implement IonSlidingViewClickListener. mMenu holds
 * the one row whose menu is open. A touch on another row, or a tap on row content, closes that
 * menu first.
 */
package com.syvolin.car.mirror.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.SlidingButtonView;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class SlideButtonAdapter extends RealmRecyclerViewAdapter<CarMirrorDevice, SlideButtonAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
	private Context mContext;
	/**
	 * The context is cast here, so the constructor throws ClassCastException unless the context
	 * implements the listener.
	 */
	private IonSlidingViewClickListener mIDeleteBtnClickListener;
	/**
	 * Replaced in the constructor by the Realm results passed in. getItemCount and binding read
	 * from it.
	 */
	private List<CarMirrorDevice> deviceItems = new ArrayList<>();

	/**
	 * The row whose buttons are currently shown, or null.
	 */
	private SlidingButtonView mMenu = null;

	public SlideButtonAdapter(Context context, RealmResults<CarMirrorDevice> deviceItems) {
		super(context, deviceItems, true);
		mContext = context;
		mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
		this.deviceItems = deviceItems;
	}

	@Override
	public int getItemCount() {
		return deviceItems.size();
	}


	/**
	 * 重写onCreateViewHolder方法，返回一个自定义的ViewHolder
	 */
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_item, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	/**
	 * 填充onCreateViewHolder方法返回的holder中的控件
	 */
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// Makes the content as wide as the screen, which keeps the edit and delete buttons beyond
		// the right edge until the row is slid.
		holder.layout_content.getLayoutParams().width = ScreenUtil.screenWidth;
		holder.layout_content.setOnClickListener(v -> {
			//如果菜单边打开,先关闭菜单
			if (menuIsOpen()) {
				closeMenu();
			} else {
				// The position is read at click time rather than captured from binding, so it
				// stays correct after the list moves.
				int n = holder.getLayoutPosition();
				mIDeleteBtnClickListener.onItemClick(v, n);
			}
		});

		holder.rlDelete.setOnClickListener(v -> {
			int n = holder.getLayoutPosition();
			mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
		});

		holder.rlEdit.setOnClickListener(v -> {
			int n = holder.getLayoutPosition();
			mIDeleteBtnClickListener.onEditBtnClick(v, n);
		});

		holder.rbSelect.setOnClickListener(v -> mIDeleteBtnClickListener.onItemChecked(v, holder.getLayoutPosition()));
		// Checked only for the device whose IMEI equals the current user's device IMEI. Both
		// branches set the state because holders are recycled.
		if (deviceItems.get(position).getImei().equals(UserManager.getInstance().getUser().getCurDeviceImei())) {
			holder.rbSelect.setChecked(true);
		} else {
			holder.rbSelect.setChecked(false);
		}
		holder.tvDeviceName.setText(deviceItems.get(position).getName());
		holder.tvDeviceImei.setText(deviceItems.get(position).getImei());
	}

	/**
	 * 重写的自定义ViewHolder
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {

		public RadioButton rbSelect;
		public RelativeLayout rlEdit;
		public RelativeLayout rlDelete;
		public ViewGroup layout_content;
		public TextView tvDeviceName;
		public TextView tvDeviceImei;

		/**
		 * itemView must be a SlidingButtonView, or the listener registration below throws
		 * ClassCastException.
		 */
		public MyViewHolder(View itemView) {
			super(itemView);
			rlDelete = (RelativeLayout) itemView.findViewById(R.id.rlDelete);
			rlEdit = (RelativeLayout) itemView.findViewById(R.id.rlEdit);
			layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
			tvDeviceName = (TextView) itemView.findViewById(R.id.tvDeviceName);
			tvDeviceImei = (TextView) itemView.findViewById(R.id.tvDeviceImei);
			rbSelect = (RadioButton) itemView.findViewById(R.id.rbSelect);
			((SlidingButtonView) itemView).setSlidingButtonListener(SlideButtonAdapter.this);
		}
	}


	@Override
	public void onMenuIsOpen(View view) {
		// Called when a row's menu opens. It remembers that row so a later touch elsewhere can
		// close it.
		mMenu = (SlidingButtonView) view;
	}

	@Override
	public void onDownOrMove(SlidingButtonView slidingButtonView) {
		// A down or move on a different row closes the open menu. Touching the open row itself
		// leaves it alone.
		if (menuIsOpen()) {
			if (mMenu != slidingButtonView) {
				closeMenu();
			}
		}
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu() {
		// mMenu must not be null here. The callers in this class check menuIsOpen first.
		mMenu.closeMenu();
		mMenu = null;
	}

	/**
	 * True while some row's menu is open. It logs when none is open.
	 */
	public Boolean menuIsOpen() {
		if (mMenu != null) {
			return true;
		} else {
			Log.i("asd", "mMenu\u03aanull");
			return false;
		}
	}

	/**
	 * Every position passed to these callbacks is the holder's layout position at the time of the
	 * click.
	 */
	public interface IonSlidingViewClickListener {
		void onDeleteBtnCilck(View view, int position);

		void onEditBtnClick(View view, int position);

		void onItemClick(View view, int position);

		void onItemChecked(View view, int position);
	}

}
