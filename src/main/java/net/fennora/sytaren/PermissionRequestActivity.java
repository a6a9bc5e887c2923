package net.fennora.sytaren;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionRequestManager;

/**
 * Transparent activity that asks the system for the permissions queued in
 * {@link PermissionRequestManager}, one at a time. A granted permission moves the queue on; the
 * first denial, or the end of the queue, reports the result to the manager and closes the page.
 * Permissions granted in a settings screen are checked again when the rider comes back.
 */
public class PermissionRequestActivity extends FragmentActivity {

    private static final String TAG = "PermissionRequestActivity";

    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultLauncher<Intent> settingLauncher;
    private boolean showing;
    private boolean settingResume;
    /** A request is out: waiting for its result callback, or for the rider to come back. */
    private boolean waiting;
    /** The request out opens a settings screen; its answer is read when the page resumes. */
    private boolean settingRequest;
    private boolean leftForSetting;
    private int resumeTimes;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers must be registered before the activity is started; registering later throws
        // IllegalStateException.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // The result map is ignored; the answer is read again through
                    // checkPermission().
                    waiting = false;
                    onCurrentPermissionAnswered();
                });
        settingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    waiting = false;
                    settingResume = true;
                    onCurrentPermissionAnswered();
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
        resumeTimes++;
        L.d(TAG, "onResume times=" + resumeTimes + " first=" + getIntent().getBooleanExtra("PermissionRequestActivity", false));
        // After a result has been reported the page is only closing, so no new request is started.
        if (finished) {
            return;
        }
        if (waiting && settingRequest && leftForSetting) {
            // Back from a settings screen opened without a result callback.
            waiting = false;
            leftForSetting = false;
            settingResume = true;
            onCurrentPermissionAnswered();
        } else if (!waiting) {
            requestCurrent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        showing = false;
        // Only a settings request treats leaving the page as going to settings; the permission
        // dialog also pauses the page.
        if (waiting && settingRequest) {
            leftForSetting = true;
        }
    }

    private void requestCurrent() {
        PermissionRequestManager manager = PermissionRequestManager.getManager();
        // The queue is prepared only when no permission is current, so a resume partway through
        // does not restart it.
        if (manager.getCheckingPermission() == null) {
            manager.preRequestPermission();
        }
        CheckingPermission permission = manager.getCheckingPermission();
        if (permission == null) {
            finishWithResult(true);
            return;
        }
        if (permission.checkPermission() == CheckingPermission.PermissionState.STATE_GRANT) {
            // Already granted: move on without asking. A run of granted permissions recurses once
            // per permission.
            onCurrentPermissionAnswered();
            return;
        }
        // Reset for each request so flags from the previous permission do not carry over.
        settingResume = false;
        waiting = true;
        settingRequest = permission.isEasyConnectingSettingPermission();
        leftForSetting = false;
        permission.requestPermission(this, permissionLauncher, settingLauncher);
    }

    /** The rider answered for the current permission: go on with the next one or finish. */
    private void onCurrentPermissionAnswered() {
        PermissionRequestManager manager = PermissionRequestManager.getManager();
        CheckingPermission permission = manager.getCheckingPermission();
        if (permission == null) {
            finishWithResult(true);
            return;
        }
        // Only an explicit deny stops the queue; any other state counts as answered.
        if (permission.checkPermission() == CheckingPermission.PermissionState.STATE_DENY) {
            L.d(TAG, "denied: " + permission.getPermissionTittle());
            finishWithResult(false);
            return;
        }
        manager.moveToNextPermission();
        List<CheckingPermission> rest = manager.getCheckingPermissionList();
        if (rest.isEmpty()) {
            finishWithResult(true);
        } else {
            manager.preRequestPermission();
            requestCurrent();
        }
    }

    private void finishWithResult(boolean allGranted) {
        // finished makes the result reported once, whether from here or from onDestroy.
        if (finished) return;
        finished = true;
        PermissionRequestManager manager = PermissionRequestManager.getManager();
        manager.onPermissionResult(allGranted);
        manager.reset();
        manager.endRequestPermission();
        finish();
    }

    /** True while the page is in front. */
    public boolean isShowing() {
        return showing;
    }

    /** True when the page came back from a settings screen it opened. */
    public boolean getSettingResume() {
        return settingResume;
    }

    public void setResumeTimes(int resumeTimes) {
        this.resumeTimes = resumeTimes;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy without isFinishing(), such as a configuration change, reports nothing.
        if (!finished && isFinishing()) {
            // Closed from outside (back key, cancel): the running request ends as refused.
            finished = true;
            PermissionRequestManager.getManager().onPermissionResult(false);
            PermissionRequestManager.getManager().endRequestPermission();
        }
    }
}
