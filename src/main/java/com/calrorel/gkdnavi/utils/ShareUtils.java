package com.calrorel.gkdnavi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares the album's photos and videos: a bottom sheet lists the share targets (type 9: the
 * system's share sheet) and the chosen one sends the file with ACTION_SEND.
 */
public class ShareUtils {

    /**
     * The only type targets() produces.
     */
    public static final int TYPE_SYSTEM = 9;

    /** One share target of the sheet. */
    public static class Appinfo {
        public Drawable icon;
        public String title;
        public int type;

        public Appinfo(Drawable icon, String title, int type) {
            this.icon = icon;
            this.title = title;
            this.type = type;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Appinfo info, int position);
    }

    /** The sheet for photos: the first of uriList is shared. */
    public void sharePhotos(Activity activity, ArrayList<Uri> uriList) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        ShareDialogAdapter adapter = new ShareDialogAdapter(activity, targets(activity));
        adapter.setOnItemClickListener(new SharePhotoItemClickListener(this, dialog, activity, uriList));
        show(activity, dialog, adapter);
    }

    /** The sheet for a video file. */
    public static void shareVideo(Activity activity, String videoPath) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        ShareDialogAdapter adapter = new ShareDialogAdapter(activity, targets(activity));
        adapter.setOnItemClickListener(new ShareVideoItemClickListener(activity, videoPath, dialog));
        show(activity, dialog, adapter);
    }

    private static ArrayList<Appinfo> targets(Activity activity) {
        ArrayList<Appinfo> list = new ArrayList<>();
        // A null theme loads the drawable without the activity's theme attributes.
        list.add(new Appinfo(activity.getResources().getDrawable(android.R.drawable.ic_menu_share, null),
                activity.getString(R.string.dashcam_share), TYPE_SYSTEM));
        return list;
    }

    private static void show(Activity activity, BottomSheetDialog dialog, ShareDialogAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        // Four targets to a row.
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        list.setAdapter(adapter);
        // The list is the whole content of the sheet.
        dialog.setContentView(list);
        dialog.show();
    }

    public void share2Photo(Activity activity, Uri uri) {
        send(activity, uri, "image/*");
    }

    public static void share2Video(Activity activity, String videoPath) {
        // Goes through uriOf, because other apps cannot open a plain file path of this app.
        send(activity, uriOf(activity, new File(videoPath)), "video/*");
    }

    /** A content uri (through the app's FileProvider) that other apps may read. */
    public static Uri uriOf(Context context, File file) {
        // The authority is the package name plus ".fileprovider". It must match the provider in
        // the manifest, and the file must lie in one of its paths, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static void send(Activity activity, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content uri without holding a permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // createChooser shows the system sheet every time, titled with the share string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dashcam_share)));
    }
}
