package com.calrorel.gkdnavi;

/**
 * Writes the GPS data to file, then continues on the UI thread.
 */
public final class WriteGpsTask implements Runnable {
    public final EditCmdCallback parent;

    public WriteGpsTask(EditCmdCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Runs on a background thread; only the broadcast and reload are moved back to the UI
        // thread afterwards.
        this.parent.activity.writeGps2File();
        this.parent.activity.dialog_text = "";
        this.parent.activity.runOnUiThread( new SendBroadcastTask(this));
    }
}
