package com.calrorel.gkdnavi;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import com.calrorel.gkdnavi.adapter.ShareGalleryAdapter;
import com.calrorel.gkdnavi.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that take the album file (extra KEY_PATH; KEY_IS_VIDEO for a video, else a photo)
 * with ACTION_SEND; the tapped one gets the file and the screen closes.
 */
public class ShareLayoutActivity extends BaseActivity {

    public static final String KEY_PATH = "KEY_PATH";
    public static final String KEY_IS_VIDEO = "KEY_IS_VIDEO";

    public final List<Appinfo> appinfoList = new ArrayList<>();
    public String path;
    public String mimeType;

    /** A share target: an activity of an app that takes ACTION_SEND. */
    public static class Appinfo {
        public String title;
        public Drawable icon;
        public String packageName;
        public String activityName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra(KEY_PATH);
        // This MIME type decides which apps are listed. share sends it again, so the listed apps
        // and the sent intent always match.
        mimeType = getIntent().getBooleanExtra(KEY_IS_VIDEO, false) ? "video/*" : "image/*";
        PackageManager pm = getPackageManager();
        Intent query = new Intent(Intent.ACTION_SEND).setType(mimeType);
        // With flags 0, every matching activity is one entry. An app with two send activities
        // appears twice, and with no match the grid is empty.
        for (ResolveInfo info : pm.queryIntentActivities(query, 0)) {
            Appinfo app = new Appinfo();
            app.title = String.valueOf(info.loadLabel(pm));
            app.icon = info.loadIcon(pm);
            app.packageName = info.activityInfo.packageName;
            app.activityName = info.activityInfo.name;
            appinfoList.add(app);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new ShareGalleryAdapter(this, appinfoList));
        // position indexes appinfoList, the same list given to the adapter, so the two must keep
        // the same order.
        grid.setOnItemClickListener((parent, view, position, id) -> share(appinfoList.get(position)));
        setContentView(grid);
    }

    public void share(Appinfo app) {
        // Without a path there is nothing to send, so the screen just closes.
        if (path == null) {
            finish();
            return;
        }
        Uri uri = ShareUtils.uriOf(this, new File(path));
        // The read grant lets the receiving app open the EXTRA_STREAM URI. setComponent sends it
        // straight to the tapped activity, with no chooser.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(mimeType)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setComponent(new ComponentName(app.packageName, app.activityName));
        startActivity(intent);
        finish();
    }
}
