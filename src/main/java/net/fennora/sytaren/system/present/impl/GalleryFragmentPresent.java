package net.fennora.sytaren.system.present.impl;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.model.PhotoUpImageBucket;
import net.fennora.sytaren.system.model.PhotoUpImageItem;
import net.fennora.sytaren.system.view.sub_inter.IGalleryView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from the media store, grouped by album, for the avatar gallery.
 */
public class GalleryFragmentPresent {
    private final IGalleryView view;

    public GalleryFragmentPresent(IGalleryView view) {
        this.view = view;
    }

    public void setAlbumList() {
        // The media store query runs on the pool; the albums are handed to the view on the main
        // thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            List<PhotoUpImageBucket> albums = loadAlbums(MainApplication.getInstance());
            CBThreadPoolExecutor.runOnMainThread(() -> view.getAlbumList(albums));
        });
    }

    static List<PhotoUpImageBucket> loadAlbums(Context context) {
        // Insertion order is kept, so albums appear in the order of their newest picture.
        Map<String, PhotoUpImageBucket> buckets = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by position in the projection: 0 id, 1 path, 2 album name.
                String name = cursor.getString(2);
                // A null album name is a valid key here, so such pictures form one album together.
                PhotoUpImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new PhotoUpImageBucket();
                    bucket.setBucketName(name);
                    bucket.setImageList(new ArrayList<>());
                    buckets.put(name, bucket);
                }
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImageId(cursor.getString(0));
                item.setImagePath(cursor.getString(1));
                bucket.getImageList().add(item);
                // Kept equal to the list size after every added picture.
                bucket.setCount(bucket.getImageList().size());
            }
        } catch (SecurityException e) {
            net.fennora.sytaren.utils.L.e("GalleryFragmentPresent", "loadAlbums: " + e);
        }
        return new ArrayList<>(buckets.values());
    }

    public void showSubImageListFragment(PhotoUpImageBucket bucket) {
        view.showSubImageListFragment(bucket);
    }
}
