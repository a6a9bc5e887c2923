/*
 * Holds one process-wide list of UserMarkerHelper objects behind a lazily created singleton.
 * Callers add, remove or clear entries, and getMirrorTalkieActionList returns the live list
 * itself, not a copy.
 */
package net.fennora.sytaren.navi.layer;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.layer.helper.UserMarkerHelper;
import net.fennora.sytaren.utils.L;

public class MirrorTalkActionManager {

    private static MirrorTalkActionManager instance;
    private List<UserMarkerHelper> actionList = new ArrayList<UserMarkerHelper>();

    public synchronized static MirrorTalkActionManager getInstance() {
        if (instance == null) {
            instance = new MirrorTalkActionManager();
        }
        return instance;
    }

    public void addMirrorTalkieAction(UserMarkerHelper helper, String who) {
        // Null helpers and ones already in the list, compared with equals, are ignored, so each
        // helper appears at most once.
        if (null != helper && !actionList.contains(helper)) {
            L.d("MirrorTalkActionManager", "add:  " + helper + "  " + who);
            actionList.add(helper);
        }
    }

    public void clearMirrorTalkieAction() {
        L.d("MirrorTalkActionManager", "clearMirrorTalkieAction");
        if (null != actionList) {
            actionList.clear();
        }
    }

    public List<UserMarkerHelper> getMirrorTalkieActionList() {
        return actionList;
    }

    public void removeMirrorTalkieAction(UserMarkerHelper helper) {
        L.d("MirrorTalkActionManager", "remove:  " + helper);
        if (null != helper) {
            actionList.remove(helper);
        }
    }
}
