package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Headless fragment that starts an activity for a result and hands the result to a listener.
 * A request made before the fragment is attached is started once it attaches.
 */
public class ActivityResultFragment extends Fragment {
    private static final int REQUEST_CODE = 0x7A11;
    private ActivityResultApi.ActivityResultListener listener;
    private Intent pending;

    /**
     * Only one listener is held, so a later call replaces the listener of a request still waiting
     * for its result.
     */
    public void startActivityForResult(Intent intent, ActivityResultApi.ActivityResultListener listener) {
        this.listener = listener;
        if (isAdded()) {
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            pending = intent;
        }
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        if (pending != null) {
            Intent intent = pending;
            // Cleared before starting, so a pending request is started only once even if the
            // fragment attaches again.
            pending = null;
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) return;
        ActivityResultApi.ActivityResultListener l = listener;
        // Cleared before the call, so each result is delivered at most once. Every code other than
        // RESULT_OK arrives as false.
        listener = null;
        if (l != null) l.onActivityResult(resultCode == Activity.RESULT_OK, data);
    }
}
