/*
 * Drives the stats, route and drive tabs of MainActivity and the drive detail screen under
 * Robolectric, using TestApp's data for a logged-in phone. Each test opens the main screen and
 * waits for the family car to be current. It then selects a tab and polls with waitFor until the
 * loaded values appear. Private state such as bar percents, the highlighted holder, curve points
 * and report items is read by reflection. Switching to NO_TRIPS shows how the tabs reload for a
 * device with no records, and tearDown resets TestApp after each test.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.text;
import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.syvolin.car.mirror.activity.BindCourseActivity;
import com.syvolin.car.mirror.activity.DriveDetailActivity;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.activity.SimpleScannerActivity;
import com.syvolin.car.mirror.adapter.CountItemAdapter;
import com.syvolin.car.mirror.base.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The stats, route and drive tabs and the drive detail, from a logged-in start. */
@RunWith(RobolectricTestRunner.class)
public class DriveTabsTest {

    /**
     * The family car has stats, trips and a latest drive. NO_TRIPS yields zero distance and the
     * no-record text.
     */
    private static final String FAMILY_CAR = "861234567890123";
    private static final String NO_TRIPS = "861234567890456";

    private MainActivity main;

    @After
    public void tearDown() {
        TestApp.reset();
    }

    /**
     * The tab is selected only after the family car is current, so its first load is for that
     * device.
     */
    private MainActivity openTab(int tab) throws Exception {
        main = TestApp.openMain(TestApp.PHONE);
        waitFor(() -> FAMILY_CAR.equals(UserManager.getInstance().getUser().getCurDeviceImei()));
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(tab).select();
        return main;
    }

    private CountItemAdapter bars() {
        return (CountItemAdapter) ((RecyclerView) main.findViewById(R.id.count_graph)).getAdapter();
    }

    /**
     * Clicks the index-th child of a switch's tabs_content row. For categories, 0 is distance, 1
     * time and 3 fuel, as the units below show. For periodic, 0 is day, 1 week and 2 month.
     */
    private void tab(int switchId, int index) {
        ViewGroup tabs = (ViewGroup) main.findViewById(switchId).findViewById(R.id.tabs_content);
        tabs.getChildAt(index).performClick();
    }

    /**
     * mPercent is the bar's private fill share, read by reflection. The holder must already be
     * laid out at that position.
     */
    private static float percent(RecyclerView graph, int position) {
        View bar = graph.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.graph_color);
        return ReflectionHelpers.getField(bar, "mPercent");
    }

    /**
     * Uses the yyyyMMdd form that day bars carry as their date.
     */
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }

    @Test
    public void statsBarsLoadNewestAtTheRightAndTheCategoriesRescaleThem() throws Exception {
        openTab(0);
        CountItemAdapter bars = bars();
        // Today sits at getShowCount() / 2, and each older day is one position higher.
        int today = bars.getShowCount() / 2;
        waitFor(() -> bars.getItem(today).getDistance() > 0 && "43.50".equals(text(main, R.id.distance)));
        assertEquals(daysAgo(0), bars.getItem(today).getDate());
        assertEquals(daysAgo(1), bars.getItem(today + 1).getDate());
        RecyclerView graph = (RecyclerView) main.findViewById(R.id.count_graph);
        // Newer days lie further right, so today's right edge is greater than yesterday's.
        assertTrue(graph.findViewHolderForAdapterPosition(today).itemView.getRight()
                > graph.findViewHolderForAdapterPosition(today + 1).itemView.getRight());
        assertEquals("01:17:00", text(main, R.id.time));
        assertEquals("7.85", text(main, R.id.average_fuel));
        assertEquals("2", text(main, R.id.decelerate_count));
        assertEquals(main.getString(R.string.unit_distance), text(main, R.id.count_unit));
        // Yesterday's share under distance is kept, to see the bars rescale when the category
        // changes.
        float distanceShare = percent(graph, today + 1);

        tab(R.id.categories, 1);
        waitFor(() -> main.getString(R.string.unit_time_min).equals(text(main, R.id.count_unit)));
        // Under time, yesterday's share changes, so the bars are recomputed against the new
        // measure.
        waitFor(() -> percent(graph, today + 1) != distanceShare);
        tab(R.id.categories, 3);
        waitFor(() -> main.getString(R.string.unit_fuel).equals(text(main, R.id.count_unit)));
        assertEquals(0f, percent(graph, today + 1), 0f);
    }

    @Test
    public void fuelIsRefusedWithItsDialogWhenNoRecordHasFuel() throws Exception {
        openTab(0);
        UserManager.getInstance().getUser().setCurDeviceImei(NO_TRIPS);
        // The test waits for the reload to reach zero distance before asking for fuel, so the
        // refusal is judged on the empty records.
        waitFor(() -> bars().getItem(bars().getShowCount() / 2).getDistance() == 0 && "0.00".equals(text(main, R.id.distance)));
        tab(R.id.categories, 3);
        // The refusal is a CommonDialogFragment, and the unit stays on distance, so the category
        // did not switch.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.syvolin.car.mirror.fragment.CommonDialogFragment));
        assertEquals(main.getString(R.string.unit_distance), text(main, R.id.count_unit));
    }

    @Test
    public void periodTabsRegroupTheBarsAndKeepTheHighlightedDate() throws Exception {
        openTab(0);
        CountItemAdapter bars = bars();
        waitFor(() -> "43.50".equals(text(main, R.id.distance)));
        // Last week's Saturday: one week back in the week view, whatever today is.
        int saturday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        RecyclerView graph = (RecyclerView) main.findViewById(R.id.count_graph);
        // Bars have a fixed width, so scrolling left by saturday widths moves the highlight that
        // many days back.
        graph.scrollBy(-saturday * bars.getItemWidth(), 0);
        waitFor(() -> daysAgo(saturday).equals(highlighted(bars).getDate()));

        tab(R.id.periodic, 2);
        waitFor(() -> bars.getItem(bars.getShowCount() / 2).getDate().length() == 6);
        // In the month view, the middle index plus the target position is the month holding that
        // Saturday, so the highlight survives regrouping.
        assertEquals(daysAgo(saturday).substring(0, 6), bars.getItem(bars.getShowCount() / 2 + bars.getTargetPosition()).getDate());
        tab(R.id.periodic, 1);
        waitFor(() -> bars.getPeriodic() == 1);
        // In the week view, the target is 1, since the Saturday lies one week back. In the day
        // view, it is saturday days back.
        assertEquals(1, bars.getTargetPosition());
        tab(R.id.periodic, 0);
        waitFor(() -> bars.getPeriodic() == 0);
        assertEquals(saturday, bars.getTargetPosition());
        // Time is in minutes by the day and in hours by the week.
        tab(R.id.categories, 1);
        waitFor(() -> main.getString(R.string.unit_time_min).equals(text(main, R.id.count_unit)));
        tab(R.id.periodic, 1);
        waitFor(() -> main.getString(R.string.unit_time_hour).equals(text(main, R.id.count_unit)));
    }

    private static com.syvolin.car.mirror.model.CarRecord highlighted(CountItemAdapter bars) {
        // highLightVH is the adapter's private holder for the highlighted bar, read by reflection;
        // it is null before any highlight.
        RecyclerView.ViewHolder vh = ReflectionHelpers.getField(bars, "highLightVH");
        return vh == null ? null : bars.getItem(vh.getAdapterPosition());
    }

    @Test
    public void tappingABarCentresItAndShowsItsDetails() throws Exception {
        openTab(0);
        CountItemAdapter bars = bars();
        waitFor(() -> "43.50".equals(text(main, R.id.distance)));
        RecyclerView graph = (RecyclerView) main.findViewById(R.id.count_graph);
        // Clicking the bar three days back centres and highlights it. The summary then switches to
        // that day's figures.
        graph.findViewHolderForAdapterPosition(bars.getShowCount() / 2 + 3).itemView.performClick();
        waitFor(() -> daysAgo(3).equals(highlighted(bars).getDate()) && "48.00".equals(text(main, R.id.distance)));
        assertEquals("6.90", text(main, R.id.average_fuel));
    }

    @Test
    public void draggingToTheOldestEndLoadsTheYearBeforeThenSaysThereIsNoMore() throws Exception {
        openTab(0);
        CountItemAdapter bars = bars();
        waitFor(() -> "43.50".equals(text(main, R.id.distance)));
        RecyclerView graph = (RecyclerView) main.findViewById(R.id.count_graph);
        // Dragging 400 days back passes the 365 loaded days, so the year before is fetched. More
        // than 700 items shows a second year was added.
        graph.scrollBy(-400 * bars.getItemWidth(), 0);
        waitFor(() -> bars.getItemCount() > 700 && bars.getItem(bars.getShowCount() / 2 + 400).getDistance() > 0);
        assertEquals(daysAgo(400), bars.getItem(bars.getShowCount() / 2 + 400).getDate());
        // A second drag past the new end finds no further year and shows the count_no_more toast.
        graph.scrollBy(-400 * bars.getItemWidth(), 0);
        waitFor(() -> main.getString(R.string.count_no_more).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareSavesThePanelAsAPictureAndOpensTheSharePanel() throws Exception {
        openTab(0);
        waitFor(() -> "43.50".equals(text(main, R.id.distance)));
        main.findViewById(R.id.iv_share).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("SharePicFragment") != null);
        // The share fragment gets the saved picture's path in picPath. A non-zero file length
        // shows the panel was actually written.
        String path = main.getFragmentManager().findFragmentByTag("SharePicFragment").getArguments().getString("picPath");
        assertTrue(path.endsWith("ShareCountInfo.jpg") && new File(path).length() > 0);
    }

    @Test
    public void routeTabGroupsThisMonthsTripsByDayAndOpensATrip() throws Exception {
        openTab(1);
        RecyclerView trips = (RecyclerView) main.findViewById(R.id.rvStrokeList);
        // More than two items and a bound tvTotalStrokeNumber mean the rows above the trips and at
        // least one trip have loaded.
        waitFor(() -> trips.getAdapter().getItemCount() > 2 && trips.findViewById(R.id.tvTotalStrokeNumber) != null);
        View header = trips.findViewById(R.id.tvDate);
        assertTrue(((TextView) header).getText().toString().startsWith(new SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date())));
        // Today's two trips come first, newest first, under one day header.
        View first = trips.getLayoutManager().findViewByPosition(2);
        assertEquals("Home, Xuhui", ((TextView) first.findViewById(R.id.tvEndLocation)).getText().toString());
        // ivLabelDivider shows on the first of today's two trips.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivLabelDivider).getVisibility());
        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DriveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking a trip passes its id, 102, in driveInfoId.
        assertEquals(102, detail.getIntExtra("driveInfoId", 0));

        // rlLeftBtn steps back one month. The label shows Calendar's zero-based month plus one,
        // and the right arrow appears. Stepping forward again to the current month hides it.
        main.findViewById(R.id.rlLeftBtn).performClick();
        Calendar previous = Calendar.getInstance();
        previous.add(Calendar.MONTH, -1);
        waitFor(() -> String.valueOf(previous.get(Calendar.MONTH) + 1).equals(text(main, R.id.tvMonNumber))
                && main.findViewById(R.id.rlRightBtn).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rlRightBtn).performClick();
        waitFor(() -> main.findViewById(R.id.rlRightBtn).getVisibility() == View.GONE
                && trips.findViewById(R.id.tvEndLocation) != null);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        // The refresh is started by calling the private listener directly. isRefreshing turning
        // false shows the reload finished and cleared the spinner.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void driveTabShowsTheLatestDriveInThreePagesAndOpensItsDetail() throws Exception {
        openTab(2);
        ViewPager pages = (ViewPager) main.findViewById(R.id.view_pager);
        waitFor(() -> "Back home".equals(text(main, R.id.drive_description)));
        // setCurrentItem without smooth scrolling switches the page at once.
        pages.setCurrentItem(1, false);
        assertEquals("Home, Xuhui", text(main, R.id.drive_dest));
        pages.setCurrentItem(2, false);
        // The curve view's private mPoints holds more than one point once the speed curve is
        // drawn.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(main.findViewById(R.id.drive_curve), "mPoints")).size() > 1);
        assertEquals("22.1", text(main, R.id.drive_distance3));
        main.findViewById(R.id.btn_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DriveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // From the drive tab, the detail opens with driveInfoId -1, not a trip id like the route
        // list's.
        assertEquals(-1, detail.getIntExtra("driveInfoId", 0));
    }

    @Test
    public void driveTabWithoutADeviceOffersTheScannerAndTheBindingGuide() throws Exception {
        // A freshly registered number has no bound device, so the drive tab shows llNoBindDevice.
        TestApp.registerDirectly("13900139000", TestApp.PASSWORD);
        main = TestApp.openMain("13900139000");
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(2).select();
        waitFor(() -> main.findViewById(R.id.llNoBindDevice).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ivScanBtn).performClick();
        assertEquals(SimpleScannerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tvHowBindBtn).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(BindCourseActivity.class.getName(), guide.getComponent().getClassName());
        // The guide activity is started from the captured intent, and its title is checked.
        assertEquals(main.getString(R.string.bind_how), TestApp.start(BindCourseActivity.class, guide).getTitle().toString());
    }

    @Test
    public void driveDetailShowsTheTripOnTheMapAndInTheReport() throws Exception {
        openTab(2);
        // Trip 101 is opened directly; its distance reads 21.4 once loaded.
        Intent intent = new Intent().putExtra("driveInfoId", 101);
        DriveDetailActivity detail = TestApp.start(DriveDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.drive_distance) != null && "21.4".equals(text(detail, R.id.drive_distance)));
        MapView map = (MapView) detail.findViewById(R.id.drive_map);
        // After load the map has two screen markers and at least one polyline.
        waitFor(() -> map.getMap().getMapScreenMarkers().size() == 2 && !map.getMap().getPolylines().isEmpty());
        ViewGroup events = (ViewGroup) detail.findViewById(R.id.map_container);
        // There are three event views in map_container. Tapping the first adds a marker, and
        // tapping it again removes that marker.
        waitFor(() -> events.getChildCount() == 3);
        events.getChildAt(0).performClick();
        waitFor(() -> map.getMap().getMapScreenMarkers().size() == 3);
        events.getChildAt(0).performClick();
        waitFor(() -> map.getMap().getMapScreenMarkers().size() == 2);
        float zoom = map.getMap().getCameraPosition().zoom;
        detail.findViewById(R.id.zoom_large).performClick();
        waitFor(() -> map.getMap().getCameraPosition().zoom > zoom);
        detail.findViewById(R.id.zoom_small).performClick();
        // Zooming in and then out returns to the starting zoom within 0.01.
        waitFor(() -> Math.abs(map.getMap().getCameraPosition().zoom - zoom) < 0.01f);

        // The share menu handler is called directly with the share view.
        detail.onMenuItemClick(detail.findViewById(R.id.share));
        waitFor(() -> detail.getFragmentManager().findFragmentByTag("SharePicFragment") != null);
        assertTrue(detail.getFragmentManager().findFragmentByTag("SharePicFragment").getArguments().getString("picPath").endsWith("ShareDriveInfo.jpg"));

        ((ViewPager) detail.findViewById(R.id.drive_detail_pager)).setCurrentItem(1);
        RecyclerView report = (RecyclerView) detail.findViewById(R.id.drive_report);
        // The report page is shown only after the pager moves to page 1, and it fills in with more
        // than ten items.
        waitFor(() -> report.getAdapter() != null && report.getAdapter().getItemCount() > 10);
        // Each value reads on its row, and no two rows carry the same title.
        waitFor(() -> report.findViewHolderForAdapterPosition(1) != null);
        View row = report.findViewHolderForAdapterPosition(1).itemView;
        // A row's background colour must differ from its value text colour, or the value would not
        // read.
        assertTrue(((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor()
                != ((TextView) row.findViewById(R.id.report_value)).getCurrentTextColor());
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (com.syvolin.car.mirror.model.ReportItem item : ReflectionHelpers.<List<com.syvolin.car.mirror.model.ReportItem>>getField(report.getAdapter(), "reportItems")) {
            // Items of type 0 are skipped. Every other title must be new, since HashSet.add
            // returns false on a repeat.
            assertTrue(item.getType() == 0 || titles.add(detail.getString(item.getTitleId())));
        }
        assertTrue(titles.contains(detail.getString(R.string.drive_report_hot)));
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(detail.findViewById(R.id.drive_curve), "mPoints")).size() > 1);

        // Back hides the map and finishes the activity.
        detail.onBackPressed();
        assertEquals(View.INVISIBLE, map.getVisibility());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aDeviceChangeReloadsEachTab() throws Exception {
        openTab(1);
        RecyclerView trips = (RecyclerView) main.findViewById(R.id.rvStrokeList);
        waitFor(() -> trips.findViewById(R.id.tvEndLocation) != null && "43.50".equals(text(main, R.id.distance))
                && "Back home".equals(text(main, R.id.drive_description)));
        UserManager.getInstance().getUser().setCurDeviceImei(NO_TRIPS);
        waitFor(() -> trips.findViewById(R.id.tvEndLocation) == null && "0.00".equals(text(main, R.id.distance))
                && main.getString(R.string.drive_no_recode).equals(text(main, R.id.drive_description)));
    }
}
