/*
 * Runs the app by hand instead of checking it. It starts the MQTT broker on a free loopback port
 * and points EnvConfig.mqttUrl at it, launches the splash, accepts any permission prompt, grants
 * the permissions and resumes, then builds the main screen from the intent the splash starts.
 * After three seconds it prints the visible texts of the main window and of any dialog over it,
 * and writes a PNG of the window to target/main-screen.png. collectTexts walks the view tree
 * depth-first, and savePng draws the decor view into a bitmap.
 */
package com.solvovia.ibuxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.backend.BackendServer;
import com.solvovia.ibuxing.ui.main.activity.MainActivity;
import com.solvovia.ibuxing.ui.main.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): the backend stand-in and the MQTT broker on
 * loopback, then the app from its launcher under Robolectric, the device here. The user allows the
 * permissions; once the main screen is up its texts are printed and a PNG of it is written.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        int brokerPort;
        // Port 0 makes the system pick a free port, which is released at once so the broker can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            brokerPort = free.getLocalPort();
        }
        BackendServer.startBroker(brokerPort);
        EnvConfig.mqttUrl = "tcp://127.0.0.1:" + brokerPort;
        System.out.println("backend stand-in: " + EnvConfig.serverUrl + ", broker: " + EnvConfig.mqttUrl);
        try {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            SplashActivity splash = controller.get();
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (prompt != null && prompt.isShowing()) {
                System.out.println("permission prompt: " + ((TextView) prompt.findViewById(R.id.content)).getText());
                // Confirming the prompt starts the permission screen, whose intent the wait below
                // passes over.
                prompt.findViewById(R.id.btnOk).performClick();
            }
            grantPermissions();
            // Resuming after the grant lets the splash carry on with the permissions in place.
            controller.pause().resume();
            // The splash's own jump, not the permission screen that the prompt started.
            Intent[] next = new Intent[1];
            waitUntil(() -> {
                // getNextStartedActivity consumes each start, so starts of anything other than
                // MainActivity are dropped while polling.
                Intent started = shadowOf(splash).getNextStartedActivity();
                if (started != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) next[0] = started;
                return next[0] != null;
            });
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            // The deadline is in wall time and gives the main screen three seconds to load and
            // show its dialogs before the snapshot.
            long end = System.currentTimeMillis() + 3000;
            waitUntil(() -> System.currentTimeMillis() > end);

            StringBuilder texts = new StringBuilder();
            collectTexts(main.getWindow().getDecorView(), texts);
            System.out.println("main screen (" + main.getClass().getSimpleName() + "):" + texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                StringBuilder dialogTexts = new StringBuilder();
                collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.println("dialog over it:" + dialogTexts);
            }
            File png = new File("target/main-screen.png");
            savePng(main, png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            // The broker is stopped even if the start fails.
            BackendServer.stopBroker();
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Both sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which a window not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The parent directory is created if needed, relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
