package net.fennora.sytaren.permission;

import java.util.ArrayList;

/** A view that shows the permissions being asked for on the car screen. */
public interface IPermissionDisplay {
    /**
     * Replaces the shown list; indices given to setCurrentDisplayImg refer to its order.
     */
    void setResources(ArrayList<CheckingPermission> permissions);

    /** Highlights the permission at {@code index}. */
    void setCurrentDisplayImg(int index);

    /** The request is asked again after a refusal. */
    void setAgainRequest(boolean again);

    /** Updates the tips that depend on whether the app is in front. */
    void updateFrontDisplayTips();

    /** Releases what the view registered. */
    void onViewDestroy();
}
