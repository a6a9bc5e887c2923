/*
 * Launches another installed app by package name through an invisible activity that finishes
 * immediately. launch() stores the package, plus an optional action and data URI, in static fields
 * and starts this activity with no transition animation. onCreate then reads those fields, starts
 * the target's launch intent in a new task, finishes, and clears the fields.
 */
package net.fennora.sytaren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fennora.sytaren.utils.L;

public class BackgroundStartActivity extends Activity {
    private static final String TAG = "BackgroundStartActivity";
    /**
     * Arguments pass through static fields rather than intent extras, so a second launch before
     * onCreate runs overwrites the first one's values.
     */
    private static String mPackageName;
    private static String mAction;
    private static Uri mUri;

    public static void launch(Activity context, String packageName) {
        try {
            L.d(TAG, "launch app: " + packageName);
            mPackageName = packageName;
            Intent intent = new Intent(context, BackgroundStartActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(0, 0);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Action and URI are stored before the delegate call because the two-argument launch sets only
     * the package.
     */
    public static void launch(Activity context, String packageName, String action, Uri uri) {
        mUri = uri;
        mAction = action;
        launch(context, packageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view);
        try {
            if (!TextUtils.isEmpty(mPackageName)) {
                Intent mIntent = getPackageManager().getLaunchIntentForPackage(mPackageName);
                if (mIntent != null) {
                    // The new-task flag is set because the target app runs in its own task; the
                    // reset flag brings an existing task back to its launch state.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    if (mAction != null) mIntent.setAction(mAction);
                    // This is called even without a URI, in which case the launch intent carries
                    // no data.
                    mIntent.setData(mUri);
                    startActivity(mIntent);
                } else L.w(TAG, "launchIntentForPackage is null");
            } else L.w(TAG, "mPackageName is null");
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // The activity finishes and the fields are cleared whether or not the launch succeeded, so
        // a stale package is never reused.
        finish();
        mPackageName = null;
        mAction = null;
        mUri = null;
    }
}
