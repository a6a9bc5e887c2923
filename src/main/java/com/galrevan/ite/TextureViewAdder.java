/*
 * Builds a TextureView at the record parameters' portrait size, centres it in the activity's
 * parent ConstraintLayout, and registers it with the PlayerSurfaceListener singleton. Because
 * run() adds a view to the hierarchy, it must execute on the UI thread.
 */
package com.galrevan.ite;

import android.util.Log;
import android.view.TextureView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import recorder.RecordParams;
import app.video.PlayerSurfaceListener;

public class TextureViewAdder implements Runnable {
    public final MainActivity.ViewOwner owner;
    public final RecordParams size;

    public TextureViewAdder(MainActivity.ViewOwner owner, RecordParams size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public void run() {
        TextureView view = new TextureView(owner.activity);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size.portraitWidth, size.portraitHeight);
        // Constraining all four edges to the parent centres the view while it keeps its fixed
        // portrait width and height.
        params.topToTop = ConstraintSet.PARENT_ID;
        params.startToStart = ConstraintSet.PARENT_ID;
        params.endToEnd = ConstraintSet.PARENT_ID;
        params.bottomToBottom = ConstraintSet.PARENT_ID;
        owner.activity.parentView.addView(view, params);
        // Hand the new view and its size to the shared surface listener
        PlayerSurfaceListener listener = PlayerSurfaceListener.getInstance();
        int width = size.portraitWidth;
        int height = size.portraitHeight;
        Log.e("appLog", "addView width =" + width + " height =" + height);
        // These fields are filled before setSurfaceTextureListener so they are in place once the
        // surface becomes available; the singleton keeps only the most recently added view and
        // size.
        listener.width = width;
        listener.height = height;
        listener.textureView = view;
        view.setSurfaceTextureListener(listener);
    }
}
