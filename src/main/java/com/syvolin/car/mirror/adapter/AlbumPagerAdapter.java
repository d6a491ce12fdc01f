/*
 * Drives a two-page pager holding a photo fragment and a video fragment, and builds the custom tab
 * views for it. getItem only creates fragments, while instantiateItem keeps references to
 * whichever instances the FragmentManager actually attaches, new or restored. The edit-mode,
 * select-all and refresh methods forward to those references according to the pager's current
 * index. Each forwarding call therefore needs instantiateItem to have run for that page first, and
 * indexes other than 0 and 1 are ignored.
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
import com.syvolin.car.mirror.fragment.PhotoFragment;
import com.syvolin.car.mirror.fragment.VideoFragment;

import java.util.HashMap;
import java.util.Map;

public class AlbumPagerAdapter extends FragmentPagerAdapter {
    private static final int TAB_PHOTO = 0;
    private static final int TAB_VIDEO = 1;
    /**
     * Tab titles indexed by page position, so it must hold one entry per page.
     */
    private int[] textResId = new int[]{R.string.tab_photo, R.string.tab_video};
    private Context context;
    FragmentManager mFragmentManager;
    final int PAGE_COUNT = 2;
    private PhotoFragment mPhotoFragment;
    private VideoFragment mVideoFragment;
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    public AlbumPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mFragmentManager = fm;
        this.context = context;
    }

    /**
     * Inflates a new tab view on each call, without a parent, and marks position 0 selected so the
     * first tab starts highlighted; a position past the title array throws.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.album_tab, null);
        TextView tabTv = (TextView) v.findViewById(R.id.tabTv);
        tabTv.setText(textResId[position]);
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

    /**
     * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
     * position yet, so the instance made here is not always the one on screen; position 0 gives
     * the photo page, 1 the video page, anything else null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case TAB_PHOTO:
                fragment = PhotoFragment.newInstance();
                break;
            case TAB_VIDEO:
                fragment = VideoFragment.newInstance();
            default:
                break;
        }
        if (fragment != null) {
            fragments.put(position, fragment);
        }
        return fragment;

    }

    /**
     * super returns either the fragment already attached for this position or a new one from
     * getItem; capturing it here keeps mPhotoFragment and mVideoFragment pointing at the live
     * instances that the forwarding methods call.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = null;
        switch (position) {
            case TAB_PHOTO:
                object = super.instantiateItem(container, position);
                mPhotoFragment = (PhotoFragment) object;
                break;
            case TAB_VIDEO:
                object = super.instantiateItem(container, position);
                mVideoFragment = (VideoFragment) object;
                break;
            default:
                object = super.instantiateItem(container, position);
                break;
        }
        return object;
    }

    public void enterEditMode(int currentItem) {
        switch (currentItem) {
            case TAB_PHOTO:
                mPhotoFragment.enterEditMode();
                break;
            case TAB_VIDEO:
                mVideoFragment.enterEditMode();
                break;
            default:
                break;
        }
    }

    public void exitEditMode(int currentItem) {
        switch (currentItem) {
            case TAB_PHOTO:
                mPhotoFragment.exitEditMode();
                break;
            case TAB_VIDEO:
                mVideoFragment.exitEditMode();
                break;
            default:
                break;
        }
    }

    public void chooseAll(int currentItem, boolean isChoose) {
        switch (currentItem) {
            case TAB_PHOTO:
                mPhotoFragment.chooseAll(isChoose);
                break;
            case TAB_VIDEO:
                mVideoFragment.chooseAll(isChoose);
                break;
            default:
                break;
        }
    }

    public void refreshData(int currentItem) {
        switch (currentItem) {
            case TAB_PHOTO:
                mPhotoFragment.refreshData();
                break;
            case TAB_VIDEO:
                mVideoFragment.refreshData();
                break;
            default:
                break;
        }
    }

}
