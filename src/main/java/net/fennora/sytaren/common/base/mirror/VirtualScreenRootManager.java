/*
 * A process-wide singleton that maps display ids to their VirtualScreenRoot. clearStack and
 * release defer their work to the main thread. release removes the root, destroys it, drops that
 * display's cached VirtualContexts and asks for garbage collection.
 */
package net.fennora.sytaren.common.base.mirror;

import android.view.View;

import java.util.Hashtable;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.utils.L;

public class VirtualScreenRootManager {
    /**
     * volatile lets the double-checked locking in get() publish a fully built instance to other
     * threads.
     */
    private static volatile VirtualScreenRootManager instance;

    /**
     * put replaces an earlier root for the same id without calling onDestroy on it.
     */
    private final Map<Integer, VirtualScreenRoot> roots;

    private VirtualScreenRootManager() {
        roots = new Hashtable<>();
    }

    public static VirtualScreenRootManager get() {
        if (instance == null) {
            synchronized (VirtualScreenRootManager.class) {
                if (instance == null) {
                    instance = new VirtualScreenRootManager();

                }
            }
        }
        return instance;
    }

     public void addVirtualScreenRoot(int displayId, VirtualScreenRoot root) {
        roots.put(displayId, root);
    }

    /**
     * 在主线程清空该displayId对应的VirtualScreenRootView的栈
     * @param displayId displayId
     */
     public void clearStack(int displayId) {
        // The root is looked up when the task runs on the main thread, not at call time.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            VirtualScreenRoot virtualScreenRoot = roots.get(displayId);
            L.d("VirtualScreenRootManager", "clearStack() displayId:" + displayId + ", root:" + virtualScreenRoot);
            if (virtualScreenRoot != null) {
                    View contentView = virtualScreenRoot.getContentView();
                    // Only a VirtualScreenRootView content view has a stack to clear; any other
                    // content is left alone.
                    if (contentView instanceof VirtualScreenRootView) {
                        VirtualScreenRootView virtualView = (VirtualScreenRootView) contentView;
                        virtualView.clearStack();
                    }

            }
        });
    }

     public VirtualScreenRoot getVirtualScreenRoot(int displayId) {
        return roots.get(displayId);
    }

     public View getVirtualScreenRootView(int displayId) {
        VirtualScreenRoot root = roots.get(displayId);
        return root == null ? null : root.getContentView();
    }

    public void release() {
        // Releases the display that MediaProjectService reports as its default.
        int displayId = MediaProjectService.getInstance().getDefaultDisplayId();
        release(displayId);
    }

     public void release(final int displayId) {
         L.ps("VirtualScreenRootManager", "release() displayId:" + displayId);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // This is the same class lock that get() uses, so releases run one at a time.
            synchronized (VirtualScreenRootManager.class) {
                VirtualScreenRoot root = roots.remove(displayId);
                L.d("VirtualScreenRootManager", "release() onMainThread displayId:" + displayId + ", root:" + root);
                if (root != null) {
                    root.onDestroy();
                    VirtualContext.releaseVirtualContext(displayId);
                    // System.gc only requests a collection; it may not run at once.
                    System.gc();
                }
            }
        });
    }
}
