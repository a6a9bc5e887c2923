/*
 * List adapter that shows one row per PhotoDirectory. Each row has a thumbnail from the
 * directory's first photo, its photo count and its name. Rows are recycled through a DirViewHolder
 * stored as the view's tag.
 */
package com.quabetor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.quabetor.models.PhotoDirectory;
import com.garsavex.resource.R;

import java.util.List;

/**
 * Location: com.quabetor.adapters
 */

public class PhotoDirsPopAdapter extends BaseAdapter {
    public final List directories;

    public PhotoDirsPopAdapter(List<PhotoDirectory> directories) {
        this.directories = directories;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getView for a position.
        return directories == null ? 0 : directories.size();
    }

    @Override
    public Object getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirViewHolder dirHolder = null;
        // A fresh row is inflated and its views are cached in a holder tag. A recycled row reuses
        // that tag, which works because every row view comes from this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bsdz_item_photo_dir, null);
            dirHolder = new DirViewHolder();
            dirHolder.icon = convertView.findViewById(R.id.icon_dir);
            dirHolder.dirName = convertView.findViewById(R.id.dir_name);
            dirHolder.photoCount = convertView.findViewById(R.id.photos_num);
            convertView.setTag(dirHolder);
        } else {
            dirHolder = (DirViewHolder) convertView.getTag();
        }

        PhotoDirectory directory = (PhotoDirectory) directories.get(position);
        // Directories with no photos load no thumbnail.
        if (directory.getPhotos().size() > 0) {
            Glide.with(parent.getContext())
                    .load(directory.getPhotos().get(0).getPath())
                    .into(dirHolder.icon);
        }

        // The count is shown with a Chinese unit suffix, so 12 photos shows as "12张".
        dirHolder.photoCount.setText(String.format("%d张", directory.getPhotos().size()));
        dirHolder.dirName.setText(directory.getName());

        return convertView;
    }
}
