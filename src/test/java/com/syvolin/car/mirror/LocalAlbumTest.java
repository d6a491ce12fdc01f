/*
 * Builds a media folder of known files and drives the album screens through it. open() empties the
 * folder, writes three JPEG photos and one copied MP4 with chosen modified times, opens the mine
 * tab and taps the album row. It then waits until the photo page lists three files and the video
 * page one. Pages are reached by reflection through the pager adapter's fragments map, and items()
 * strips the day-header rows. The tests check grouping, select-all delete, the paged viewer, the
 * video player and the share panel, and TestApp.reset clears state after each one.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.mirror.activity.AlbumActivity;
import com.syvolin.car.mirror.activity.LocalAlbumViewActivity;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.fragment.PhotoFragment;
import com.syvolin.car.mirror.fragment.SharePicFragment;
import com.syvolin.car.mirror.fragment.VideoFragment;
import com.syvolin.car.mirror.fragment.YiPlayerFragment;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The local album, its viewer and player, and sharing, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    /**
     * 24 × 3,600,000 = 86,400,000 ms in one day; 3600_000L is a long, so the product is computed
     * as long.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * Set by open() and set again in the player test by a second start; photos() and videos() read
     * its pager adapter.
     */
    private AlbumActivity album;

    @After
    public void tearDown() {
        TestApp.reset();
    }

    /**
     * Writes a 64×48 bitmap filled with one solid color as a JPEG at quality 90, creating the
     * media folder if needed. It then backdates the file so each test controls which day the photo
     * belongs to.
     */
    static File picture(String name, long time) throws Exception {
        File file = new File(FileUtils.getMediaDir(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    static File video(String name, long time) throws Exception {
        File file = new File(FileUtils.getMediaDir(), name);
        file.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws FileAlreadyExistsException if the target
        // exists, which is why open() empties the folder before any copy.
        Files.copy(Paths.get("src/main/res/raw/scan_wifi_guide.mp4"), file.toPath());
        file.setLastModified(time);
        return file;
    }

    /** Three photos over two days and a 3.2 s video in the media folder, then the album from the mine tab. */
    private AlbumActivity open() throws Exception {
        // listFiles returns null when the folder does not exist yet, and that case is treated as
        // empty. Deleting leftovers keeps the expected counts exact.
        File[] left = new File(FileUtils.getMediaDir()).listFiles();
        for (File f : left == null ? new File[0] : left) {
            f.delete();
        }
        // Two photos are one minute apart, and the third is two days older, so it lands on a
        // different day from both.
        long now = System.currentTimeMillis();
        picture("img_1.jpeg", now - 60_000);
        picture("img_2.jpeg", now - 120_000);
        picture("img_3.jpeg", now - 2 * DAY);
        video("record_1.mp4", now - 30_000);
        MainActivity main = TestApp.openMain(TestApp.PHONE);
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        // The album row is clicked only once roundImg3 is visible on the mine tab.
        waitFor(() -> main.findViewById(R.id.roundImg3).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_album).performClick();
        // TestApp.next supplies the intent that the click on rl_album recorded.
        album = TestApp.start(AlbumActivity.class, TestApp.next(main));
        // Counts exclude header rows via items(), so 3 and 1 are file counts only.
        waitFor(() -> items(photos().videoItems).size() == 3 && items(videos().videoItems).size() == 1);
        return album;
    }

    private PhotoFragment photos() {
        return (PhotoFragment) fragment(0);
    }

    private VideoFragment videos() {
        return (VideoFragment) fragment(1);
    }

    private Fragment fragment(int index) {
        // fragments maps page index to fragment: index 0 is cast to the photo page and index 1 to
        // the video page.
        java.util.Map<Integer, Fragment> pages = ReflectionHelpers.getField(ReflectionHelpers.getField(album, "mPagerAdapter"), "fragments");
        return pages.get(index);
    }

    private static List<FileInfo> items(List<FileInfo> all) {
        List<FileInfo> files = new ArrayList<>();
        for (FileInfo f : all) {
            // Day headings share one list with the files and are told apart only by isHeader.
            if (!f.isHeader) {
                files.add(f);
            }
        }
        return files;
    }

    private static void tap(View view) {
        // Unlike the live-view test's tap, this one does not check that the view is enabled or
        // shown.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void theAlbumGroupsPhotosAndVideosByDayAndShowsVideoLengths() throws Exception {
        open();
        RecyclerView grid = (RecyclerView) photos().getView().findViewById(R.id.recyclePhotoList);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 5 rows are 3 photos plus 2 day headers. Headers at index 0 and 3 mean two photos fall
        // under the first day and one under the second.
        assertEquals(5, photos().videoItems.size());
        assertTrue(photos().videoItems.get(0).isHeader && photos().videoItems.get(3).isHeader);
        RecyclerView videoGrid = (RecyclerView) videos().getView().findViewById(R.id.recyclePhotoList);
        // The holder at position 1, the first video after its header, may not be bound yet, so the
        // test polls for it before reading the duration label.
        waitFor(() -> videoGrid.findViewHolderForAdapterPosition(1) != null);
        assertEquals("00:03", ((TextView) videoGrid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvVideoDuration)).getText().toString());
    }

    @Test
    public void editModeSelectsAllPhotosAndDeletesThemAfterTheConfirmDialog() throws Exception {
        open();
        // Both handlers are called directly on the activity; afterwards chooseItems must hold
        // exactly the three photos and no header.
        album.editClick(album.findViewById(R.id.tvEditCancle));
        album.backClick(album.findViewById(R.id.tvBackSelect));
        List<FileInfo> chosen = ReflectionHelpers.getField(photos(), "chooseItems");
        assertEquals(3, chosen.size());
        for (FileInfo f : chosen) {
            assertFalse(f.isHeader);
        }
        tap(photos().getView().findViewById(R.id.ivDeleteBtn));
        // The delete button opens a confirm dialog, and its right button confirms. Only the photo
        // page's choices are deleted, so the video file stays.
        tap(TestApp.dialog(album).getView().findViewById(R.id.btnDialogRight));
        waitFor(() -> items(photos().videoItems).isEmpty());
        assertFalse(new File(FileUtils.getMediaDir(), "img_1.jpeg").exists());
        assertTrue(new File(FileUtils.getMediaDir(), "record_1.mp4").exists());
    }

    @Test
    public void aTapOpensTheViewerAtThatItemWhichPagesDeletesAndShares() throws Exception {
        open();
        RecyclerView grid = (RecyclerView) photos().getView().findViewById(R.id.recyclePhotoList);
        // Adapter position 2 is the second photo, because position 0 is the header, so the viewer
        // opens on 2/3.
        tap(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivAlbumItem));
        LocalAlbumViewActivity viewer = TestApp.start(LocalAlbumViewActivity.class, shadowOf(album).getNextStartedActivity());
        assertEquals("2/3", viewer.getTitle().toString());
        ((ViewPager) viewer.findViewById(R.id.mViewPager)).setCurrentItem(2);
        assertEquals("3/3", viewer.getTitle().toString());

        viewer.onMenuItemClick(viewer.findViewById(R.id.share));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(viewer.getFragmentManager().findFragmentByTag("SharePicFragment"));

        // Deleting from the viewer removes the current page's file, which is img_3 at index 2,
        // then finishes the viewer. Back in the album, the photo page drops to two files.
        viewer.onMenuItemClick(viewer.findViewById(R.id.delete));
        shadowOf(Looper.getMainLooper()).idle();
        tap(TestApp.dialog(viewer).getView().findViewById(R.id.btnDialogRight));
        assertTrue(viewer.isFinishing());
        assertFalse(new File(FileUtils.getMediaDir(), "img_3.jpeg").exists());
        waitFor(() -> items(photos().videoItems).size() == 2);
    }

    @Test
    public void theVideoPlayerShowsTheThumbnailUntilPlayPausesAndSharesThroughTheChooser() throws Exception {
        open();
        // As the live view's preview opens a recording: the album goes straight to that file.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                new File(FileUtils.getMediaDir(), "record_1.mp4").getPath()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3200, 0));
        // These extras match what the live view stores after a recording: type 2 and the file
        // path. The album then passes straight to the viewer with that file alone, hence the 1/1
        // title.
        album = TestApp.start(AlbumActivity.class, new Intent().putExtra("last_record_or_snap_type", 2)
                .putExtra("remote_file_path", new File(FileUtils.getMediaDir(), "record_1.mp4").getPath()));
        LocalAlbumViewActivity viewer = TestApp.start(LocalAlbumViewActivity.class, shadowOf(album).getNextStartedActivity());
        assertEquals("1/1", viewer.getTitle().toString());
        YiPlayerFragment player = null;
        // If more than one player fragment is attached, the last one found is kept.
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f instanceof YiPlayerFragment) {
                player = (YiPlayerFragment) f;
            }
        }
        assertNotNull(player);
        View page = player.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivVdThum).getVisibility());
        // Play hides the thumbnail and the play overlay; tapping app_video_play then pauses, which
        // brings the overlay back and sets the play-arrow icon.
        tap(page.findViewById(R.id.video_play));
        waitFor(() -> page.findViewById(R.id.ivVdThum).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.video_play).getVisibility());
        tap(page.findViewById(R.id.app_video_play));
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_play).getVisibility());
        // getCreatedFromResId shows which drawable resource the icon was loaded from.
        assertEquals(R.drawable.ic_play_arrow_white_24dp,
                shadowOf(((ImageView) page.findViewById(R.id.app_video_play)).getDrawable()).getCreatedFromResId());

        tap(page.findViewById(R.id.app_video_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());

        viewer.onMenuItemClick(viewer.findViewById(R.id.share));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose type is video/mp4, the type used for sharing the
        // recording.
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void sharingSaysWhenAClientIsMissingAndMoreListsTheAppsForTheFile() throws Exception {
        File photo = picture("img_share.jpeg", System.currentTimeMillis());
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.gallery";
        app.activityInfo.name = "org.example.gallery.Share";
        app.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "org.example.gallery";
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "org.example.gallery";
        installed.applicationInfo = app.activityInfo.applicationInfo;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app);

        // The user is logged in before the viewer is started.
        TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
        // Starts the viewer directly with one image entry built by one(), at position 0.
        LocalAlbumViewActivity host = TestApp.start(LocalAlbumViewActivity.class, new Intent()
                .putExtra("fromP2PRemoteActivity", true).putExtra("position", 0).putExtra("allVideos", one(photo)));
        // Opens the share panel through the static helper; it is added to the framework fragment
        // manager under the SharePicFragment tag.
        SharePicFragment.shareFilePath(host, photo.getPath(), "album");
        shadowOf(Looper.getMainLooper()).idle();
        View panel = host.getFragmentManager().findFragmentByTag("SharePicFragment").getView();
        tap(panel.findViewById(R.id.btnWeixin));
        // Each toast is checked right after its own tap, because getTextOfLatestToast only returns
        // the most recent one.
        assertEquals(host.getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
        tap(panel.findViewById(R.id.btnQQ));
        assertEquals(host.getString(R.string.qq_client_inavailable), ShadowToast.getTextOfLatestToast());
        tap(panel.findViewById(R.id.btnMore));
        View more = host.getFragmentManager().findFragmentByTag("ShareMoreFragment").getView();
        GridView apps = (GridView) more.findViewById(R.id.gridView);
        // At least one entry is expected, since the app registered above resolves the image share
        // intent.
        assertTrue(apps.getAdapter().getCount() >= 1);
    }

    /**
     * Builds a one-item list for the viewer's allVideos extra, with type set to image.
     */
    private static ArrayList<FileInfo> one(File file) {
        FileInfo info = new FileInfo();
        info.filePath = file.getPath();
        info.fileName = file.getName();
        info.type = "image";
        ArrayList<FileInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }
}
