/*
 * Supplies a three-page pager whose pages are all RemoteVideoFragment instances: videos, locked
 * videos and photos. getItem creates and caches one fragment per position. instantiateItem records
 * the instance actually attached, so enterEditMode, exitEditMode, chooseAll, refreshData and
 * setData can forward to a page by its index. setData splits a file list into protected,
 * normal-video and photo lists and hands one to each page.
 */
package com.syvolin.car.mirror.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.fragment.RemoteVideoFragment;
import com.syvolin.car.mirror.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RemoteAlbumAdapter extends FragmentPagerAdapter {

	private static final int TAB_VIDEO = 0;
	private static final int TAB_LOCK = 1;
	private static final int TAB_PHOTO = 2;
	private static final int PAGE_COUNT = 3;

	/**
	 * Tab titles indexed by page position. Their order matches the TAB_ constants.
	 */
	private int[] textResId = {R.string.tab_video, R.string.tab_lock, R.string.tab_photo};

	private Context context;
	/**
	 * Caches created fragments by position, so repeated getItem calls for a position return the
	 * same instance.
	 */
	private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	private RemoteVideoFragment mVideoFragment;
	private RemoteVideoFragment mLockFragment;
	private RemoteVideoFragment mPhotoFragment;
	private ArrayList<FileInfo> protectVideos = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> normalVideos = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> allPhotos = new ArrayList<FileInfo>();

	public RemoteAlbumAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	public View getTabView(int position) {
		View v = LayoutInflater.from(context).inflate(R.layout.album_tab, null);
		TextView tabTv = (TextView) v.findViewById(R.id.tabTv);
		tabTv.setText(textResId[position]);
		// The first tab's view and text start selected.
		if (position == 0) {
			v.setSelected(true);
			tabTv.setSelected(true);
		}
		return v;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (fragments.containsKey(position)) {
			fragment = fragments.get(position);
		} else {
			switch (position) {
				case TAB_VIDEO:
					fragment = RemoteVideoFragment.newInstance("video");
					break;
				// The video and lock pages take the same argument. What tells them apart is the
				// list each receives in setData.
				case TAB_LOCK:
					fragment = RemoteVideoFragment.newInstance("video");
					break;
				case TAB_PHOTO:
					fragment = RemoteVideoFragment.newInstance("photo");
					break;
			}
			if (fragment != null) {
				fragments.put(position, fragment);
			}
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = null;
		switch (position) {
			case TAB_VIDEO:
				obj = (RemoteVideoFragment) super.instantiateItem(container, position);
				mVideoFragment = (RemoteVideoFragment) obj;
				break;
			case TAB_LOCK:
				obj = (RemoteVideoFragment) super.instantiateItem(container, position);
				mLockFragment = (RemoteVideoFragment) obj;
				break;
			case TAB_PHOTO:
				obj = (RemoteVideoFragment) super.instantiateItem(container, position);
				mPhotoFragment = (RemoteVideoFragment) obj;
				break;
			default:
				obj = super.instantiateItem(container, position);
				break;

		}
		return obj;
	}

	/**
	 * Forwards to the page by index. That page must already be instantiated, or its field is still
	 * null. Any other type value does nothing.
	 */
	public void enterEditMode(int type) {
		switch (type) {
			case TAB_VIDEO:
				mVideoFragment.enterEditMode();
				break;
			case TAB_LOCK:
				mLockFragment.enterEditMode();
				break;
			case TAB_PHOTO:
				mPhotoFragment.enterEditMode();
				break;
		}
	}

	public void exitEditMode(int type) {
		switch (type) {
			case TAB_VIDEO:
				mVideoFragment.exitEditMode();
				break;
			case TAB_LOCK:
				mLockFragment.exitEditMode();
				break;
			case TAB_PHOTO:
				mPhotoFragment.exitEditMode();
				break;
		}
	}

	public void chooseAll(int type, boolean isChoose) {
		switch (type) {
			case TAB_VIDEO:
				mVideoFragment.chooseAll(isChoose);
				break;
			case TAB_LOCK:
				mLockFragment.chooseAll(isChoose);
				break;
			case TAB_PHOTO:
				mPhotoFragment.chooseAll(isChoose);
				break;
		}
	}

	public void refreshData(int page) {
		switch (page) {
			case TAB_VIDEO:
				mVideoFragment.refreshData();
				break;
			case TAB_LOCK:
				mLockFragment.refreshData();
				break;
			case TAB_PHOTO:
				mPhotoFragment.refreshData();
				break;
		}
	}

	/**
	 * Sent to every page that exists so far, since the file may appear in any of the three lists.
	 */
	public void deleteFile(String path) {
		if (mVideoFragment != null) {
			mVideoFragment.deleteFile(path);
		}
		if (mLockFragment != null) {
			mLockFragment.deleteFile(path);
		}
		if (mPhotoFragment != null) {
			mPhotoFragment.deleteFile(path);
		}
	}

	/**
	 * Checks isProtect first, so a protected video goes to the lock list. Anything neither
	 * protected nor video goes to photos. The lists are fields, so a later call adds to what
	 * earlier calls stored.
	 */
	public void setData(ArrayList<FileInfo> fileInfoList) {
		for (int i = 0; i < fileInfoList.size(); i++) {
			if (fileInfoList.get(i).isProtect()) {
				protectVideos.add(fileInfoList.get(i));
			} else if (fileInfoList.get(i).isVideo()) {
				normalVideos.add(fileInfoList.get(i));
			} else {
				allPhotos.add(fileInfoList.get(i));
			}
		}
		// All three fragments must already be instantiated when this runs.
		mLockFragment.setData(protectVideos);
		mPhotoFragment.setData(allPhotos);
		mVideoFragment.setData(normalVideos);
	}
}
