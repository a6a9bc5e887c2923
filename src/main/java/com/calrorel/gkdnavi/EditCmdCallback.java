package com.calrorel.gkdnavi;

/**
 * On success, takes over the new video path and continues on a background thread.
 * The last step's callback (lastStep) instead writes the GPS into the result and shows it, on
 * success (WriteGpsTask) and on failure alike.
 */
public final class EditCmdCallback implements EditVideoActivity.CmdCallback {
    public final EditVideoActivity activity;
    public final boolean lastStep;

    public EditCmdCallback(EditVideoActivity activity) {
        this(activity, false);
    }

    public EditCmdCallback(EditVideoActivity activity, boolean lastStep) {
        this.activity = activity;
        this.lastStep = lastStep;
    }

    @Override
    public final void onSuccess() {
        if (lastStep) {
            // Success work runs off the UI thread in WriteGpsTask.
            new Thread(new WriteGpsTask(this)).start();
            return;
        }
        // The new path becomes the current video path before the next step runs, so later steps
        // work on the edited file.
        this.activity.video_path = this.activity.newPath;
        // Started on a new thread so the next step stays off the UI thread.
        new Thread(new NextStepHost(this)).start();
    }

    @Override
    public final void onFail() {
        if (!lastStep) {
            // An earlier step failed: the edit ends here with the wait dialog closed.
            activity.runOnUiThread(() -> {
                activity.hidepDialog();
                activity.showAlertMessage(com.garsavex.resource.R.string.save_fail);
            });
            return;
        }
        // On failure the GPS file is still written and the dialog text cleared, then the UI
        // reloads from newPath.
        new Thread(() -> {
            activity.writeGps2File();
            activity.dialog_text = "";
            activity.runOnUiThread(new InitVideoDataRunnable(this));
        }
        ).start();
    }
}
