/*
 * Dismisses the dialog, then opens the system location-source settings screen. The screen is
 * started for a result with request code 102, so the activity can respond when the user comes
 * back.
 */
package app.navi.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    public final RoutechooseActivity activity;

    public LocationSettingsClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog2, int which2) {
        dialog2.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 102);
    }

}
