/*
 * Drives the remote live view end to end under Robolectric, using the P2P stub server named by a
 * system property. Each test opens the main screen as the phone user and waits until the device
 * with the test IMEI is stored in Realm. It then selects the fourth tab, taps the remote button,
 * and starts the activity from the intent that click recorded. Readiness is judged by connected(),
 * which mixes private fields read by reflection with visible widgets, so renaming fields such as
 * isReceivingVideo breaks these tests. Tear-down closes the device link and resets the test app,
 * so each test starts from nothing.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.p2p.pppp_api.PPPP_APIs;
import com.syvolin.car.mirror.activity.AlbumActivity;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.activity.RemoteControlActivity;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import io.realm.Realm;

/** The live view over P2P, from the condition tab's remote button, against the stand-in camera device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = stub.NativeRecorder.class, instrumentedPackages = "com.syvolin.P2pRecorder")
public class LiveViewTest {

    /**
     * Set only by fromRemoteButton; tap(int), streaming(), screen() and connected() all read it,
     * so they work only after open() or fromRemoteButton has run.
     */
    private RemoteControlActivity live;

    @After
    public void tearDown() {
        // Runs after every test, including the lost-link test that already called it mid-test, and
        // before TestApp.reset so the link is down before the app state is cleared.
        PPPP_APIs.standInDeviceCloses();
        TestApp.reset();
    }

    private RemoteControlActivity open() throws Exception {
        // Set before the main screen opens, so the value is in place for everything started from
        // it.
        System.setProperty("carmirror.p2p", "stubs/server/p2p");
        MainActivity main = TestApp.openMain(TestApp.PHONE);
        // The remote button is tapped only after this poll finds the device record, so the live
        // view is never started before that row exists.
        waitFor(() -> Realm.getDefaultInstance().where(CarMirrorDevice.class).equalTo("imei", "861234567890123").findFirst() != null);
        return fromRemoteButton(main);
    }

    private RemoteControlActivity fromRemoteButton(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(3).select();
        // Tab index 3 was selected just above so this button is on screen; tap() would fail the
        // test on a hidden view.
        tap(main.findViewById(R.id.car_remote));
        // The click only records the intent in Robolectric; the activity is launched by hand
        // below, after checking which class it targets.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), intent.getComponent().getClassName());
        live = TestApp.start(RemoteControlActivity.class, intent);
        return live;
    }

    private boolean streaming() {
        return ReflectionHelpers.<Boolean>getField(live, "isReceivingVideo");
    }

    private void connected() throws Exception {
        // Connected means three things hold at once: video is being received, the view with id
        // root is gone, and the speed label has some text. waitFor keeps polling until all three
        // are true.
        waitFor(() -> streaming() && live.findViewById(R.id.root).getVisibility() == View.GONE
                && ((TextView) live.findViewById(R.id.network_speed)).getText().length() > 0);
    }

    private void tap(int id) {
        tap(live.findViewById(id));
    }

    /** A user's tap: only an enabled view on screen takes it. */
    private static void tap(View view) {
        // Fails the test instead of clicking a hidden or disabled view, which performClick alone
        // would accept.
        assertTrue(view.isEnabled() && view.isShown());
        view.performClick();
        // Runs the tasks the click posted to the main looper, so their effects are in place before
        // the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player's video surface. */
    private com.xiaomi.fastvideo.VideoGlSurfaceView screen() {
        com.xiaomi.fastvideo.VideoGlSurfaceView screen = null;
        View player = live.findViewById(R.id.videoPlayer);
        // The type test sits in the loop condition, so a player that is not a ViewGroup ends the
        // loop at once and null is returned; if several children match, the last one wins.
        for (int i = 0; player instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) player).getChildCount(); i++) {
            if (((android.view.ViewGroup) player).getChildAt(i) instanceof com.xiaomi.fastvideo.VideoGlSurfaceView) {
                screen = (com.xiaomi.fastvideo.VideoGlSurfaceView) ((android.view.ViewGroup) player).getChildAt(i);
            }
        }
        return screen;
    }

    @Test
    public void itConnectsAndTheFramesReachThePlayer() throws Exception {
        open();
        connected();
        assertNotNull(screen());
    }

    @Test
    public void theCamerasSwitchAndAMissingOneSaysSo() throws Exception {
        open();
        connected();
        // Right after connecting, the front camera is the selected one.
        assertTrue(live.findViewById(R.id.front_camera).isSelected());
        tap(R.id.back_camera);
        waitFor(() -> live.findViewById(R.id.back_camera).isSelected() && streaming());
        tap(R.id.mid_camera);
        // Choosing the mid camera yields the no-device toast, and the checks below expect the
        // stream to come back with the back camera still selected and needWaitVideoInfoChange
        // cleared.
        waitFor(() -> live.getString(R.string.remote_no_device).equals(ShadowToast.getTextOfLatestToast()));
        connected();
        assertTrue(!ReflectionHelpers.<Boolean>getField(live, "needWaitVideoInfoChange"));
        assertTrue(live.findViewById(R.id.back_camera).isSelected());
    }

    @Test
    public void listeningTogglesAndASnapshotIsSavedAndOpensInTheAlbum() throws Exception {
        open();
        connected();
        // Each time listening is on again the sound plays, and the video goes on all along.
        java.util.concurrent.atomic.AtomicInteger heard = new java.util.concurrent.atomic.AtomicInteger();
        // Counts every audio write the shadow track reports; the listener is global, so the
        // finally block removes it to keep it out of later tests.
        ShadowAudioTrack.OnAudioDataWrittenListener ear = (track, data, format) -> heard.incrementAndGet();
        ShadowAudioTrack.addAudioDataListener(ear);
        try {
            for (int i = 0; i < 5; i++) {
                // Each round takes a fresh baseline. For example, with 10 writes and 40 frames
                // before the tap, the wait needs more than 12 writes and more than 42 frames, so
                // both sound and video must advance while listening is on.
                int sounds = heard.get();
                long frames = screen().getFrameCount();
                tap(R.id.btnVoice);
                waitFor(() -> ReflectionHelpers.<Boolean>getField(live, "mIsListening") && heard.get() > sounds + 2
                        && screen().getFrameCount() > frames + 2);
                tap(R.id.btnVoice);
                waitFor(() -> !ReflectionHelpers.<Boolean>getField(live, "mIsListening"));
            }
        } finally {
            ShadowAudioTrack.removeAudioDataListener(ear);
        }
        // After five on/off rounds the retry panel must not be showing, so the link held
        // throughout.
        assertTrue(live.findViewById(R.id.rlRetry).getVisibility() != View.VISIBLE);

        tap(R.id.btnSnap);
        // Polls until the preference holds a path and that file has bytes, so the snapshot is
        // fully written before the path is checked.
        waitFor(() -> PreferenceUtil.getInstance().getString("last_remote_file_path") != null
                && new File(PreferenceUtil.getInstance().getString("last_remote_file_path")).length() > 0);
        File snap = new File(PreferenceUtil.getInstance().getString("last_remote_file_path"));
        assertEquals(new File(FileUtils.getMediaDir()), snap.getParentFile());
        tap(R.id.iv_preview);
        Intent album = shadowOf(live).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // Type 1 marks a snapshot here, while the recording test expects type 2.
        assertEquals(1, album.getIntExtra("last_record_or_snap_type", 0));
        assertEquals(snap.getPath(), album.getStringExtra("remote_file_path"));
    }

    @Test
    public void recordingWritesAVideoToTheMediaFolderAndATooShortOneIsDiscarded() throws Exception {
        open();
        connected();
        tap(R.id.btnRecord);
        // Read right after the start tap, before recording stops, so it names the file this
        // recording writes.
        String path = ReflectionHelpers.getField(live, "currentRecordPath");
        // The real sleep gives other threads wall-clock time, and idleFor moves the main looper
        // clock 3.5 s ahead, so this recording lasts long enough to be kept.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
        tap(R.id.btnRecord);
        File video = new File(path);
        assertTrue(video.length() > 0);
        assertEquals(new File(FileUtils.getMediaDir()), video.getParentFile());
        assertEquals(2, PreferenceUtil.getInstance().getInt("last_record_or_snap_type"));
        assertEquals(path, PreferenceUtil.getInstance().getString("last_remote_file_path"));

        // Start and stop with no clock advance in between, so this recording is too short: its
        // file is removed and the literal toast text is shown.
        tap(R.id.btnRecord);
        String shortOne = ReflectionHelpers.getField(live, "currentRecordPath");
        tap(R.id.btnRecord);
        assertTrue(!new File(shortOne).exists());
        assertEquals("录像时间过短,保存文件失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenAndBackThenALostLinkShowsItsErrorAndRetryReconnects() throws Exception {
        open();
        connected();
        // Robolectric does not rotate on its own, so after the landscape request the test sets the
        // qualifiers and calls onConfigurationChanged itself.
        tap(R.id.btnFullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        // The phone turns, and the screen, which handles the turn itself, is told.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        live.onConfigurationChanged(live.getResources().getConfiguration());
        assertEquals(View.VISIBLE, live.findViewById(R.id.rlFullScreen).getVisibility());
        // Back from full screen asks for portrait again and leaves the activity running, which the
        // isFinishing check confirms.
        live.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        org.robolectric.RuntimeEnvironment.setQualifiers("+port");
        live.onConfigurationChanged(live.getResources().getConfiguration());
        assertTrue(!live.isFinishing());

        // Dropping the link mid-session must surface the retry panel with an error text that
        // starts with the connect-fail string.
        PPPP_APIs.standInDeviceCloses();
        waitFor(() -> live.findViewById(R.id.rlRetry).getVisibility() == View.VISIBLE
                && ((TextView) live.findViewById(R.id.tvConnectError)).getText().toString().startsWith(live.getString(R.string.car_mirror_connect_fail)));
        // Retry must restore the stream by the same three-part test that connected() uses.
        tap(R.id.ivConnectRetry);
        connected();
    }

    @Test
    public void aWrongStoredPasswordIsReplacedByTheDevicePasswordFromTheCloud() throws Exception {
        // Repeats open() step by step so the stored password can be changed after the device syncs
        // and before the remote button is tapped.
        System.setProperty("carmirror.p2p", "stubs/server/p2p");
        MainActivity main = TestApp.openMain(TestApp.PHONE);
        waitFor(() -> Realm.getDefaultInstance().where(CarMirrorDevice.class).equalTo("imei", "861234567890123").findFirst() != null);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Realm only allows changes to a managed object inside a transaction, hence the begin and
        // commit around this write.
        realm.where(CarMirrorDevice.class).equalTo("imei", "861234567890123").findFirst().setPassword("outdated");
        realm.commitTransaction();
        fromRemoteButton(main);
        connected();
        // After the session connects, the stored password equals the value served for this IMEI,
        // so the wrong one was overwritten.
        assertEquals("cam12345", Realm.getDefaultInstance().where(CarMirrorDevice.class).equalTo("imei", "861234567890123").findFirst().getPassword());
    }
}
