/*
 * Lists camera files and starts downloading each one the first time its row is bound, drawing
 * progress in a circular bar. progresses maps a file name to its last progress and also marks that
 * a download for it is running or finished; holders maps the name to the holder that last showed
 * it. Downloader callbacks are posted to the UI thread, update progresses, and draw on the holder
 * only while it is still bound to that name, because holders are reused for other rows. A failed
 * download drops its entry, so the next bind of that row starts it over.
 */
package com.example.mylibrary.base.adapter;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.app.AppAdapter;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.utils.TsVideoDownloader;
import com.example.mylibrary.base.base.widget.CircleProgressBar;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class DownloadAdapter extends AppAdapter<GetfilelistApi.Bean.Files> {

    /**
     * Supplied by the caller and shared by every row's download.
     */
    TsVideoDownloader downloader;
    /**
     * Read and written only on the UI thread, in onBindView and in the callbacks posted through
     * runOnUiThread.
     */
    private final Map<String, Integer> progresses = new HashMap<>();
    /**
     * A holder stays mapped to a name even after being rebound to another file, which is why
     * callbacks compare boundName.
     */
    private final Map<String, ViewHolder> holders = new HashMap<>();

    public DownloadAdapter(Context context, TsVideoDownloader tsVideoDownloader) {
        super(context);
        downloader = tsVideoDownloader;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder{
        private ImageView imgTx;
        private TextView  fileName;
        private CircleProgressBar circleProgressBar;
        /**
         * Name of the file this holder currently shows; callbacks for any other name leave this
         * holder alone.
         */
        private String boundName;
        private ViewHolder() {
            super(R.layout.recorder_sdk_item_download);
            imgTx = findViewById(R.id.img_tx);
            fileName = findViewById(R.id.fileName);
            circleProgressBar = findViewById(R.id.circle_progress_bar);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindView(int position) {
            GetfilelistApi.Bean.Files item = getItem(position);

            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL));

            Glide.with(getContext())
                    .load(RequestServer.cameraUrl() + "/app/getthumbnail?file="+item.getName())
                    .apply(options)
                    .into(imgTx);

            // The File only yields the last path segment for display and as the saved file name,
            // so a name of /DCIM/a.ts shows and saves as a.ts.
            File file = new File(item.getName());
            fileName.setText(file.getName());
            final String name = item.getName();
            boundName = name;
            holders.put(name, this);
            // null means no download has begun for this name; a stored 0 means one has begun but
            // not yet reported.
            Integer done = progresses.get(name);
            circleProgressBar.setProgress(done == null ? 0 : done);
            if (done != null) return;
            // Storing 0 before starting marks the name as in progress, so a rebind during the
            // download finds an entry and returns above.
            progresses.put(name, 0);
            // A download is started only once per file; rebinding shows its current progress.
            downloader.downloadVideo(RequestServer.cameraUrl() + item.getName(), file.getName() , new TsVideoDownloader.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // 更新下载进度显示
                    ThreadUtils.runOnUiThread(()->{
                        // Progress is stored even when no matching holder is bound, so a later
                        // bind shows the latest value.
                        progresses.put(name, progress);
                        ViewHolder holder = holders.get(name);
                        // Drawing only when boundName matches keeps progress on the right row
                        // after the holder was reused for another file.
                        if (holder != null && name.equals(holder.boundName)) {
                            holder.circleProgressBar.setProgress(progress);
                        }
                    });

                }

                @Override
                public void onComplete(Uri fileUri) {
                    // 下载完成后的操作
                    ThreadUtils.runOnUiThread(()->{
                        // The progress entry is kept on completion, so rebinding the row shows its
                        // last value and does not download again.
                        ToastUtils.show("下载成功");
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    // 下载失败后的操作
                    ThreadUtils.runOnUiThread(()->{
                        // Dropping the entry lets the next bind of this row start the download
                        // again.
                        progresses.remove(name);
                        ToastUtils.show("下载失败");
                    });
                }
            });
        }

    }

}
