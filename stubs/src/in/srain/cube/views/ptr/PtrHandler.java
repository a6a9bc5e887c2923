// Stand-in for ultra-ptr with load-more (in.srain.cube.views.ptr): decides and starts a refresh.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Each read runs findViewById again, while the plugin kept each view in a cache after the first
 * lookup.
 */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Each read runs findViewById again, while the plugin cached the view.
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
