// Stand-in for ultra-ptr with load-more (in.srain.cube.views.ptr): the usual checks: refresh when
// the content is at its top, load more when it is at its end.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {
    public static boolean canChildScrollUp(View view) { return view.canScrollVertically(-1); }

    public static boolean canChildScrollDown(View view) { return view.canScrollVertically(1); }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // Null content gives false, unlike ultra-ptr, which throws.
        return content != null && !canChildScrollUp(content);
    }

    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return content != null && !canChildScrollDown(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
