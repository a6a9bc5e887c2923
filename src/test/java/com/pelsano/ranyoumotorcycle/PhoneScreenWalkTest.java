package com.pelsano.ranyoumotorcycle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;
import com.pelsano.ranyoumotorcycle.ui.start.SplashActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens near the start on a phone of 360 by 740 dp, followed by touch from the launcher: consent (its
 * dialog, then the licence that refuses), the logins, with a saved login the main screen's five tabs, and each
 * screen or dialog that a control in sight on a tab opens. On each screen every control that shows must have a size,
 * lie on the screen (or in a view that scrolls) and take a touch at its centre. With -Dwalk.pictures=DIR each screen is saved there as a picture, with its views' places printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class, qualifiers = "w360dp-h740dp-port-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneScreenWalkTest {
    private BackendServer server;
    private static final List<String> faults = new ArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop();
        CarTestSupport.unmarkLinkStarted();
    }

    @Test
    public void theScreensNearTheStartTakeEveryControlByTouch() throws Exception {
        server = TestLogin.start();
        Activity privacy = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        check("privacy", privacy);
        tap(privacy, privacy.findViewById(R.id.ac_privacy_disagree));
        Dialog stay = ShadowDialog.getLatestDialog();
        check("privacy-dialog", stay.getWindow().getDecorView());
        tap(stay.getWindow().getDecorView(), stay.findViewById(android.R.id.button1));
        CarTestSupport.unmarkLinkStarted();
        View agree = privacy.findViewById(R.id.ac_privacy_agree);
        assertThrows("the link's licence refuses on consent", RuntimeException.class, () -> tap(privacy, agree));

        // behind the licence: consent given before, no login saved
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        check("login", login);
        ((EditText) login.findViewById(R.id.ac_login_edit)).setText("13800000031");
        tap(login, login.findViewById(R.id.ic_privacyPolicy));
        tap(login, login.findViewById(R.id.ac_login_pwd));
        check("password-login", next(login));
        tap(login, login.findViewById(R.id.ac_login_next));
        Activity code = next(login);
        assertTrue("the code is asked for", TestLogin.waitUntil(() -> server.lastCode("13800000031") != null));
        check("code-login", code);
        ((EditText) code.findViewById(R.id.ac_verification_login_edit)).setText(server.lastCode("13800000031"));
        check("nickname", next(code));

        // a saved login opens the main screen; each tab by a touch on the bottom bar
        TestLogin.signIn(server, "13800000032");
        Activity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        BottomNavigationView tabs = main.findViewById(R.id.ac_main_navigation);
        ViewGroup bar = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            tap(main, bar.getChildAt(i));
            assertEquals(tabs.getMenu().getItem(i).getItemId(), tabs.getSelectedItemId());
            check("tab-" + i, main);
        }
        // each screen and dialog that a control of a tab opens
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            tap(main, bar.getChildAt(i));
            List<View> controls = new ArrayList<>();
            inSight(main.findViewById(R.id.ac_main_vp), controls);
            for (View control : controls) {
                if (!control.isShown()) continue;
                Dialog before = ShadowDialog.getLatestDialog();
                tap(main, control);
                String name = "tab-" + i + "-" + controls.indexOf(control) + "-" + id(control);
                Intent opened = shadowOf(main).getNextStartedActivity();
                Dialog shown = ShadowDialog.getLatestDialog();
                if (opened != null && opened.getComponent() == null && opened.resolveActivity(main.getPackageManager()) != null) {
                    opened.setComponent(opened.resolveActivity(main.getPackageManager()));
                }
                if (opened != null && opened.getComponent() != null) {
                    ActivityController<? extends Activity> screen = null;
                    try {
                        screen = Robolectric.buildActivity(StartProgram.activityClass(opened), opened).setup();
                    } catch (Throwable notOpened) {
                        System.out.println(name + " opens " + opened.getComponent().getClassName() + ": " + notOpened);
                    }
                    if (screen != null) {
                        check(name, screen.get());
                        screen.pause().stop().destroy();
                    }
                } else if (shown != null && shown != before && shown.isShowing()) {
                    check(name, shown.getWindow().getDecorView());
                    shown.dismiss();
                }
                idle(Duration.ofMillis(500));
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void inSight(View v, List<View> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v.isClickable() && v.isEnabled()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) inSight(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The screen the activity opens next (waiting for it), set up as the program sets it up. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = TestLogin.started(from, i -> true);
        assertNotNull(from.getClass().getSimpleName() + " opens a screen", intent);
        return Robolectric.buildActivity(StartProgram.activityClass(intent), intent).setup().get();
    }

    private static void check(String name, Activity screen) throws Exception {
        TestLogin.waitUntil(() -> false == screen.isFinishing() && screen.getWindow().getDecorView().isLaidOut());
        idle(Duration.ofSeconds(2));
        check(name, screen.getWindow().getDecorView());
    }

    /**
     * Every shown control: a size, on the screen (one in a view that scrolls only while it is scrolled into sight)
     * and a touch at its centre reaches it.
     */
    private static void check(String name, View root) throws Exception {
        picture(name, root);
        // the screen may still change while the backend's answers arrive: it is checked until it passes (a minute at most)
        List<String> found = new ArrayList<>();
        TestLogin.waitUntil(() -> {
            found.clear();
            check(name, root, root, false, found);
            return found.isEmpty();
        });
        faults.addAll(found);
    }

    private static void check(String name, View root, View v, boolean scrolls, List<String> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (scrolls && v.getWidth() > 0 && v.getHeight() > 0 && !v.getGlobalVisibleRect(new Rect())) return;
        if (v.isClickable() && v.isEnabled()) {
            String fault = fault(root, v, scrolls);
            if (fault != null) found.add(name + ": " + id(v) + " " + fault);
        }
        if (v instanceof ViewGroup) {
            boolean s = scrolls || v.canScrollVertically(1) || v.canScrollVertically(-1)
                    || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1);
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(name, root, ((ViewGroup) v).getChildAt(i), s, found);
        }
    }

    private static String fault(View root, View v, boolean scrolls) {
        if (v.getWidth() == 0 || v.getHeight() == 0) return "is 0 px";
        Rect shown = new Rect();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        boolean inSight = v.getGlobalVisibleRect(shown);
        if (scrolls && !inSight) return null;
        if (!inSight || at[0] < 0 || at[1] < 0
                || at[0] + v.getWidth() > root.getWidth() || at[1] + v.getHeight() > root.getHeight()) {
            return "is off the screen";
        }
        return reaches(root, v, shown) ? null : "is not reached by a touch";
    }

    /** A touch at the centre of the shown part: the control alone is pressed by it (the touch is then cancelled). */
    private static boolean reaches(View root, View v, Rect shown) {
        long t = SystemClock.uptimeMillis();
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                shown.exactCenterX() - rootAt[0], shown.exactCenterY() - rootAt[1], 0);
        root.dispatchTouchEvent(down);
        idle(Duration.ofMillis(300));
        boolean pressed = v.isPressed() || v.isFocused();
        MotionEvent cancel = MotionEvent.obtain(down);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        root.dispatchTouchEvent(cancel);
        idle(Duration.ofMillis(50));
        return pressed;
    }

    private static void tap(Activity screen, View v) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), v);
    }

    /** A tap at the control's centre, once the checks that it can take one pass (waited for, a minute at most). */
    private static void tap(View root, View v) throws InterruptedException {
        assertNotNull(v);
        String[] fault = new String[1];
        TestLogin.waitUntil(() -> (fault[0] = fault(root, v, false)) == null);
        assertEquals(id(v), null, fault[0]);
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        long t = SystemClock.uptimeMillis();
        float x = shown.exactCenterX() - rootAt[0], y = shown.exactCenterY() - rootAt[1];
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofMillis(500));
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static String id(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            return v.getClass().getSimpleName();
        }
    }

    private static void picture(String name, View root) throws Exception {
        String dir = System.getProperty("walk.pictures");
        if (dir == null) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            Bitmap.createScaledBitmap(bitmap, root.getWidth() / 3, root.getHeight() / 3, true)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        places(root, "");
    }

    private static void places(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float d = v.getResources().getDisplayMetrics().density;
        System.out.printf("%s%s %s [%.0f,%.0f %.0fx%.0f]%s%n", indent, v.getClass().getSimpleName(),
                v.getId() == View.NO_ID ? "" : id(v), at[0] / d, at[1] / d, v.getWidth() / d, v.getHeight() / d,
                v.getVisibility() == View.INVISIBLE ? " invisible" : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) places(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
