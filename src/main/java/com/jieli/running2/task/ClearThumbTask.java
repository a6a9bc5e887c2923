package com.jieli.running2.task;

import java.io.File;

/**
 * Deletes the thumbnails cached for the device's files (the files in dir, recursively) on its own
 * thread, then tells the listener.
 */
public class ClearThumbTask extends Thread {
    private final File dir;
    private final OnClearThumbTaskListener listener;

    public ClearThumbTask(String dir, OnClearThumbTaskListener listener) {
        this.dir = new File(dir);
        this.listener = listener;
    }

    @Override
    public void run() {
        delete(dir);
        if (listener != null) {
            // Runs on this worker thread, not the main thread.
            listener.onFinish();
        }
    }

    private static void delete(File file) {
        // null when dir is missing or is not a folder. Then nothing is deleted and onFinish still
        // runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A folder's contents go first, because File.delete fails on a folder that is not
                // empty.
                if (child.isDirectory()) {
                    delete(child);
                }
                child.delete();
            }
        }
    }

    /** Told once the thumbnails are gone. */
    public interface OnClearThumbTaskListener {
        void onFinish();
    }
}
