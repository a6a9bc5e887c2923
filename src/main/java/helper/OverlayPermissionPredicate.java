package helper;

import app.connect.PermissionConfig;
import app.util2.OverlayPermissionHelper;

import com.galrevan.ite.EYPermissionActivity;

import io.reactivex.functions.Predicate;

/** Ends the overlay poll once the permission is granted. */
public class OverlayPermissionPredicate implements Predicate<Long> {
    public final PermissionConfig config;
    public final EYPermissionActivity activity;

    public OverlayPermissionPredicate(PermissionConfig config, EYPermissionActivity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    public boolean test(Long tick) {
        // True once overlays may be drawn; the same check the observer makes on each tick.
        return OverlayPermissionHelper.canDrawOverlays(activity);
    }
}
