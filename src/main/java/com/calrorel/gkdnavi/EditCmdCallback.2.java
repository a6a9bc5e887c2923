package com.calrorel.gkdnavi;

public final class EditCmdCallback implements EditVideoActivity.CmdCallback {
    public final EditVideoActivity activity;

    public EditCmdCallback(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // Success work runs off the UI thread in EditSuccessRunnable.
        new Thread(new EditSuccessRunnable(this)).start();
    }

    @Override
    public final void onFail() {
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
