package net.fennora.sytaren.system.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.fennora.sytaren.system.model.PhotoUpImageItem;

import java.util.List;

/**
 * Grid of the pictures of one album (square thumbnails).
 */
public class SubImageListAdapter extends BaseAdapter {
    private final List<PhotoUpImageItem> list;

    public SubImageListAdapter(List<PhotoUpImageItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public PhotoUpImageItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView.
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        // Four columns, each a quarter of the grid's width. Before layout the width is 0, so the
        // cell wraps its image.
        int side = parent.getWidth() > 0 ? parent.getWidth() / 4 : AbsListView.LayoutParams.WRAP_CONTENT;
        iv.setLayoutParams(new AbsListView.LayoutParams(side, side));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide.with(view) ties the load to the cell. Loading into a recycled cell replaces its
        // earlier request.
        Glide.with(iv).load(getItem(position).getImagePath()).into(iv);
        return iv;
    }
}
