package helper;

import app.connect.PermissionConfig;
import app.util2.WriteSettingsChecker;

import com.galrevan.ite.EYPermissionActivity;

import io.reactivex.functions.Predicate;

/** Ends the write-settings poll once the permission is granted. */
public class WriteSettingsPredicate implements Predicate<Long> {
    public final PermissionConfig config;
    public final EYPermissionActivity activity;

    public WriteSettingsPredicate(PermissionConfig config, EYPermissionActivity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    public boolean test(Long tick) {
        // True once settings may be written; the same check the observer makes on each tick.
        return WriteSettingsChecker.canWriteSettings(activity);
    }
}
