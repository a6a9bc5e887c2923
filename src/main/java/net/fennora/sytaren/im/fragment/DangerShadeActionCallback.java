package net.fennora.sytaren.im.fragment;

import android.os.Bundle;

/**
 * Told by the dangerous-permission screen opened over a mirror shade: onExecute with its data
 * ("showCover": a cover is shown), onBack with whether the permissions were granted.
 */
public interface DangerShadeActionCallback {
    void onExecute(Bundle data);

    void onBack(boolean permissionSuccess);
}
