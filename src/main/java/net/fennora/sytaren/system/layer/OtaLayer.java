/*
 * Shows a list of update packages, built from the local downloaded cache and the remote update
 * cache, and lets the user download, pause or resume each package or start all of them from the
 * title text. onCreate must run initView before initData, because initData fills dataList, binds
 * UpdateAdapter to the list view and only then registers this layer as the OtaDownloadManager
 * listener. The download callbacks find the matching entry in dataList, change its status in place
 * and refresh the adapter. They also keep downloadNeedAll up to date, and its size decides whether
 * the "download all" title text is enabled. onDestroy removes the listener again.
 */
package net.fennora.sytaren.system.layer;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerTextTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.ftp.OtaUtil;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.ota.LayerOtaDownloadView;
import net.fennora.sytaren.system.ota.OtaDownloadManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

import org.wlf.filedownloader.file_download.base.OnStopFileDownloadTaskListener;
import org.wlf.filedownloader.file_download.http_downloader.HttpDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * OTA升级Layer, 推或拉的升级信息展示并可以改变下载状态.
 * @see BaseLayer
 * @see org.wlf.filedownloader.listener.OnFileDownloadStatusListener 下载监听
 * @see org.wlf.filedownloader.file_download.base.OnStopFileDownloadTaskListener 暂停监听
 */
public class OtaLayer extends BaseLayer implements OtaDownloadManager.DownLoadListener {

    public static final String TAG = "OtaLayer";

    @Override
    public String TAG() {
        return TAG;
    }

    private LayerTextTitleView vTitleView;
    private ListView lvUpdate;
    private TextView vHint;
    private UpdateAdapter adapter;
    /**
     * Filled once in initData, read by the adapter by position and searched by package name in the
     * download callbacks, which change its entries' status and progress in place.
     */
    private final List<CheckUpdateOtaUpdateData> dataList = new ArrayList<>();
    /**
     * Parses the server's year-month-day hour:minute:second updatedAt string; formatShow then
     * renders the parsed date in the year/month/day display pattern.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 后台时间
    private final SimpleDateFormat formatShow = new SimpleDateFormat("yyyy年MM月dd日"); // 显示时间格式

    @Override
    public int getLayoutId() {
        return R.layout.layer_ota;
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        // Order matters: initData sets the adapter on lvUpdate and toggles vTitleView, so both
        // views must already be looked up.
        initView(rootView);
        initData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vHint.setTextColor(theme.color(R.color.c_t2));
        // adapter stays null if initData returned early because both caches were empty, so the
        // refresh is skipped in that case.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener so download events no longer update this layer's views and list
        // after it is destroyed.
        OtaDownloadManager.get().setDownloadListener(null);
    }

    /**
     * 初始化View.
     */
    private void initView(View rootView) {
        vTitleView = rootView.findViewById(R.id.title_view);
        // Tapping the title text starts downloading every entry in dataList.
        vTitleView.setOnTextClickListener(v -> {
            // With no network, a toast is shown and nothing else changes, so the title stays
            // enabled.
            if (!NetUtils.isOpenNetWork(getContext())) {
                MToast.show(R.string.stander_network_avoid);
                return;
            }
            // 下载全部版本
            OtaDownloadManager.get().downloadAll(dataList);

            // Disabled at once to stop repeated taps; onDownloadCancel enables it again, and so
            // does setDownloadAllStatus once a pause or failure puts a name back into
            // downloadNeedAll.
            vTitleView.setTextEnable(false);
        });

        vHint = rootView.findViewById(R.id.tv_hint);

        lvUpdate = rootView.findViewById(R.id.lv_list);
    }

    /**
     * Package names of entries that "download all" still has to fetch; setDownloadAllStatus
     * enables the title only while this list is not empty.
     */
    private final List<String> downloadNeedAll = new ArrayList<>();

    /**
     * Per-position flags that the ExpandableTextView rows read and write, so a recycled row
     * restores the expand state of the item it now shows.
     */
    private final SparseBooleanArray array = new SparseBooleanArray();

    /**
     * 初始化数据.
     */
    private void initData() {
        List<CheckUpdateOtaUpdateData> localDownloadedCacheDataList = OtaManager.get().getLocalDownloadedCacheDataList();
        List<CheckUpdateOtaUpdateData> remoteUpdateCacheDataList = OtaManager.get().getRemoteUpdateCacheDataList();

        // Returns early only when both caches are empty; a missing local list alone still lets the
        // remote entries be shown.
        if (localDownloadedCacheDataList == null || localDownloadedCacheDataList.size() <= 0) {
            L.v(TAG, "localDownloadedCacheDataList null");// localDownloadedCacheDataList 为空的时候，是正常情况，不需要输出堆栈
            if (remoteUpdateCacheDataList == null || remoteUpdateCacheDataList.size() <= 0) {
                L.ps(TAG, "remoteUpdateCacheDataList null");
                return;// 本地列表和远程下载列表都为空则直接返回
            }
        }

        // 跟下载管理器同步下载状态.
        List<CheckUpdateOtaUpdateData> tempDataList = OtaDownloadManager.get().syncDownloadStatus(localDownloadedCacheDataList, remoteUpdateCacheDataList);
        // 将要升级的列表展示出来, 包含未下载,已经下载和暂停的任务.
        dataList.addAll(tempDataList);
        // Entries with status 5, 2 or 3 (completed, waiting or downloading, as the callbacks set
        // them) are skipped, and every other status counts as still needed. Example: statuses 1,
        // 3, 4, 5 add two names, so the title is enabled.
        for (CheckUpdateOtaUpdateData tempData : dataList) {
            L.d(TAG, "initData tempData stats: " + tempData.getStatus());
            if (tempData.getStatus() == 5 || tempData.getStatus() == 2 || tempData.getStatus() == 3) {
                continue;
            }
            downloadNeedAll.add(tempData.getDownloadPkgName());
        }

        adapter = new UpdateAdapter();
        lvUpdate.setAdapter(adapter);
        // The listener is registered only after the adapter exists, because every callback calls
        // adapter.notifyDataSetChanged.
        OtaDownloadManager.get().setDownloadListener(this);

        setDownloadAllStatus();

        // The transfer dialog is offered only for packages that are already downloaded locally.
        if (localDownloadedCacheDataList == null || localDownloadedCacheDataList.size() <= 0) {// 本地升级列表为空, 则不弹窗提示
            return;
        }

        PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        // Returns unless the car link is connecting and at least one of the three product checks
        // is true.
        if (!pxcForCar.isConnecting() || !( pxcForCar.isDAProduct() || pxcForCar.isNiProduct() || pxcForCar.isFixTrueMirror())) {// 未连接或非上述产品, 则不弹窗提示
            return;
        }

        // 显示需要传输到手机端确认安装的dialog.
        OtaManager.get().showMirrorTransferDialog(getContext(), localDownloadedCacheDataList);
    }

    /**
     * Enables the title text when at least one package name is waiting in downloadNeedAll and
     * disables it when the list is empty.
     */
    private void setDownloadAllStatus() {
        int size = downloadNeedAll.size();
        L.ps(TAG, "setDownloadAllStatus() ->> size: " + size);
        vTitleView.setTextEnable(size > 0);
    }

    @Override
    public void onDownloadCancel() {
        // Re-enables the title without looking at downloadNeedAll.
        vTitleView.setTextEnable(true);
    }

    @Override
    public void onDownloadWait(String fileName) {
        // Every callback uses this pattern: the file name is matched against package names, and
        // unknown names are ignored. A waiting item no longer counts toward "download all".
        CheckUpdateOtaUpdateData data = getDataByFileName(fileName);
        if (data != null) {
            data.setStatus(2);
            adapter.notifyDataSetChanged();
            downloadNeedAll.remove(data.getDownloadPkgName());
            setDownloadAllStatus();
        }
    }

    @Override
    public void onDownloadStart(String fileName) {
        CheckUpdateOtaUpdateData data = getDataByFileName(fileName);
        if (data != null) {
            data.setStatus(3);
            adapter.notifyDataSetChanged();
            downloadNeedAll.remove(data.getDownloadPkgName());
            setDownloadAllStatus();
        }
    }

    @Override
    public void onDownloadProgress(String fileName, double progress) {
        CheckUpdateOtaUpdateData data = getDataByFileName(fileName);
        if (data != null) {
            // Progress also forces status 3, so an item still shown as waiting switches to the
            // progress display; downloadNeedAll is left alone here.
            data.setStatus(3);
            data.setProgress(progress);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadPause(String fileName) {
        CheckUpdateOtaUpdateData data = getDataByFileName(fileName);
        if (data != null) {
            data.setStatus(4);
            adapter.notifyDataSetChanged();
            String pkgName = data.getDownloadPkgName();
            // The contains check keeps repeated pauses from adding the same name twice.
            if (!downloadNeedAll.contains(pkgName)) {
                downloadNeedAll.add(pkgName);
            }
            setDownloadAllStatus();
        }
    }

    /**
     * 文件下载失败.
     * @param failReason 失败原因类型
     */
    @Override
    public void onDownloadFailed(String fileName, String failReason, String errMsg) {
        CheckUpdateOtaUpdateData data = getDataByFileName(fileName);
        if (data != null) {
            // A missing save file resets the item to status 1, so the row offers a fresh download.
            // A response-code error and any other reason both give status 4, so the row offers to
            // continue.
            if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST.equalsIgnoreCase(failReason)) {
                // 下载文件不存在, 重置为未下载
                data.setStatus(1);
            } else if (HttpDownloader.HttpDownloadException.TYPE_RESPONSE_CODE_ERROR.equalsIgnoreCase(failReason)) {
                // 响应码错误
                data.setStatus(4);
            } else {// 其他原因
                data.setStatus(4);
            }

            // A toast is shown for every failure of a known item, whatever the reason.
            MToast.show(getContext(), R.string.down_load_error);
            adapter.notifyDataSetChanged();
            String pkgName = data.getDownloadPkgName();
            if (!downloadNeedAll.contains(pkgName)) {
                downloadNeedAll.add(pkgName);
            }
            setDownloadAllStatus();
        }
    }

    @Override
    public void onDownloadComplete(String fileName) {
        CheckUpdateOtaUpdateData data = getDataByFileName(fileName);
        if (data != null) {
            // A completed item is shown as completed and removed from downloadNeedAll.
            data.setStatus(5);
            adapter.notifyDataSetChanged();
            downloadNeedAll.remove(data.getDownloadPkgName());
            setDownloadAllStatus();
        }
    }

    /**
     * 文件删除提示
     * @param fileName 文件名
     */
    @Override
    public void onDownloadFileDelete(String fileName) {
    }

    /**
     * 根据文件名获取对应的更新data
     */
    private CheckUpdateOtaUpdateData getDataByFileName(String fileName) {
        // Null or empty names give null. Matching ignores case, and the first matching entry wins.
        if (fileName != null && fileName.length() > 0) {
            if (dataList.size() > 0) {
                for (CheckUpdateOtaUpdateData tempDownload : dataList) {
                    if (fileName.equalsIgnoreCase(tempDownload.getDownloadPkgName())) {
                        return tempDownload;
                    }
                }
            }
        }

        return null;
    }

    /**
     * An inner class, so it reads the layer's dataList, array and date formats directly.
     */
    class UpdateAdapter extends BaseAdapter {

        private final RequestOptions options;

        public UpdateAdapter() {
            // Converts 54dp to pixels for the icon size; on a display with density 2.0 that gives
            // 108px. One RequestOptions is shared by every row.
            int size = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 54, getContext().getResources().getDisplayMetrics());
            options = new RequestOptions().override(size, size);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the data entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UpdateDataHolder holder;
            // New rows inflate the item layout and cache their views in a holder stored as the
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layer_item_ota_update, parent, false);
                holder = new UpdateDataHolder();

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.downloadView = (LayerOtaDownloadView) convertView.findViewById(R.id.view_download);
                holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.expandableTextView = convertView.findViewById(R.id.expand_text_view);
                holder.tvChangelog = (TextView) convertView.findViewById(R.id.expandable_text);
                holder.tvVersionName = (TextView) convertView.findViewById(R.id.tv_versionName);

                convertView.setTag(holder);
            } else {
                holder = (UpdateDataHolder) convertView.getTag();
            }

            // Theme colors are applied again on every bind, so the notifyDataSetChanged in
            // onThemeChanged recolors the visible rows.
            Theme theme = ThemeManager.get().getTheme(getContext());
            holder.tvName.setTextColor(theme.color(R.color.c_t12));
            holder.tvSize.setTextColor(theme.color(R.color.c_t13));
            holder.tvTime.setTextColor(theme.color(R.color.c_t13));
            holder.tvVersionName.setTextColor(theme.color(R.color.c_t13));
            holder.tvChangelog.setTextColor(theme.color(R.color.c_t13));

            holder.downloadView.onThemeChanged(theme);
            holder.refreshArrowDrawable(theme);

            // 获取本条数据(tempData)
            final CheckUpdateOtaUpdateData tempData = dataList.get(position);

            Glide.with(getContext()).load(tempData.getIcon()).apply(options).into(holder.ivIcon);

            holder.tvName.setText(tempData.getName());

            // Status 1 shows the download text with a full bar. Status 3 shows the progress text
            // and bar, and 4 shows continue with the saved progress. Statuses 2 and 5 show waiting
            // and completed with an empty bar.
            if (tempData.getStatus() == 1) {
                holder.downloadView.setStatusText(getContext().getString(R.string.ota_status_download));
                holder.downloadView.setPbProgress(100);
            } else if (tempData.getStatus() == 3) {
                holder.downloadView.setStatusText(tempData.getShowProgress());
                holder.downloadView.setPbProgress((int) tempData.getProgress());
            } else if (tempData.getStatus() == 4) {
                holder.downloadView.setStatusText(getContext().getString(R.string.ota_status_continue));
                holder.downloadView.setPbProgress((int) tempData.getProgress());
            } else if (tempData.getStatus() == 2) {
                holder.downloadView.setStatusText(getContext().getString(R.string.ota_status_waiting));
                holder.downloadView.setPbProgress(0);
            } else if (tempData.getStatus() == 5) {
                holder.downloadView.setStatusText(getContext().getString(R.string.ota_status_completed));
                holder.downloadView.setPbProgress(0);
            }

            // In all-only mode, statuses 1, 4 and 2 are replaced by the not-downloaded text with
            // an empty bar; rows that are downloading or completed keep their display.
            if (KeyConfig.get().supportOtaUpdateAllOnly() && (tempData.getStatus() == 1 || tempData.getStatus() == 4 || tempData.getStatus() == 2 )) {
                holder.downloadView.setStatusText(getContext().getString(R.string.ota_status_un_download));
                holder.downloadView.setPbProgress(0);
            }

            // A new listener is set on every bind and captures this row's tempData, so a recycled
            // view acts on the item it currently shows.
            holder.downloadView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    L.d(TAG, "downloadView onClick status: "+ tempData.getStatus());
                    // In all-only mode, taps on a single item do nothing except log.
                    if (KeyConfig.get().supportOtaUpdateAllOnly()) {
                        L.e(TAG(), "supportOtaUpdateAllOnly");
                        return;
                    }
                    if (tempData.getStatus() == 1) {
                        OtaDownloadManager.get().download(tempData);
                    } else if (tempData.getStatus() == 3) {// 已经进入下载状态了, 暂停 业务逻辑
                        // A successful stop does not change the status here; the row changes when
                        // onDownloadPause arrives.
                        OtaDownloadManager.get().pause(tempData, new OnStopFileDownloadTaskListener() {
                            @Override
                            public void onStopFileDownloadTaskSucceed(String savedFilePath) {
                                L.d(TAG, "onStopFileDownloadTaskSucceed() tempData: " + tempData + " url: "+savedFilePath);
                                // 这里无需做状态改变, 需暂停监听中改变.
                            }
                            @Override
                            public void onStopFileDownloadTaskFailed(String savedFilePath, StopDownloadFileTaskFailReason failReason) {
                                L.d(TAG, "onStopFileDownloadTaskFailed() tempData: " + tempData + " failReason: " + failReason);
                                // If the task was already stopped, the item is set to status 4
                                // directly and the list is refreshed, so the row shows continue.
                                if (StopDownloadFileTaskFailReason.TYPE_TASK_HAS_BEEN_STOPPED.equalsIgnoreCase(failReason.getType())) {// 任务已经处于暂停或者等待状态了
                                    tempData.setStatus(4);
                                    UpdateAdapter.this.notifyDataSetChanged();
                                }
                            }
                        });
                    } else if (tempData.getStatus() == 4) {// 已经暂停 继续下载业务逻辑
                        OtaDownloadManager.get().continueDownload(tempData);
                    }
                }
            });

            holder.tvSize.setText(OtaUtil.formatFileSize(tempData.getPkgSize()));

            // If updatedAt cannot be parsed, the exception is printed and tvTime keeps its earlier
            // text.
            try {
                holder.tvTime.setText(formatShow.format(timeFormat.parse(tempData.getUpdatedAt())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.tvVersionName.setText(getContext().getString(R.string.ota_status_version_prefix) + tempData.getVersionCodeDesc());
            // Passing array and position lets the library restore this position's stored collapse
            // state.
            holder.expandableTextView.setText(getContext().getString(R.string.ota_status_changelog_prefix) + tempData.getDetail(), array, position);

            final UpdateDataHolder dataHolder = holder;
            holder.expandableTextView.setOnExpandStateChangeListener((textView, isExpanded) -> {
                // The library's array holds collapsed flags, which is why the negated expanded
                // state is stored under this position.
                array.put(position, !isExpanded);
                textView.setClickable(true);
                dataHolder.expandableTextView.setClickable(true);
            });
            return convertView;
        }
    }

    private static class UpdateDataHolder {
        LayerOtaDownloadView downloadView;
        ImageView ivIcon;
        TextView tvName;
        TextView tvSize;
        TextView tvVersionName;
        TextView tvTime;
        ExpandableTextView expandableTextView;
        TextView tvChangelog;
        /**
         * Uses reflection to set the library's private mExpandDrawable and mCollapseDrawable
         * fields to the themed arrow drawables, so the arrows follow the theme. If a field cannot
         * be found or set, the exception is logged and the drawables already set stay in place.
         */
        void refreshArrowDrawable(Theme theme) {
            try {
                Context context = expandableTextView.getContext();
                Field expand = ExpandableTextView.class.getDeclaredField("mExpandDrawable");
                expand.setAccessible(true);
                expand.set(expandableTextView, theme.drawable(context, R.drawable.theme_ivi_personal_update_open));
                Field packUp = ExpandableTextView.class.getDeclaredField("mCollapseDrawable");
                packUp.setAccessible(true);
                packUp.set(expandableTextView, theme.drawable(context, R.drawable.theme_ivi_personal_update_packup));
            } catch (Exception e) {
                L.e(TAG, e);
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean instanceofLayer() {
        return true;
    }
}
