/*
 * Checks how MediaInfoUtil reads the phone's media folder. It lists pictures and videos by kind
 * and leaves out a file made in the app cache. Each entry carries the midnight of its own day in
 * dayTime and its day of year in createDayOfYear. The combined list comes newest first.
 */
package com.syvolin.car.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.MediaInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** The rule the local album rests on: the phone's media, newest first, each stamped with its day. */
@RunWith(RobolectricTestRunner.class)
public class AlbumRulesTest {

    @Test
    public void mediaComeNewestFirstEachWithTheMidnightOfItsDay() throws Exception {
        stub.MediaStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        Calendar day = Calendar.getInstance();
        // The 23:30 picture and the 00:10 video sit at the two ends of one day, so both must
        // truncate to the same midnight.
        day.set(2026, Calendar.DECEMBER, 15, 23, 30, 0);
        LocalAlbumTest.picture("late.jpeg", day.getTimeInMillis());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 10);
        LocalAlbumTest.video("early.mp4", day.getTimeInMillis());
        // One day after the video, so next.jpeg is the newest entry and falls on a different day.
        day.add(Calendar.DATE, 1);
        LocalAlbumTest.picture("next.jpeg", day.getTimeInMillis());
        // Made in the cache directory, and the count of two photos shows it is not listed.
        new File(app.getCacheDir(), "elsewhere.jpeg").createNewFile();

        List<FileInfo> photos = MediaInfoUtil.getAllImgMediaInfo(app, FileUtils.getMediaDir());
        List<FileInfo> videos = MediaInfoUtil.getAllVideoMediaInfo(app, FileUtils.getMediaDir());
        assertEquals(2, photos.size());
        assertEquals(1, videos.size());
        // Order within photos is not relied on: late is found by name, and next is whichever entry
        // remains.
        FileInfo late = "late.jpeg".equals(photos.get(0).fileName) ? photos.get(0) : photos.get(1);
        FileInfo next = photos.get(0) == late ? photos.get(1) : photos.get(0);
        assertEquals(late.dayTime, videos.get(0).dayTime);
        assertEquals(late.createDayOfYear, videos.get(0).createDayOfYear);
        assertNotEquals(next.dayTime, late.dayTime);
        day.set(2026, Calendar.DECEMBER, 15, 0, 0, 0);
        // Compared in whole seconds because the Calendar keeps the current millisecond part; the
        // expected value is the midnight that starts that day.
        assertEquals(day.getTimeInMillis() / 1000, late.dayTime / 1000);

        // The mine tab's newest three, across both kinds.
        List<FileInfo> all = MediaInfoUtil.getAllMediaInfo(app, FileUtils.getMediaDir());
        // Newest first across both kinds: next.jpeg a day later, then late.jpeg at 23:30, then
        // early.mp4 at 00:10.
        assertEquals("next.jpeg", all.get(0).fileName);
        assertEquals("late.jpeg", all.get(1).fileName);
        assertEquals("early.mp4", all.get(2).fileName);
    }
}
