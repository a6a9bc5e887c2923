package net.fennora.sytaren.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shown in place of a phone list whose permission is missing: it says which permission the page
 * needs, and a tap opens the app's settings page where it can be granted.
 */
public class PhonePermissionView extends AppCompatTextView {

    public PhonePermissionView(Context context) {
        this(context, null);
    }

    public PhonePermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            // Opens the details page of this app's own package, where its permissions can be
            // granted.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getContext().getPackageName(), null));
            // NEW_TASK is needed because the view's context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
    }

    public void setDesc(String desc) {
        setText(desc);
    }
}
