package app.connect;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.mine.view.PermissionBottomDialog;

import app.log.Logger2;

/**
 * Answer of the "always allow location" dialog: 2 opens the app's settings page so the rider can
 * allow background location, 1 keeps things as they are.
 */
public class BackgroundPermissionDialogListener implements PermissionBottomDialog.OnPermissionListener {
    public final Main2Activity activity;

    public BackgroundPermissionDialogListener(Main2Activity activity) {
        this.activity = activity;
    }

    public void onDialogChoice(int choice) {
        Logger2.logInfo("eryaLog", "onDialogChoice " + choice);
        if (choice == 2) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
