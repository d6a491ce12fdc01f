/*
 * Opens RemoteAlbumActivity the way a user would: join reports the camera network first, then the
 * main screen's camera entry is tapped. It checks the three album pages, deleting on the camera,
 * and downloading a file. The helpers read the pager's fragments by reflection: page returns the
 * RemoteVideoFragment at an index, files strips the day headers from its videoItems, and grid
 * returns its RecyclerView. Every test depends on CameraAlbumTest.camera() serving the shared
 * album. tearDown leaves the camera network before TestApp.reset.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.CameraAlbumTest.NEW_CAMERA;
import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.car.mirror.activity.LocalAlbumViewActivity;
import com.syvolin.car.mirror.activity.RemoteAlbumActivity;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.fragment.RemoteVideoFragment;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The camera's album and downloads from it, once the phone has joined the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {

    /**
     * Set by open() and read by page, so open() must run first in each test.
     */
    private RemoteAlbumActivity albums;

    @After
    public void tearDown() {
        // Leaves the camera network so the next test does not begin joined to it.
        CameraAlbumTest.join("\"CarMirror_0001\"", NEW_CAMERA, false);
        TestApp.reset();
    }

    private RemoteAlbumActivity open() throws Exception {
        CameraAlbumTest.camera();
        com.syvolin.car.mirror.activity.MainActivity main = TestApp.openMain(TestApp.PHONE);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        waitFor(() -> main.findViewById(R.id.ll_video).getVisibility() == View.VISIBLE);
        CameraAlbumTest.join("\"CarMirror_0001\"", NEW_CAMERA, true);
        tap(main.findViewById(R.id.ll_video));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteAlbumActivity.class.getName(), intent.getComponent().getClassName());
        albums = TestApp.start(RemoteAlbumActivity.class, intent);
        // Ends once the first page holds at least one file, meaning the camera listing has come
        // back.
        waitFor(() -> files(0).size() > 0);
        return albums;
    }

    private RemoteVideoFragment page(int index) {
        // The fragments map is keyed by page index; a page not yet created gives null.
        java.util.Map<Integer, Fragment> pages = ReflectionHelpers.getField(ReflectionHelpers.getField(albums, "mPagerAdapter"), "fragments");
        return (RemoteVideoFragment) pages.get(index);
    }

    private List<FileInfo> files(int page) {
        // A missing page or null item list yields an empty list instead of an error, so waits can
        // poll before the pages exist.
        List<FileInfo> all = page(page) == null ? null : page(page).videoItems;
        List<FileInfo> files = new ArrayList<>();
        if (all != null) {
            for (FileInfo f : all) {
                if (!f.isHeader) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    private RecyclerView grid(int page) {
        return (RecyclerView) page(page).getView().findViewById(R.id.recyclePhotoList);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theAlbumShowsVideosLockedVideosAndPhotosInGridsUnderDays() throws Exception {
        open();
        // Pages 0, 1 and 2 hold videos, locked videos and photos, counted from the album built by
        // camera().
        assertEquals(2, files(0).size());
        assertEquals(1, files(1).size());
        assertEquals(2, files(2).size());
        assertTrue(files(1).get(0).isProtect());
        assertEquals(4, ((android.support.v7.widget.GridLayoutManager) grid(0).getLayoutManager()).getSpanCount());
        // Item 0 of each page is a day header, so the first file cell is at adapter position 1.
        assertTrue(page(0).videoItems.get(0).isHeader);
        View cell = grid(0).findViewHolderForAdapterPosition(1).itemView;
        // 08:10 is the time part of the first front video's name, though the view is named for a
        // duration.
        assertEquals("08:10", ((TextView) cell.findViewById(R.id.tvVideoDuration)).getText().toString());
        assertEquals(albums.getString(R.string.front_album), ((TextView) cell.findViewById(R.id.tvWhere)).getText().toString());
        // The time and the camera stand apart in the cell's bar.
        assertTrue(cell.findViewById(R.id.tvVideoDuration).getRight() < cell.findViewById(R.id.tvWhere).getLeft());

        // A main screen turned while the camera's version is asked for crashes nothing when it answers.
        com.syvolin.car.mirror.activity.MainActivity main = TestApp.openMain(TestApp.PHONE);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        main.findViewById(R.id.ll_video).performClick();
        TestApp.recreate(main);
        // Waits a full second so a late answer to the version request reaches the recreated screen
        // before the test ends.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void editModeSelectsAllAndDeletesOnTheCameraAfterTheConfirmDialog() throws Exception {
        // Added on disk before opening, so the locked page must list two files.
        File extra = new File(CameraAlbumTest.album, "lock/front/20261214_070000.mp4");
        Files.write(extra.toPath(), new byte[100]);
        open();
        ((ViewPager) albums.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        waitFor(() -> files(1).size() == 2);
        // Edit mode turns the left text into Select all; tapping it selects every file on the
        // locked page, and delete asks first through the dialog.
        albums.editClick(albums.findViewById(R.id.tvEditCancle));
        assertEquals(albums.getString(R.string.select_all), ((TextView) albums.findViewById(R.id.tvBackSelect)).getText().toString());
        albums.backClick(albums.findViewById(R.id.tvBackSelect));
        tap(page(1).getView().findViewById(R.id.ivDeleteBtn));
        CommonDialogFragment dialog = TestApp.dialog(albums);
        assertNotNull(dialog);
        tap(dialog.getView().findViewById(R.id.btnDialogRight));
        waitFor(() -> files(1).isEmpty());
        // The delete reaches the album directory itself, while the videos page keeps its two
        // files.
        assertFalse(extra.exists());
        assertEquals(2, files(0).size());
    }

    @Test
    public void aTapOpensTheFileDownloadsItAndBackAsksBeforeDisconnecting() throws Exception {
        open();
        FileInfo video = files(0).get(0);
        File local = new File(FileUtils.getMediaDir(), video.fileName);
        // Removed first so the download starts from no local copy, and the file_exist toast then
        // shows the second tap saw the copy.
        local.delete();
        tap(grid(0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivAlbumItem));
        Intent view = shadowOf(albums).getNextStartedActivity();
        assertEquals(LocalAlbumViewActivity.class.getName(), view.getComponent().getClassName());
        LocalAlbumViewActivity page = TestApp.start(LocalAlbumViewActivity.class, view);
        Button download = (Button) page.findViewById(R.id.btnDownload);
        assertEquals(page.getString(R.string.download), download.getText().toString());
        tap(download);
        // The download counts as done once the local file has the album file's length and the
        // button reads Downloaded.
        waitFor(() -> local.exists() && local.length() == new File(CameraAlbumTest.album, video.filePath).length()
                && page.getString(R.string.downloaded).equals(download.getText().toString()));
        assertEquals(page.getString(R.string.download_success_video), ShadowToast.getTextOfLatestToast());
        tap(download);
        assertEquals(page.getString(R.string.file_exist, local.getPath()), ShadowToast.getTextOfLatestToast());

        // Back asks before leaving the camera; confirming finishes the album screen.
        albums.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialogFragment ask = TestApp.dialog(albums);
        assertNotNull(ask);
        tap(ask.getView().findViewById(R.id.btnDialogRight));
        assertTrue(albums.isFinishing());
    }
}
