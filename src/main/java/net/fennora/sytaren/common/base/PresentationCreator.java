/*
 * Keeps one MirrorBasePresentation per display id in a map, and creates, shows, replaces and
 * dismisses them. createShowPresentation reuses a cached presentation only while it sits on the
 * same Display object. Otherwise it builds a VirtualMapPresentation or MirrorPresentation and
 * caches it once _show succeeds. releasePresentation dismisses a cached presentation and drops its
 * entry.
 */
package net.fennora.sytaren.common.base;

import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;

import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MirrorPresentation;
import net.fennora.sytaren.mirror.VirtualMapPresentation;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

class PresentationCreator {

    private static final String TAG = "PresentationCreator";

    /**
     * Keyed by the displayId that callers pass, which is given separately from the Display object.
     */
    private final HashMap<Integer, MirrorBasePresentation> presentations = new HashMap<>();

    PresentationCreator() {
    }

    void releasePresentation(int displayId, String from) {
        // Failures while dismissing or removing are only logged, and an id with no entry does
        // nothing.
        try {
            MirrorBasePresentation later = presentations.get(displayId);
            if (later != null) {
                later.dismiss();
                presentations.remove(displayId);
                L.d(TAG, String.format("releasePresentation %s from -> %s displayId:%s", later, from, displayId));
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }

    /**
     * @return 返回displayId对应的缓存presentation <br>
     * otherWise :<br>
     * return null
     */
    MirrorBasePresentation getPresentation(int displayId) {
        return presentations.get(displayId);
    }

    /**
     *
     * @param display 当前presentation对应的display
     * @param displayId presentation缓存对应的id
     * @param deviceScreenBg 为3时总是创建VirtualMapPresentation
     */
    void createShowPresentation(Display display, int displayId, int deviceScreenBg, ProjectionType projectionType) {
        L.ps(TAG, "createShowPresentation: " + display + " ," + displayId + " ," + deviceScreenBg + " projectionType:" + projectionType);
        MirrorBasePresentation presentation = presentations.get(displayId);
        if (presentation != null) {
            try {
                // Reference comparison: a cached presentation survives only for the same Display
                // instance, and one that is kept is not shown again. When it is dismissed here,
                // its map entry stays until it is replaced below.
                if (presentation.getDisplay() != display) {
                    L.i(TAG, "Dismissing presentation because the current route no longer has a presentation display.");
                    presentation.dismiss();
                    presentation = null;
                }
            } catch (Throwable throwable) {
                L.e(TAG, throwable);
            }
        }
        if (presentation == null) {
            final MirrorBasePresentation tmp;
            // deviceScreenBg 3 always gives a VirtualMapPresentation. Any other value picks by
            // projectionType: VIRTUAL_MAP gives VirtualMapPresentation, and every other type gives
            // MirrorPresentation.
            switch (deviceScreenBg) {
                case 3:
                    PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
                    tmp = new VirtualMapPresentation(MainApplication.getInstance(), display, R.style.PresentationDialog, displayId);
                    break;
                default:
                    if(projectionType== ProjectionType.VIRTUAL_MAP){
                        tmp = new VirtualMapPresentation(MainApplication.getInstance(), display, R.style.PresentationDialog, displayId);
                    }
                    else{
                        tmp = new MirrorPresentation(MainApplication.getInstance(), display, R.style.PresentationDialog, displayId);
                    }

            }
            try {
                tmp._show();
                // A different presentation still cached for this id, such as the one dismissed
                // above for a changed display, is dismissed and logged before the new one replaces
                // it.
                final MirrorBasePresentation tmpP = presentations.get(displayId);
                if (tmpP != null) {
                    if (tmpP != tmp) {
                        tmpP.dismiss();
                        L.e(TAG, "error cache releasePresentation: " + tmp + " savePresentation:" + tmpP);
                    }
                }
                presentations.put(displayId, tmp);
                L.d(TAG, tmp + " _show()");
            } catch (WindowManager.InvalidDisplayException ex) {
                // On failure the new presentation is dismissed and the id is removed, so a failed
                // show leaves no entry for that id, including any older one.
                tmp.dismiss();
                presentations.remove(displayId);
                L.e(TAG, ex, "Couldn't show presentation!  Display was removed in "
                        + "the meantime.");
            } catch (Throwable throwable) {
                tmp.dismiss();
                presentations.remove(displayId);
                L.e(TAG, throwable, "Couldn't show presentation! remove");
            }
        }
    }
}
