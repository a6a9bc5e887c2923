/*
 * Shows the list of cached OTA update packages and lets the user download, pause or resume each
 * one, or start all of them at once. On view creation, initData copies the cached list after
 * passing it through the download manager's status sync. It then binds the list to a ListView
 * adapter and registers the fragment as the manager's download listener; onDestroyView clears that
 * registration. Each download callback finds the matching item by package name, updates its status
 * and progress, redraws the list and keeps downloadNeedAll in step. That list alone decides
 * whether the download-all button is enabled.
 */
package net.fennora.sytaren.system.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.ftp.OtaUtil;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.ota.OtaDownloadManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

import org.wlf.filedownloader.file_download.base.OnStopFileDownloadTaskListener;
import org.wlf.filedownloader.file_download.http_downloader.HttpDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class OtaFragment extends BaseFragment implements OtaDownloadManager.DownLoadListener {

    public static final String TAG = "OtaFragment";
    // Item status: 1 not downloaded, 2 waiting, 3 downloading, 4 paused, 5 completed
    private final List<CheckUpdateOtaUpdateData> dataList = new ArrayList<>();
    /**
     * Parses the server's updatedAt strings; formatShow then renders the parsed time as a date
     * only, for the row's time label.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat formatShow = new SimpleDateFormat("yyyy年MM月dd日");
    private TextView tvDownloadAll;
    private ListView lvUpdate;
    private UpdateAdapter adapter;
    /**
     * Package names of items that a download-all would still cover. Names are added on init,
     * removed on wait, start and completion, and added back on pause or failure. The list's size
     * alone enables or disables tvDownloadAll.
     */
    private final List<String> downloadNeedAll = new ArrayList<>();
    /**
     * Per-row changelog expand state, keyed by list position and handed to ExpandableTextView so a
     * recycled row restores the right state. It stores the negation of the isExpanded value
     * reported by the listener.
     */
    private final SparseBooleanArray array = new SparseBooleanArray();

    public interface OtaShadeActionCallback {
        void onBack();

        void onExecute(Bundle params);
    }

    @Override
    public boolean instanceofLayer() {
        return false;
    }

    /**
     * Held weakly so the fragment does not keep the host callback alive; null until setShadeAction
     * is called.
     */
    private WeakReference<OtaShadeActionCallback> mShadeActionReference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData sets the adapter on lvUpdate and
        // toggles tvDownloadAll.
        View content = inflater.inflate(R.layout.fragment_ota, container, false);
        initView(content);
        initData();
        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the download manager singleton so later download callbacks no longer reach
        // this fragment's views.
        OtaDownloadManager.get().setDownloadListener(null);
    }

    private void initView(View parent) {
        ImageView ivBack = parent.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mActivity.onBackPressed();
            }
        });

        tvDownloadAll = parent.findViewById(R.id.tv_downloadAll);
        tvDownloadAll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With no network, only a toast is shown and the button stays enabled.
                if (!NetUtils.isOpenNetWork(getContext())) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                // The full list is handed over. The button is disabled at once and is re-enabled
                // only by setDownloadAllStatus or onDownloadCancel as callbacks arrive.
                OtaDownloadManager.get().downloadAll(dataList);
                tvDownloadAll.setEnabled(false);
            }
        });
        lvUpdate = parent.findViewById(R.id.lv_list);
    }

    public void setShadeAction(OtaShadeActionCallback cb) {
        this.mShadeActionReference = new WeakReference<>(cb);
    }

    /**
     * Returns null when no callback was set or when the weakly held one has been collected.
     */
    private OtaShadeActionCallback getShadeActionCallback() {
        if (mShadeActionReference != null) {
            return mShadeActionReference.get();
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        OtaShadeActionCallback callback = getShadeActionCallback();
        if (callback != null) {
            callback.onBack();
        }
        // Returns false whether or not a callback was present.
        return false;
    }

    private void initData() {
        // When the cache is null or empty, the fragment finishes without setting an adapter or
        // registering as listener.
        List<CheckUpdateOtaUpdateData> remoteCacheDataList = OtaManager.get().getRemoteUpdateCacheDataList();
        if (remoteCacheDataList != null && remoteCacheDataList.size() > 0) {
            // Items come from syncDownloadStatus rather than the raw cache, and their statuses
            // then decide the initial contents of downloadNeedAll.
            dataList.addAll(OtaDownloadManager.get().syncDownloadStatus(remoteCacheDataList));
            for (CheckUpdateOtaUpdateData data : dataList) {
                L.d(TAG, "initData data stats: " + data.getStatus());
                // Only completed (5) and waiting (2) items are left out, so not-downloaded,
                // downloading and paused items all count toward the button.
                if (data.getStatus() != 5 && data.getStatus() != 2) {
                    downloadNeedAll.add(data.getDownloadPkgName());
                }
            }

            adapter = new UpdateAdapter();
            lvUpdate.setAdapter(adapter);
            // Registered only after the adapter exists, because the callbacks call
            // adapter.notifyDataSetChanged.
            OtaDownloadManager.get().setDownloadListener(this);

            setDownloadAllStatus();
        } else {
            L.ps(TAG, "remoteCacheDataList is null");
            finish();
        }
    }

    private void setDownloadAllStatus() {
        int count = downloadNeedAll.size();
        L.ps(TAG, "setDownloadAllStatus() ->> size: " + count);

        // Example: with one paused item left, the count is 1 and the button is enabled; once that
        // item completes, the count drops to 0 and the button is disabled.
        if (count > 0) {
            tvDownloadAll.setEnabled(true);
        } else {
            tvDownloadAll.setEnabled(false);
        }
    }

    @Override
    public void onDownloadFileDelete(String downloadUrl) {

    }

    @Override
    public void onDownloadCancel() {
        // Re-enables the button without consulting downloadNeedAll.
        tvDownloadAll.setEnabled(true);
    }

    @Override
    public void onDownloadWait(String downloadUrl) {
        // The received string is matched case-insensitively against each item's download package
        // name; a null result means no item matches and the event is ignored.
        CheckUpdateOtaUpdateData data = getDataByFileName(downloadUrl);
        if (data != null) {
            data.setStatus(2);
            adapter.notifyDataSetChanged();
            // Removing by value does nothing when the name is already absent, so repeated events
            // leave the list unchanged.
            downloadNeedAll.remove(data.getDownloadPkgName());
            setDownloadAllStatus();
        }
    }

    @Override
    public void onDownloadStart(String downloadUrl) {
        CheckUpdateOtaUpdateData data = getDataByFileName(downloadUrl);
        if (data != null) {
            data.setStatus(3);
            adapter.notifyDataSetChanged();
            downloadNeedAll.remove(data.getDownloadPkgName());
            setDownloadAllStatus();
        }
    }

    @Override
    public void onDownloadProgress(String downloadUrl, double progress) {
        CheckUpdateOtaUpdateData data = getDataByFileName(downloadUrl);
        if (data != null) {
            // Progress also forces status 3 so the row renders as downloading; downloadNeedAll is
            // left unchanged here.
            data.setStatus(3);
            data.setProgress(progress);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadPause(String downloadUrl) {
        CheckUpdateOtaUpdateData data = getDataByFileName(downloadUrl);
        if (data != null) {
            data.setStatus(4);
            adapter.notifyDataSetChanged();
            String key = data.getDownloadPkgName();
            // The contains check keeps names unique when pause or failure events repeat.
            if (!downloadNeedAll.contains(key)) {
                downloadNeedAll.add(key);
            }
            setDownloadAllStatus();
        }
    }

    @Override
    public void onDownloadFailed(String url, String type, String msg) {
        CheckUpdateOtaUpdateData data = getDataByFileName(url);
        if (data != null) {
            // A missing saved file resets the item to not downloaded (1) with a toast, so the next
            // tap calls download again. An HTTP response-code error becomes paused (4) with no
            // toast. Any other failure becomes paused (4) with a toast. Every case puts the item
            // back into downloadNeedAll.
            if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST.equalsIgnoreCase(type)) {
                data.setStatus(1);
                CToast.show("下载失败");
            } else if (HttpDownloader.HttpDownloadException.TYPE_RESPONSE_CODE_ERROR.equalsIgnoreCase(type)) {
                data.setStatus(4);
            } else {
                data.setStatus(4);
                CToast.show("下载失败");
            }
            adapter.notifyDataSetChanged();
            String key = data.getDownloadPkgName();
            if (!downloadNeedAll.contains(key)) {
                downloadNeedAll.add(key);
            }
            setDownloadAllStatus();
        }
    }

    @Override
    public void onDownloadComplete(String downloadUrl) {
        CheckUpdateOtaUpdateData data = getDataByFileName(downloadUrl);
        if (data != null) {
            data.setStatus(5);
            adapter.notifyDataSetChanged();
            downloadNeedAll.remove(data.getDownloadPkgName());
            setDownloadAllStatus();
        }
    }

    /**
     * Linear, case-insensitive search by download package name. It returns the first match, or
     * null for null or empty input or when nothing matches.
     */
    private CheckUpdateOtaUpdateData getDataByFileName(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            if (dataList.size() > 0) {
                for (CheckUpdateOtaUpdateData data : dataList) {
                    if (fileName.equalsIgnoreCase(data.getDownloadPkgName())) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads dataList items directly, so every row update is drawn by changing an item's status or
     * progress and calling notifyDataSetChanged.
     */
    private class UpdateAdapter extends BaseAdapter {
        /**
         * Icons are requested at a square size, with both sides taken from the x180 dimension in
         * pixels and truncated to int.
         */
        private final RequestOptions options = new RequestOptions().override((int) (getResources().getDimension(R.dimen.x180)), (int) (getResources().getDimension(R.dimen.x180)));

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View downloadView;
            // Child views are looked up once per inflated row and kept in the view's tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                downloadView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_item_ota_update, parent, false);
                final UpdateDataHolder vh = new UpdateDataHolder();
                vh.ivIcon = downloadView.findViewById(R.id.iv_icon);
                vh.tvName = downloadView.findViewById(R.id.tv_name);
                vh.tvTime = downloadView.findViewById(R.id.tv_time);
                vh.tvSize = downloadView.findViewById(R.id.tv_size);
                vh.tvStatus = downloadView.findViewById(R.id.tv_status);
                vh.progressBar = downloadView.findViewById(R.id.pb_progress);
                vh.tvVersionName = downloadView.findViewById(R.id.tv_versionName);
                vh.expandableTextView = downloadView.findViewById(R.id.expand_text_view);
                downloadView.setTag(vh);
            } else {
                downloadView = convertView;
            }

            final CheckUpdateOtaUpdateData tempData = dataList.get(position);
            UpdateDataHolder vh = (UpdateDataHolder) downloadView.getTag();

            // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
            Glide.with(OtaFragment.this)
                    .load(tempData.getIcon())
                    .apply(options)
                    .into(vh.ivIcon);

            vh.tvName.setText(tempData.getName());

            // Not-downloaded rows show a full bar and waiting or completed rows an empty one.
            // Downloading and paused rows show the truncated progress, so 42.7 becomes 42.
            if (tempData.getStatus() == 1) {
                vh.tvStatus.setText(getString(R.string.ota_status_download));
                vh.progressBar.setProgress(100);
            } else if (tempData.getStatus() == 3) {
                vh.tvStatus.setText(tempData.getShowProgress());
                vh.progressBar.setProgress((int) (tempData.getProgress()));
            } else if (tempData.getStatus() == 4) {
                vh.tvStatus.setText(getString(R.string.ota_status_continue));
                vh.progressBar.setProgress((int) (tempData.getProgress()));
            } else if (tempData.getStatus() == 2) {
                vh.tvStatus.setText(getString(R.string.ota_status_waiting));
                vh.progressBar.setProgress(0);
            } else if (tempData.getStatus() == 5) {
                vh.tvStatus.setText(getString(R.string.ota_status_completed));
                vh.progressBar.setProgress(0);
            }

            // A new listener is set on every bind so that it captures the item this recycled row
            // now shows. A tap starts status 1, pauses status 3, resumes status 4 and is ignored
            // for other statuses.
            vh.tvStatus.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    L.d(TAG, "downloadView onClick status: " + tempData.getStatus());
                    if (tempData.getStatus() == 1) {
                        OtaDownloadManager.get().download(tempData);
                    } else if (tempData.getStatus() == 3) {
                        OtaDownloadManager.get().pause(tempData, new OnStopFileDownloadTaskListener() {
                            @Override
                            public void onStopFileDownloadTaskSucceed(String url) {
                                L.d(TAG, "onStopFileDownloadTaskSucceed() tempData: " + tempData + " url: " + url);
                            }

                            @Override
                            public void onStopFileDownloadTaskFailed(String url, StopDownloadFileTaskFailReason failReason) {
                                L.d(TAG, "onStopFileDownloadTaskFailed() tempData: " + tempData + " failReason: " + failReason);
                                // If the task was already stopped, the item is marked paused here
                                // and redrawn; any other failure reason is only logged.
                                if (StopDownloadFileTaskFailReason.TYPE_TASK_HAS_BEEN_STOPPED.equalsIgnoreCase(failReason.getType())) {
                                    tempData.setStatus(4);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    } else if (tempData.getStatus() == 4) {
                        OtaDownloadManager.get().continueDownload(tempData);
                    }
                }
            });

            vh.tvSize.setText(OtaUtil.formatFileSize(tempData.getPkgSize()));

            try {
                // A parse failure is only printed, and the time label keeps whatever text it had.
                String showTime = formatShow.format(timeFormat.parse(tempData.getUpdatedAt()));
                vh.tvTime.setText(showTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            vh.tvVersionName.setText(getString(R.string.ota_status_version_prefix) + tempData.getVersionCodeDesc());

            // array and position let the view restore this row's expand state.
            vh.expandableTextView.setText(getString(R.string.ota_status_changelog_prefix) + tempData.getDetail(), array, position);
            vh.expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    // Stores the inverted flag, then marks both the inner text view and the widget
                    // clickable after each toggle.
                    array.put(position, !isExpanded);
                    textView.setClickable(true);
                    vh.expandableTextView.setClickable(true);
                }
            });

            return downloadView;
        }

    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    private static class UpdateDataHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvSize;
        TextView tvStatus;
        ProgressBar progressBar;
        TextView tvVersionName;
        ExpandableTextView expandableTextView;
    }
}
