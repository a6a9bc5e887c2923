package helper;

import android.content.Intent;

import app.connect.PermissionConfig;
import app.util2.OverlayPermissionHelper;

import com.galrevan.ite.EYPermissionActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Watches the overlay poll: once the permission is granted on the settings page, the permission
 * screen is brought back and moves on to the next permission.
 */
public class OverlayPermissionObserver implements Observer<Long> {
    public final PermissionConfig config;
    public final EYPermissionActivity activity;

    public OverlayPermissionObserver(PermissionConfig config, EYPermissionActivity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept in the config so disposeTimer can stop this poll.
        config.timer = d;
    }

    @Override
    public void onNext(Long tick) {
        if (OverlayPermissionHelper.canDrawOverlays(activity)) {
            // The poll is stopped first so later ticks do not repeat the steps below.
            config.disposeTimer();
            // Closes the settings page opened with request code 1001, then brings the existing
            // permission screen forward instead of a new one.
            activity.finishActivity(1001);
            Intent back = new Intent(activity, EYPermissionActivity.class);
            back.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(back);
            // Asks for the next permission.
            activity.permissionSubscription.request(1);
        }
    }

    @Override
    public void onError(Throwable e) {
        // On error the poll stops and this observer requests no further permission.
        config.disposeTimer();
    }

    @Override
    public void onComplete() {
    }
}
