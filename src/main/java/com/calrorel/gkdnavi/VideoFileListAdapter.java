/*
 * Feeds the video preview activity's files list to a list. Each row shows the last path segment of
 * the file's small name, or of its full name when that is empty, in orange_old for the current
 * file and white for all others.
 */
package com.calrorel.gkdnavi;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;

/**
 * Lists the file names of the video preview, highlighting the current file.
 */
public final class VideoFileListAdapter extends BaseAdapter {

    /**
     * Video play activity.
     */
    public final VideoPreviewActivity activity;

    /**
     * @param videoPreviewActivity VideoPreviewActivity class instance object.
     */
    public VideoFileListAdapter(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        if (this.activity.files == null)
            return 0;
        return this.activity.files.size();
    }

    @Override
    public final Object getItem(int i) {
        // No item objects or ids; rows are built from activity.files by position.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.bsdz_simple_list_item, null);
        }
        TextView textView = (TextView) view
                .findViewById(android.R.id.text1);
        FileDomain fileDomain = this.activity.files.get(i);
        String string = fileDomain.getSmallname();
        if (TextUtils.isEmpty(string))
            string = fileDomain.getName();
        // Keeps only the text after the last slash, so video/a.mp4 shows a.mp4; with no slash
        // lastIndexOf gives -1 and the whole name is kept.
        textView.setText(string.substring(string.lastIndexOf("/") + 1));
        // Identity match against currentFile; both paths set a color because recycled views keep
        // their previous color.
        if (fileDomain == this.activity.currentFile) {
            textView.setTextColor(this.activity.getResources().getColor(R.color.orange_old));
            return view;
        }
        textView.setTextColor(this.activity.getResources().getColor(R.color.white));
        return view;
    }
}
