package net.fennora.sytaren.permission;

/** How a dangerous permission is presented: string ids of title (0) and description (1), icon id (2). */
public class PermissionTip {
    private final int[] tips;

    public PermissionTip(int titleRes, int descriptionRes, int iconRes) {
        // The order is fixed: DangerPermission.getImgPair reads indices 1 and 2.
        tips = new int[]{titleRes, descriptionRes, iconRes};
    }

    public int[] getTips() {
        return tips;
    }
}
