/*
 * Supplies the five pages of a tab bar together with their custom tab views. Each tab index
 * matches one entry in the parallel label and icon arrays, and getItem picks the fragment class
 * for that index. Fragments are created on the first request for a position and kept in a map, so
 * later calls for that position return the same instance.
 */
package com.syvolin.car.mirror.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.fragment.CarDetailFragment;
import com.syvolin.car.mirror.fragment.CountFragment;
import com.syvolin.car.mirror.fragment.DriverFragment;
import com.syvolin.car.mirror.fragment.StrokeFragment;
import com.syvolin.car.mirror.fragment.UserFragment;

import java.util.HashMap;
import java.util.Map;

public class MainPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 5;
    public static final int TAB_STATS = 0;
    public static final int TAB_ROUTE = 1;
    public static final int TAB_DRIVE = 2;
    public static final int TAB_CONDITION = 3;
    public static final int TAB_MINE = 4;
    /**
     * textResId and imgResId must stay in tab-index order, since getTabView reads both by the same
     * index.
     */
    private int[] textResId = new int[]{
            R.string.tab_stats, R.string.tab_route, R.string.tab_drive, R.string.tab_condition, R.string.tab_personal
    };

    private int[] imgResId = new int[]{
            R.drawable.tab_stats, R.drawable.tab_route, R.drawable.tab_drive, R.drawable.tab_condition, R.drawable.tab_personal
    };
    private Context context;
    private Map<Integer, Fragment> fragments = new HashMap<>();
    FragmentManager mFragmentManager;
    private boolean isShowInstallDirection;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mFragmentManager = fm;
        this.context = context;
    }

    public View getTabView(int i) {
        // The tab view is inflated with no parent, and its layout must contain tabTv and tabLogo.
        View v = LayoutInflater.from(context).inflate(R.layout.camera_tab, null);
        TextView tabTv = (TextView) v.findViewById(R.id.tabTv);
        ImageView tabLogo = (ImageView) v.findViewById(R.id.tabLogo);
        tabTv.setText(textResId[i]);
        tabLogo.setImageResource(imgResId[i]);
        // Only tab 0 starts out selected, so the first tab appears active before any tab change.
        if (i == 0) {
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
        // A cached fragment is reused, so each position is built at most once for each adapter.
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            switch (position) {
                case TAB_ROUTE:
                    fragment = new StrokeFragment();
                    break;
                case TAB_DRIVE:
                    fragment = new DriverFragment();
                    break;
                case TAB_CONDITION:
                    // The condition and stats tabs pass a fixed string argument to their fragment
                    // factories.
                    fragment = CarDetailFragment.newInstance("3");
                    break;
                case TAB_MINE:
                    fragment = UserFragment.newInstance();
                    break;
                case TAB_STATS:
                    fragment = CountFragment.newInstance("0");
                    break;
            }
            // A position outside the five tab constants gets no fragment and nothing is cached for
            // it.
            if (fragment != null) {
                fragments.put(position, fragment);
            }
        }
        return fragment;
    }
}
