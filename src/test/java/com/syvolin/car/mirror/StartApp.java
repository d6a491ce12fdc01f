/*
 * Walks the app's screens in launch order. Each pass builds the activity an intent names, drives
 * it through setup, and runs three seconds of queued main-looper work. It then prints the
 * activity's views and saves a picture of it. The intent that activity started becomes the next
 * pass's input, so the walk follows whatever path the app itself takes. The server, login and p2p
 * settings are made before the walk, because the splash screen reads them when it is built.
 */
package com.syvolin.car.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, from its launcher, and follows the screens it opens. Each
 * screen's views are printed and drawn to target/screens/. Run by the README's start command, not
 * by the tests. Without the carmirror.api setting the cloud stand-in is started with its sample
 * data; with -Dstart.account and -Dstart.password that account is logged in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = stub.NativeRecorder.class, instrumentedPackages = "com.syvolin.P2pRecorder")
public class StartApp {

    @Test
    public void start() throws Exception {
        String api = System.getProperty("carmirror.api");
        if (api == null || api.isEmpty()) {
            TestApp.cloud();
        }
        String account = System.getProperty("start.account");
        if (account != null && !account.isEmpty()) {
            TestApp.login(account, System.getProperty("start.password"));
        }
        stub.MediaStoreStandIn.install();
        // A carmirror.p2p given on the command line is kept; only an absent or empty one gets the
        // stubs/server/p2p default.
        if (System.getProperty("carmirror.p2p", "").isEmpty()) {
            System.setProperty("carmirror.p2p", "stubs/server/p2p");
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.syvolin.car.mirror", "com.syvolin.car.mirror.activity.SplashActivityV2");
        File dir = new File("target/screens");
        dir.mkdirs();
        // Ends when nothing was started, when the intent names no class, or after five screens, so
        // a screen that keeps restarting itself cannot loop forever.
        for (int step = 0; intent != null && intent.getComponent() != null && step < 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets delayed posts run before the screen is read, for example a timer that opens the
            // next screen.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            // A decor view that was never laid out has zero size, and createBitmap throws for
            // that, so such a screen is only printed.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Names start with the step, as in 1-MainActivity.png, so the files sort in visit
                // order.
                try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + type.getSimpleName() + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            // Takes the started intent off Robolectric's queue; it is null when the activity
            // started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Depth-first: a view that is not VISIBLE is skipped with all its children; a view with
     * neither id nor text is not printed, but its children still are, one level deeper.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
