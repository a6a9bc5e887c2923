/*
 * Completion callback for an FFmpeg edit step in EditVideoActivity.
 */
package com.calrorel.gkdnavi;

public final class MusicMergeCallback implements EditVideoActivity.CmdCallback {
    public final EditVideoActivity activity;

    public MusicMergeCallback(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // The new output becomes the current video, so the next step works on it.
        activity.video_path = activity.newPath;
        // With no music chosen, GPS writing runs on a new thread; otherwise message 0 is sent
        // after 500 ms, and EditVideoHandler turns it into mergeAudio.
        if (activity.musics.getCheckedRadioButtonId() == com.garsavex.resource.R.id.music_none)
            (new Thread(new GpsWriteRunnable(this))).start();
        else
            activity.delayHandler.sendEmptyMessageDelayed(0, 500L);
    }

    @Override
    public final void onFail() {
        // Failure handling is delegated to EditCmdCallback.
        new EditCmdCallback(activity).onFail();
    }
}
