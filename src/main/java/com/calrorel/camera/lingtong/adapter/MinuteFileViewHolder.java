/*
 * Binds one file row in a grouped list, where title rows head runs of file rows inside the
 * adapter's files list. A tap toggles the row's selection in edit mode, or otherwise opens
 * FileViewController for the file's first entry. A long press enters edit mode. Both paths keep
 * the shared Constant.selectedMinuteFile set and the group title's isTitleSelected flag in step.
 * The holder also observes MinuteFileDownloadManager: it filters state changes by the file's hash
 * code, draws them on the download button on the main thread, and sends the button's clicks back
 * to the manager as download, cancel or pause requests.
 */
package com.calrorel.camera.lingtong.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.lingtong.Constant;
import com.calrorel.gkdnavi.utils.FileTypeUtil;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.view.ProgressCircleView;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import generalplus.com.GPCamDemo.FileViewController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 分钟事件列表内容视图持有者
 * 用于展示事件列表中的每一个文件项视图，处理多选、打开播放
 * 同时实现了视图的下载状态更新，包括用户的点击下载、暂停、重新下载等
 */
public final class MinuteFileViewHolder extends RecyclerView.ViewHolder implements MinuteFileDownloadManager.DownloadObserver {
    // 视图元素
    public final TextView timeView;
    public final TextView nameView;
    public final TextView sizeView;
    public final ImageView thumbnail;
    /**
     * Made visible when the row is checked and hidden when it is unchecked.
     */
    public final RelativeLayout selectMarkLayout;
    /**
     * Serves as the download button and also as the progress display, with icon, text and a
     * circular progress value.
     */
    public final ProgressCircleView downloadButton;
    public final View rootView;

    // 当前内容帧持有
    public MinuteFile minuteFile;

    // 当前位置
    public int position;

    // 父适配器对象
    public final GPFileAdapter adapter;

    /**
     * 构造函数
     *
     * @param adapter 父适配器对象
     * @param itemView 内容帧视图
     */
    public MinuteFileViewHolder(GPFileAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        // 注册下载观察者
        MinuteFileDownloadManager.getInstance().addObserver(this);

        // 获取视图控件
        this.rootView = itemView;
        this.downloadButton = itemView.findViewById(R.id.item_btn_download);
        // The button starts visible only when the display mode is 8 or 16. updateDownloadState can
        // later show or hide it for any state.
        this.downloadButton.setVisibility((adapter.displayMode == 8 || adapter.displayMode == 16) ? View.VISIBLE : View.GONE);
        this.thumbnail = itemView.findViewById(R.id.iv);
        this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView playView = itemView.findViewById(R.id.iv_icon);
        this.timeView = itemView.findViewById(R.id.tv_time);
        this.nameView = itemView.findViewById(R.id.tv_name);
        ImageView downLock = itemView.findViewById(R.id.down_lock);
        this.selectMarkLayout = itemView.findViewById(R.id.rl_select_mark);
        RelativeLayout bottomLayout = itemView.findViewById(R.id.rl_bottom);
        this.sizeView = itemView.findViewById(R.id.tv_size);

        // 初始化各种监听器
        setupListeners();
    }

    /**
     * 设置各种交互按钮监听器
     */
    public final void setupListeners() {
        // 下载按钮点击监听器
        this.downloadButton.setOnClickListener(this::onDownloadButtonClick);

        // 长按进行多选状态
        this.rootView.setOnLongClickListener(v -> {
            // A long press only has an effect outside edit mode. It returns true in both branches,
            // so the press is always consumed and no click follows it.
            if (!adapter.editMode) {
                // 设置当前元素的状态
                minuteFile.isChecked = true;
                Constant.selectedMinuteFile.add(minuteFile);

                int startPosition = this.position;
                int endPosition;

                // 获取当前文件对应的标题位置
                while (!adapter.files.get(startPosition).isTitle) {
                    startPosition--;
                }
                // 获取下一个标题位置
                endPosition = this.position;
                while (!adapter.files.get(endPosition).isTitle) {
                    // When the list ends before another title appears, endPosition is set to
                    // files.size(), so the group runs to the end. For [T0, a, b, T3, c] at
                    // position 4, startPosition is 3 and endPosition is 5, so the group covers
                    // only index 4.
                    if (endPosition == adapter.files.size() - 1) {
                        endPosition = adapter.files.size();
                        break;
                    }
                    endPosition++;
                }

                // 获取当前标题下所有文件的选择状态
                boolean allSelected = startPosition + 1 < endPosition;
                for (int i = startPosition + 1; i < endPosition; i++) {
                    if (adapter.files.get(i).isChecked) {
                        continue;
                    }
                    allSelected = false;
                    break;
                }
                // 设置当前标题选中状态
                if (adapter.files.get(startPosition).isTitleSelected != allSelected) {
                    adapter.files.get(startPosition).isTitleSelected = allSelected;
                }

                // 设置当前文件界面元素选中状态
                this.selectMarkLayout.setVisibility(View.VISIBLE);

                // 回调文件选择状态
                if (adapter.eventListener != null) {
                    // Edit mode is switched on together with the hasFile and modeChange callbacks,
                    // and only when a listener is set.
                    adapter.eventListener.hasFile(true);
                    // 回调显示编辑模式
                    adapter.editMode = true;
                    adapter.eventListener.modeChange(true);
                }
                return true;
            }
            return true;
        });

        // 文件内容项点击事件
        this.rootView.setOnClickListener(v -> {
            if (adapter.editMode) { // 已经在编辑文件状态
                // 设置当前项的状态
                minuteFile.isChecked = !minuteFile.isChecked;
                selectMarkLayout.setVisibility(minuteFile.isChecked ? View.VISIBLE : View.GONE);

                // 刷新选择列表
                if (minuteFile.isChecked) {
                    Constant.selectedMinuteFile.add(minuteFile);
                    // hasFile(true) fires only when the set grows from empty to one file, not on
                    // every later addition.
                    if (Constant.selectedMinuteFile.size() == 1) {
                        // 更新选择状态
                        if (adapter.eventListener != null) {
                            adapter.eventListener.hasFile(true);
                        }
                    }
                } else {
                    Constant.selectedMinuteFile.remove(minuteFile);
                    // hasFile(false) fires only once the last selected file has been removed.
                    if (Constant.selectedMinuteFile.isEmpty()) {
                        if (adapter.eventListener != null) {
                            adapter.eventListener.hasFile(false);
                        }
                    }
                }

                // 获取当前文件对应的标题文件
                int startPosition = this.position;
                int endPosition;
                // The group bounds are found the same way as for the long press, so the title flag
                // follows each single toggle.
                while (!adapter.files.get(startPosition).isTitle) {
                    startPosition--;
                }
                // 获取下一个标题文件
                endPosition = this.position;
                while (!adapter.files.get(endPosition).isTitle) {
                    if (endPosition == adapter.files.size() - 1) {
                        endPosition = adapter.files.size();
                        break;
                    }
                    endPosition++;
                }

                // 设置当前标题文件选择状态
                boolean allSelected = startPosition + 1 < endPosition;
                for (int i = startPosition + 1; i < endPosition; i++) {
                    if (adapter.files.get(i).isChecked) {
                        continue;
                    }
                    allSelected = false;
                    break;
                }

                // 设置当前标题选中状态
                if (adapter.files.get(startPosition).isTitleSelected != allSelected) {
                    adapter.files.get(startPosition).isTitleSelected = allSelected;
                }
            } else {    // 正常播放状态
                // Outside edit mode the row opens the viewer. Only the first entry of fileDomains
                // is passed, so that list must not be empty.
                Intent intent = new Intent(adapter.activity, FileViewController.class);
                Bundle bundle = new Bundle();

                // 添加文件数据
                bundle.putString("FileURL", "");
                bundle.putInt("FileFlag", minuteFile.fileDomains.get(0).isPicture ? 2 : 1);    // 视频/照片
                // 添加文件位置
                bundle.putInt("FileIndex", minuteFile.fileDomains.get(0).index);
                bundle.putString("FilePath", minuteFile.fileDomains.get(0).fpath);
                // 添加文件时间
                String thumbStr = minuteFile.fileDomains.get(0).getThumbnailUrl();
                try {
                    File file = new File(thumbStr);

                    // The file must be longer than 33 bytes so that the 33-byte header read
                    // reaches indices 25 through 32.
                    if (file.exists() && file.isFile() && (int) file.length() > 33) {
                        byte[] buffer = new byte[33];

                        try {
                            BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));

                            fin.read(buffer, 0, 33);
                            fin.close();

                            //check TIME(0x54 0x49 0x4D 0x45)
                            if (buffer[25] == 0x54 && buffer[26] == 0x49 && buffer[27] == 0x4D && buffer[28] == 0x45) {
                                long tick = 0;

                                // Bytes 29 to 32 are combined little-endian into tick, and the &
                                // 0xFF masks stop negative bytes from sign-extending. For example,
                                // bytes 0x01, 0x02, 0x00, 0x00 give 0x0201, which is 513.
                                tick = ((long) (buffer[32] & 0xFF) << 8) | ((long) (buffer[31] & 0xFF) << 0);
                                tick = (tick << 8) | ((long) (buffer[30] & 0xFF) << 0);
                                tick = (tick << 8) | ((long) (buffer[29] & 0xFF) << 0);

                                // FileTime is added only when the marker matches. Otherwise the
                                // bundle carries no time at all.
                                bundle.putLong("FileTime", tick);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                adapter.activity.startActivity(intent);
            }
        });
    }

    /**
     * 下载监听回调
     * @param downloadInfo 当前回调文件下载信息
     */
    @Override
    public final void onDownloadStateChanged(MinuteFileDownloadInfo downloadInfo) {
        // The manager notifies every registered holder, and each holder keeps only the callbacks
        // whose key equals its current file's hashCode().
        if (minuteFile != null && minuteFile.hashCode() == downloadInfo.key) {
            postStateUpdate(downloadInfo);
        }
    }

    /**
     * 发送下载状态更新的消息，切换到主线程进行下载状态的更新
     * @param info 本次回调的下载信息
     */
    public final void postStateUpdate(MinuteFileDownloadInfo info) {
        // Callbacks may arrive off the main thread, so all view changes are posted to the
        // main-thread executor.
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> updateDownloadState(info));
    }

    /**
     * 更新下载显示状态，包括正在下载、下载完成、暂停等状态显示
     *
     * @param downloadInfo 文件下载回调
     */
    public final void updateDownloadState(MinuteFileDownloadInfo downloadInfo) {
        // 是否非文件预期下载状态
        if (minuteFile.hashCode() != downloadInfo.key) {
            // The key is checked again because the holder can be rebound to a different minuteFile
            // between posting and running.
            return;
        }

        int state = downloadInfo.state;
        // The button is first reset to visible, clickable and without progress, so each case below
        // sets only what differs from those defaults.
        downloadButton.setProgressEnable(false);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setClickable(true);
        switch (state) {
            case 0: // 未下载
                downloadButton.setVisibility(View.GONE);
                break;
            case 1: // 等待下载
                downloadButton.setText(adapter.activity.getString(R.string.wifi_waitdownload));
                downloadButton.setIcon(R.drawable.bsdz_ic_pause);
                break;
            case 2: // 下载中
                downloadButton.setIcon(R.drawable.bsdz_ic_pause);
                downloadButton.setProgressEnable(true);
                int progress = downloadInfo.progress;
                downloadButton.setProgress(progress);
                downloadButton.setText(progress+"%");
                break;
            case 3: // 已暂停
                downloadButton.setText(adapter.activity.getString(R.string.wifi_continuedownload));
                downloadButton.setIcon(R.drawable.bsdz_ic_resume);
                break;
            case 4: // 下载完成
                downloadButton.setText(adapter.activity.getString(R.string.download_cuccess));
                downloadButton.setIcon(R.drawable.bsdz_downloaded);
                // A finished download can no longer be clicked. This matches
                // onDownloadButtonClick, which has no action for state 4.
                downloadButton.setClickable(false);
                try {
                    Intent intent = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
                    // The refresh broadcast marks isVideo as true when the first saved file's type
                    // is 1. Any exception while building or sending the broadcast is ignored, and
                    // the button keeps its finished state.
                    boolean isVideo = FileTypeUtil.getFileType(downloadInfo.allDownloadInfos.get(0).savePath) == 1;
                    intent.putExtra("isVideo", isVideo);
                    adapter.activity.sendBroadcast(intent);
                } catch (Exception e) {
                }
                break;
            case 5: // 下载失败
                downloadButton.setText(adapter.activity.getString(R.string.wifi_retrydownload));
                downloadButton.setIcon(R.drawable.bsdz_ic_redownload);
                break;
        }
    }

    /**
     * 下载按钮交互，包括下载、暂停、重新下载、继续下载等状态
     *
     * @param v 下载按钮
     */
    public final void onDownloadButtonClick(View v) {
        // 获取文件下载状态
        int state = MinuteFileDownloadManager.getInstance().getMinuteFileDownloadInfo(minuteFile, adapter.displayMode).state;

        // States 0, 3 and 5 start or resume a download, state 1 cancels a waiting one, and state 2
        // pauses a running one. Any other state, including 4, does nothing.
        switch (state) {
            case 0:
                MinuteFileDownloadManager.getInstance().download(minuteFile);
                break;
            case 1:
                MinuteFileDownloadManager.getInstance().cancel(minuteFile);
                break;
            case 2:
                MinuteFileDownloadManager.getInstance().pause(minuteFile);
                break;
            case 3:
                MinuteFileDownloadManager.getInstance().download(minuteFile);
                break;
            case 5:
                MinuteFileDownloadManager.getInstance().download(minuteFile);
                break;
        }
    }
}
