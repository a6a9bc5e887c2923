// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the pick options and the pick itself. A
// headless fragment starts the system picker or camera, copies each picked item into the app's cache
// (so callers get a file path), reads its size, dimensions and duration, applies the count and video
// limits, and hands the items to the SelectCallback (onCancel when nothing is picked).
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumBuilder {
    private static final String TAG = "EasyPhotosPicker";
    private static final int REQUEST_PICK = 0x3A11;

    private final Activity activity;
    private final boolean camera;
    private String fileProviderAuthority;
    private int count = 1;
    private String filter = "";           // "video": videos only; "" any image
    private int videoMaxSecond = Integer.MAX_VALUE;
    private boolean complex;
    private int complexVideoCount;
    private int complexPictureCount;

    public AlbumBuilder(Activity activity, boolean camera, ImageEngine imageEngine) {
        this.activity = activity;
        this.camera = camera;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    /** "video" limits the pick to videos. */
    public AlbumBuilder filter(String type) {
        this.filter = type == null ? "" : type;
        return this;
    }

    public AlbumBuilder setVideoMaxSecond(int seconds) {
        this.videoMaxSecond = seconds;
        return this;
    }

    /** Images and videos together: at most videoCount videos and pictureCount images. */
    public AlbumBuilder complexSelector(boolean singleType, int videoCount, int pictureCount) {
        // singleType is ignored here, so one pick may mix images and videos; in EasyPhotos it
        // limits a pick to one type.
        this.complex = true;
        this.complexVideoCount = videoCount;
        this.complexPictureCount = pictureCount;
        this.count = Math.max(1, videoCount + pictureCount);
        return this;
    }

    /** There is no puzzle screen in the system picker; kept for the caller's form. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public void start(SelectCallback callback) {
        if (!(activity instanceof FragmentActivity)) {
            callback.onCancel();
            return;
        }
        PickFragment fragment = new PickFragment();
        fragment.builder = this;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
    }

    Intent buildIntent(Context context, File cameraFile) {
        if (camera) {
            Uri output = FileProvider.getUriForFile(context,
                    fileProviderAuthority != null ? fileProviderAuthority : context.getPackageName() + ".fileProvider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if ("video".equals(filter)) {
            intent.setType("video/*");
        } else if (complex) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        return intent;
    }

    /** Applies the count and video limits to the picked items, in pick order. */
    ArrayList<Photo> limit(List<Photo> picked) {
        ArrayList<Photo> result = new ArrayList<>();
        int videos = 0, pictures = 0;
        for (Photo p : picked) {
            boolean isVideo = p.type != null && p.type.startsWith("video");
            if ("video".equals(filter) && !isVideo) continue;
            if (isVideo && p.duration > videoMaxSecond * 1000L) continue;
            if (complex) {
                if (isVideo ? videos >= complexVideoCount : pictures >= complexPictureCount) continue;
            }
            // Items past the count are dropped silently here, while the EasyPhotos album stops the
            // user at the count.
            if (result.size() >= count) break;
            if (isVideo) videos++; else pictures++;
            result.add(p);
        }
        return result;
    }

    public static class PickFragment extends Fragment {
        AlbumBuilder builder;
        SelectCallback callback;
        private File cameraFile;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) { // recreated without its request: nothing to answer
                remove();
                return;
            }
            cameraFile = new File(requireContext().getCacheDir(), "easyphotos/IMG_" + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            try {
                startActivityForResult(builder.buildIntent(requireContext(), cameraFile), REQUEST_PICK);
            } catch (RuntimeException e) { // no picker / camera on the device
                remove();
                callback.onCancel();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) return;
            remove();
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            Context context = requireContext().getApplicationContext();
            List<Photo> picked = new ArrayList<>();
            if (builder.camera) {
                if (cameraFile.length() > 0) picked.add(describe(context, Uri.fromFile(cameraFile), cameraFile, "image/jpeg"));
            } else if (data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    Photo p = copyToCache(context, uri);
                    if (p != null) picked.add(p);
                }
            }
            ArrayList<Photo> result = builder.limit(picked);
            // isOriginal is always false here; the system picker offers no original-size choice.
            if (result.isEmpty()) callback.onCancel();
            else callback.onResult(result, false);
        }

        private void remove() {
            if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private static Photo copyToCache(Context context, Uri uri) {
            ContentResolver resolver = context.getContentResolver();
            String type = resolver.getType(uri);
            String name = null;
            try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst()) name = c.getString(0);
            } catch (RuntimeException ignored) {
            }
            if (type == null && name != null) {
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }
            if (name == null) name = "pick_" + System.currentTimeMillis();
            File file = new File(context.getCacheDir(), "easyphotos/" + System.nanoTime() + "_" + name);
            file.getParentFile().mkdirs();
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) return null;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } catch (Exception e) {
                return null;
            }
            return describe(context, uri, file, type == null ? "image/*" : type);
        }

        private static Photo describe(Context context, Uri uri, File file, String type) {
            int width = 0, height = 0;
            long duration = 0;
            if (type.startsWith("video")) {
                MediaMetadataRetriever r = new MediaMetadataRetriever();
                try {
                    r.setDataSource(file.getPath());
                    width = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    duration = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (RuntimeException ignored) {
                } finally {
                    try { r.release(); } catch (Exception ignored) { }
                }
            } else {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), o);
                width = Math.max(0, o.outWidth);
                height = Math.max(0, o.outHeight);
            }
            return new Photo(file.getName(), uri, file.getPath(), type, width, height, file.length(), duration);
        }

        private static int parse(String s) {
            try { return s == null ? 0 : Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
        }
    }
}
