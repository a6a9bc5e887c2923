package com.galrevan.ite.mine.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.mine.view.RoundImageView;

public class PhotoAlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Looks up iv_album as a RoundImageView, then always throws, so this binder never completes.
     */
    public PhotoAlbumAdapter$ViewHolder_ViewBinding(PhotoAlbumAdapter$ViewHolder photoAlbumAdapter$ViewHolder, View view) {
        RoundImageView albumView = Utils.findRequiredViewAsType(view, R.id.iv_album, "field 'ivAlbum'", RoundImageView.class);
        throw null;
    }

    @Override
    public void unbind() {
        // Always throws, since no construction ever succeeds to leave bindings to clear.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
