package com.calrorel.gkdnavi;

/**
 * On success, takes over the new video path and continues on a background thread.
 */
public final class EditCmdCallback implements EditVideoActivity.CmdCallback {
    public final EditVideoActivity activity;

    public EditCmdCallback(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // The new path becomes the current video path before the next step runs, so later steps
        // work on the edited file.
        this.activity.video_path = this.activity.newPath;
        // Started on a new thread so the next step stays off the UI thread.
        new Thread(new NextStepHost(this)).start();
    }

    @Override
    public final void onFail() {
    }
}
