package listener;

import android.content.DialogInterface;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/** "Cancel" of the GPS-off dialog on the route screen: the dialog closes and navigation does not start. */
public class GpsCancelClickListener implements DialogInterface.OnClickListener {
    public final RoutechooseActivity activity;

    public GpsCancelClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; nothing on the route screen is started.
        dialog.dismiss();
    }
}
