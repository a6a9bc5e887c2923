package net.fennora.sytaren.ec.twinspace;

import java.util.List;

/** Answer of getTwinSpaceRemindList. */
public interface TwinSpaceRemindCallback {
    /**
     * One entry for each offered threshold, each with its bytes and label.
     */
    void onTwinSpaceRemindList(List<TwinSpaceRemind> remindList);
}
