package net.fennora.sytaren.permission;

import android.content.Context;
import android.util.Pair;

/**
 * A permission the rider must grant by hand in the system settings. {@link #checkPermission()}
 * gives its state (DangerPermissionCheckHelper.STATU_*), {@link #getTips()} how it is shown on the
 * phone (index 0) and on the car screen (index 1).
 */
public abstract class DangerPermission {

    protected Context mContext;
    protected PermissionTip[] tips = new PermissionTip[0];

    /** @return 0 not granted, 1 granted, 2 granted only partly (a dialog asks for more). */
    public abstract int checkPermission();

    /** Leads the rider to grant the permission. */
    public abstract void requestPermission();

    /** Position of the permission in the list. */
    public abstract int getOderId();

    public PermissionTip[] getTips() {
        return tips;
    }

    /**
     * The guide shown on the car screen: its pictures (first) and their captions (second), one
     * step each; built from the car screen tip.
     */
    public Pair<int[], int[]> getImgPair() {
        // Prefers the car screen tip (index 1), falls back to the phone tip (index 0), and with no
        // tips gives one step of id 0.
        PermissionTip tip = tips.length > 1 ? tips[1] : tips.length > 0 ? tips[0] : null;
        if (tip == null) {
            return new Pair<>(new int[]{0}, new int[]{0});
        }
        // The picture is the tip's icon (index 2), the caption its description (index 1).
        return new Pair<>(new int[]{tip.getTips()[2]}, new int[]{tip.getTips()[1]});
    }
}
