package com.pelsano.ranyoumotorcycle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in on this machine, then the program in
 * Robolectric from its manifest (the Application, then the launcher activity), lets its own flow
 * run, and prints which screen shows with its visible texts; the screen is saved as
 * target/start-screen.png. Not a test: surefire runs it only when asked with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // A fixed port. Unlike TestLogin.start, nothing here sets the app's base URL, so the
        // program runs with the address it already has.
        BackendServer server = BackendServer.start(18080);
        try {
            Activity shown = launch();
            // At most five screen changes. Each one follows 3 seconds of main-looper time. A flow
            // that keeps redirecting stops after five, and the last screen built is the one
            // reported.
            for (int step = 0; step < 5; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
                // A start from the activity is recorded on the activity. A start from the
                // application context is recorded on the application, so both are checked.
                Intent next = shadowOf(shown).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(shown.getApplication()).getNextStartedActivity();
                }
                if (next == null) break;
                System.out.println("opens " + next.getComponent());
                // The next screen is built from the recorded intent so it keeps that intent's data
                // and extras.
                shown = Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
            report(shown);
        } finally {
            server.stop();
        }
    }

    static Activity launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no launcher");
        // If the manifest names several launchers, the first match is the one started.
        Intent intent = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        System.out.println("launcher " + found.get(0).activityInfo.name);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
        return c.setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    static void report(Activity shown) throws Exception {
        // Runs the tasks already due without moving the clock, so the screen shows its settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + shown.getClass().getName()
                + (shown.isFinishing() ? " (finishing)" : ""));
        View root = shown.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("texts:" + texts);
        // Before layout the decor view can measure 0, and createBitmap rejects a zero size. In
        // that case a 1080x1920 canvas is used.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and writing fails if target/ does not
        // exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    static void collect(View v, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all of its children. Texts are
        // collected depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }
}
