package net.fennora.sytaren.utils;

import androidx.annotation.StringRes;

import net.fennora.sytaren.common.R;

/**
 * What the module's one foreground notification says is running; SystemNotifyManager joins the
 * texts of all types that are on.
 */
public enum NotifyType {
    EC_RUNNING(R.string.foreground_notification_ec_running),
    PROJECTION_RUNNING(R.string.foreground_notification_projection_running),
    TRUE_MIRROR_SERVICE_RUNNING(R.string.true_mirror_service_running),
    MICRO_PHONE_RUNNING(R.string.foreground_notification_micro_phone_running);

    /**
     * A string resource id, not the text; a Context turns it into the words shown.
     */
    private final int stringRes;

    NotifyType(@StringRes int stringRes) {
        this.stringRes = stringRes;
    }

    /**
     * The resource id of the line this type adds to the notification text.
     */
    @StringRes
    public int stringRes() {
        return stringRes;
    }
}
