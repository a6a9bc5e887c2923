package net.fennora.sytaren.permission;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.fragment.DangerShadeActionCallback;
import net.fennora.sytaren.system.LinkAccountTest;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionRequestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission guide on the phone as the link opens it when the head unit asks for the
 * permissions (MirrorOperateOnPhone, page 6): the float-window row is offered, "next" asks in the
 * phone's dialog layer and leads to the system's overlay settings for this app; back with the
 * overlay granted the row is done, but the guide stays while other permissions are missing, and
 * leaving it reports "not all granted".
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    private ActivityController<LinkAccountTest.PageHost> host;

    @After
    public void tearDown() {
        DialogFactory.setPhoneDialogLayer(null);
        LinkAccountTest.PageHost.end(host);
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
    }

    @Test
    public void floatWindowRowLeadsToOverlaySettingsAndLeavingReportsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test's start may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, ""); // refused: no SDK licence file (see EcStartTest)
        } catch (RuntimeException refused) {
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
            ThemeManager.get().init(app, null);
        }
        ShadowSettings.setCanDrawOverlays(false);
        host = Robolectric.buildActivity(LinkAccountTest.PageHost.class).setup();
        DialogContainer dialogs = new DialogContainer(host.get()); // the phone home's dialog layer (PhoneStandardRoot)
        host.get().addContentView(dialogs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DialogFactory.setPhoneDialogLayer(dialogs);

        List<String> shade = new ArrayList<>();
        DangerousPermissionFragment guide = new DangerousPermissionFragment();
        guide.setShadeAction(new DangerShadeActionCallback() {
            @Override
            public void onExecute(Bundle data) {
                shade.add("execute from " + data.getInt("from_which"));
            }

            @Override
            public void onBack(boolean permissionSuccess) {
                shade.add("back " + permissionSuccess);
            }
        });
        Bundle from = new Bundle();
        from.putInt("from_which", 2);
        ActivityBridge.getImpl().addFragment(guide, from);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(guide, ActivityBridge.getImpl().getTopFragment());
        RecyclerView rows = (RecyclerView) ((ViewGroup) guide.getView()).getChildAt(0);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("the float window row is the one to grant", 0, ((DangerPermissionAdapter) rows.getAdapter()).getPosition());

        guide.getView().findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View toSettings = dialogs.findViewById(R.id.tv_center_enter);
        assertNotNull("the phone dialog asks first", toSettings);
        toSettings.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true); // granted there; the rider comes back
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("notification and accessibility are still missing", guide, ActivityBridge.getImpl().getTopFragment());
        assertEquals("no row left to grant here", -1, ((DangerPermissionAdapter) rows.getAdapter()).getPosition());

        guide.onBackPressed();
        assertEquals(List.of("execute from 2", "back false"), shade);
    }

    /**
     * Two permission requests waiting in the request queue, the older one already granted: it is
     * answered at once and the queue goes on to the next one, which is answered too.
     */
    @Test
    public void requestQueuedBehindAGrantedOneIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            EcManager.getManager().preInit(app, ""); // refused: no SDK licence file (see EcStartTest)
        } catch (RuntimeException refused) {
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ReflectionHelpers.setStaticField(PermissionRequestManager.class, "instance", null); // a fresh, empty queue
        PermissionRequestManager manager = PermissionRequestManager.getManager();
        manager.resetListener();
        HandlerThread queue = ReflectionHelpers.getField(manager, "handlerThread");
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        shadowOf(queue.getLooper()).pause(); // both requests are queued before the queue runs
        manager.requestPermission(List.of(CheckingPermissionEntityUtils.getCheckingPermissionFromType(app, PermissionCheck.PERMISSION_CAMERA)),
                granted -> answers.add("camera " + granted));
        manager.requestPermission(List.of(CheckingPermissionEntityUtils.getCheckingPermissionFromType(app, PermissionCheck.PERMISSION_RECORDER)),
                granted -> answers.add("recorder " + granted));
        shadowOf(queue.getLooper()).unPause();
        assertEquals("camera true", answers.poll(10, TimeUnit.SECONDS));
        assertEquals("recorder true", answers.poll(10, TimeUnit.SECONDS));
    }
}
