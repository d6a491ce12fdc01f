/*
 * Checks two rules under the camera screens without a device or network. The Wi-Fi list adapter
 * puts saved camera networks first and marks them, using scan results built by CameraAlbumTest's
 * helper. Camera file entries parsed by Gson get their name, kind, protection and lens from their
 * path and flags once fixData has run.
 */
package com.syvolin.car.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.syvolin.car.mirror.adapter.WifiListAdapter;
import com.syvolin.car.mirror.db.CameraWifi;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.model.FileListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules under the camera screens: the order of the networks and the kinds of the camera's files. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Test
    public void knownCameraNetworksComeFirstAndAreTickedAndARefreshKeepsThatOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // The theme is set before getView inflates any row, so the rows are inflated under the
        // app's theme.
        app.setTheme(R.style.AppTheme);
        ScanResult a = CameraAlbumTest.network("Cam_A", "10:fa:ce:00:00:0a");
        ScanResult b = CameraAlbumTest.network("Cam_B", "10:fa:ce:00:00:0b");
        ScanResult c = CameraAlbumTest.network("Cam_C", "58:70:c6:00:00:0c");
        // The saved list holds C before B, yet the expected order is B, C, A. Saved networks lead
        // in scan order, not saved order, and the unsaved A goes last.
        List<CameraWifi> known = Arrays.asList(new CameraWifi("Cam_C", c.BSSID, "12345678"), new CameraWifi("Cam_B", b.BSSID, "12345678"));
        WifiListAdapter adapter = new WifiListAdapter(app, new ArrayList<>(Arrays.asList(a, b, c)), known);
        assertEquals(Arrays.asList(b, c, a), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
        FrameLayout parent = new FrameLayout(app);
        // Row 0 is B, a saved network, so its tick shows. Row 2 is the unsaved A, so its tick is
        // gone.
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.ivMatch).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.ivMatch).getVisibility());

        // A refresh with C and A replaces the whole list. The count drops to two, and C leads
        // again because it is still saved.
        adapter.notifyDataSetChanged(new ArrayList<>(Arrays.asList(c, a)));
        assertEquals(2, adapter.getCount());
        assertEquals(c, adapter.getItem(0));
    }

    @Test
    public void cameraFilesTakeTheirKindFromTheirNameAndTheirFlags() {
        // The first entry has no fileName, so its name has to come from the tail of filePath. The
        // second entry carries its own name and has no protect flag.
        FileListModel list = new Gson().fromJson("{\"filelist\":["
                + "{\"filePath\":\"/lock/front/20261216_081000.MP4\",\"createTime\":1765872600000,\"camera\":\"front\",\"protect\":true},"
                + "{\"filePath\":\"/back/20261216_081500.jpg\",\"fileName\":\"20261216_081500.jpg\",\"camera\":\"back\"}]}", FileListModel.class);
        FileInfo video = list.filelist.get(0);
        FileInfo photo = list.filelist.get(1);
        // fixData runs before any getter, because the video's fileName is absent from the JSON and
        // is only filled in here.
        video.fixData();
        photo.fixData();
        assertEquals("20261216_081000.MP4", video.fileName);
        // The video is protect true and camera front. The jpg has neither flag, so its kind,
        // protection and lens all come out the other way.
        assertTrue(video.isVideo() && video.isProtect() && video.isFromFront() && !video.isFromBack());
        assertFalse(photo.isVideo() || photo.isProtect() || photo.isFromFront());
        assertTrue(photo.isFromBack());
        assertEquals("image", photo.getType());
    }
}
