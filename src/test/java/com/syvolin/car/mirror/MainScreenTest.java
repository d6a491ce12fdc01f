/*
 * Checks that a logged-in start of the main screen fills all five tabs with data. The test waits
 * until the user's current device IMEI is set, then selects each tab index in order and polls for
 * that tab's content: chart bars, the trip list, the bind-device panel with its description, map
 * markers, and the user name with the video row.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.adapter.CountItemAdapter;
import com.syvolin.car.mirror.base.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void aLoggedInStartOpensTheFiveTabsWithTheirData() throws Exception {
        MainActivity main = TestApp.openMain(TestApp.PHONE);
        // The other tabs are checked only after this poll, once the current device IMEI has been
        // set on the user.
        waitFor(() -> "861234567890123".equals(UserManager.getInstance().getUser().getCurDeviceImei()));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.mainTabs);
        assertEquals(5, tabs.getTabCount());

        CountItemAdapter bars = (CountItemAdapter) ((RecyclerView) main.findViewById(R.id.count_graph)).getAdapter();
        // Checks the middle bar: with getShowCount() at 7, index 7 / 2 = 3 must have a positive
        // distance.
        waitFor(() -> bars.getItem(bars.getShowCount() / 2).getDistance() > 0);

        tabs.getTabAt(1).select();
        RecyclerView trips = (RecyclerView) main.findViewById(R.id.rvStrokeList);
        // The poll waits for an adapter with more than two rows, and guards against the adapter
        // still being null.
        waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getItemCount() > 2);

        tabs.getTabAt(2).select();
        waitFor(() -> main.findViewById(R.id.llBindDevice).getVisibility() == View.VISIBLE
                && ((TextView) main.findViewById(R.id.drive_description)).getText().length() > 0);

        tabs.getTabAt(3).select();
        MapView map = (MapView) main.findViewById(R.id.map);
        // The map tab is ready once any marker is on screen.
        waitFor(() -> !map.getMap().getMapScreenMarkers().isEmpty());

        tabs.getTabAt(4).select();
        waitFor(() -> "Wang Driver".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
        assertTrue(main.findViewById(R.id.ll_video).getVisibility() == View.VISIBLE);
    }
}
