package com.calrorel.gkdnavi.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.garsavex.resource.R;

/**
 * Asks where a picture comes from; "from the album" (item 1) opens the system's image picker, whose
 * result reaches the activity under requestCode.
 */
public class ImagePickerUtils {

    public void showPicker(Activity activity, int requestCode) {
        // Order matters: the listener gets the tapped index, where 0 is cancel and 1 is the album.
        String[] items = {activity.getString(R.string.cancel), activity.getString(R.string.album)};
        new AlertDialog.Builder(activity)
                .setItems(items, new ImagePickerClickListener(this, activity, requestCode))
                .show();
    }
}
