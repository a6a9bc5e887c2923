// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): listener for notifications pushed by the dashcam.
package com.jieli.lib.dv.control.receiver.listener;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

/**
 * Receives each notification the device pushes. Listeners override either the typed form or the
 * untyped form (which is handed the same NotifyInfo); the client calls the typed one.
 */
public interface OnNotifyListener {
    default void onNotify(NotifyInfo info) {
        onNotify((Object) info);
    }

    default void onNotify(Object data) {
    }
}
