package net.fennora.sytaren.baidumap;

import android.content.Context;

import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.utils.L;

/**
 * Guards a running Baidu navigation: leaving the map while it runs asks first whether to end it,
 * and a route that was planned but is no longer guided can be taken up again.
 */
public class MapInterruptController {
    private static final String TAG = "MapInterruptController";
    private static volatile MapInterruptController instance;
    private MirrorStandardDialog dialog;

    public static MapInterruptController getInstance() {
        // Double-checked locking; volatile makes the fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (MapInterruptController.class) {
                if (instance == null) {
                    instance = new MapInterruptController();
                }
            }
        }
        return instance;
    }

    /**
     * true while a navigation runs: the leave is held back and the rider is asked whether to end
     * the navigation (ending it stops the engine). false when nothing is guided.
     */
    public boolean isInterruptBaiduMap(Context context) {
        // Nothing is guided, so the caller may leave at once.
        if (!BMapBridge.get().isNavigation()) {
            return false;
        }
        L.d(TAG, "navigation running, ask before leaving");
        // Only the confirm answer stops the navigation.
        showDialog(context, "正在导航中", "是否结束导航？", new MirrorStandardDialog.OnActionListener() {
            @Override
            public void onEnterClick() {
                BMapBridge.get().stopNavigation(BMapBridge.StopType.CLICK);
            }
        });
        // true even when no dialog could be shown, because another was open or creation failed.
        return true;
    }

    /**
     * When the last planned route is not being guided, asks whether to continue it; the listener
     * hears the answer. Does nothing while a navigation runs or with no route.
     */
    public void isContinueBaiduMap(MirrorStandardDialog.OnActionListener listener) {
        BMapBridge.RoutePlanInfo last = BMapBridge.get().getLastRoutePlan();
        // Not offered during a navigation or without a destination.
        if (BMapBridge.get().isNavigation() || last == null || last.endNode == null) {
            return;
        }
        // A nameless destination is asked about without a name.
        String name = last.endNode.name == null ? "" : last.endNode.name;
        showDialog(null, "继续导航", "是否继续前往" + name + "？", listener);
    }

    private void showDialog(Context context, String title, String content, MirrorStandardDialog.OnActionListener listener) {
        // Only one dialog at a time. A request while one is open is dropped, and its listener is
        // never called.
        if (dialog != null) {
            return;
        }
        MirrorStandardDialog d = context == null ? DialogFactory.createDialog(MirrorStandardDialog.class)
                : DialogFactory.createDialog(context, MirrorStandardDialog.class);
        if (d == null) {
            return;
        }
        dialog = d;
        d.setTitle(title);
        d.setContent(content);
        d.setActionListener(listener);
        // Clearing the field on dismiss lets the next request show a dialog.
        d.setOnDismissListener(di -> dialog = null);
        d.show();
    }
}
