/*
 * Queues voice resources and downloads them one at a time through the engine's TTS manager.
 * download appends to a FIFO list and starts work when nothing is in progress.
 * autoDownLoadResource moves the head into downLoadingResources, checks the network and may ask
 * before using mobile data, and realDownload then hands it to the engine with this object as
 * listener. onCallback reports progress, failure or completion to the one registered
 * ResourceDownLoadListener and pulls the next item. The queue and the current item are plain
 * fields with no locking.
 */
package net.fennora.sytaren.speech.utils;

import android.content.Context;

import java.io.File;
import java.util.LinkedList;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorCheckedDialog;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.ResourceDownLoadListener;
import net.fennora.sytaren.speech.model.TxzVoiceResourceEntity;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.txz.tmp.ITmpDownloadError;
import net.fennora.sytaren.speech.txz.tmp.ITmpDownloadListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpDownloadStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class SpeechResourceDownloader implements ITmpDownloadListener{

    private final static String TAG = "SpeechResourceDownloader";

    /**
     * Computed when the class loads, so MainApplication must already have an instance by then.
     */
    public final static String DOWN_LOAD_PATH_FOR_TXZ_HEAD = MainApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "txz";
    public final static String DOWN_LOAD_PATH_FOR_XF_HEAD = MainApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "xf";

    /**
     * Pending items in arrival order. downLoadingResources holds the item taken off the head, or
     * null when idle.
     */
    private final LinkedList<VoiceResourceEntity> resourceList = new LinkedList<>();
    private VoiceResourceEntity downLoadingResources = null;
    private static SpeechResourceDownloader instance;
    /**
     * Only one listener is kept: registering replaces the previous one, and every callback is
     * skipped while it is null.
     */
    private ResourceDownLoadListener loadListener;
    /**
     * This starts as true, and the mobile-data dialog below only shows when it is true. Its Enter
     * button sets it back to true.
     */
    private boolean isShowMobileDialog = true;


    private SpeechResourceDownloader() {
    }

    public static SpeechResourceDownloader getInstance() {
        if (instance == null) {
            synchronized (SpeechResourceDownloader.class) {
                if (instance == null) {
                    instance = new SpeechResourceDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Empties the queue and forgets the current item without telling the engine to stop. Later
     * engine callbacks then find downLoadingResources null.
     */
    public void clear() {
        resourceList.clear();
        downLoadingResources = null;
    }

    public void download(VoiceResourceEntity resourceEntity) {
        if (resourceEntity == null) {
            return;
        }
        // Duplicates are not filtered, so an entity added twice is queued twice. onWait is sent
        // only when a network is open.
        resourceList.add(resourceEntity);
        if (NetUtils.isOpenNetWork(MainApplication.getInstance())) {
            notifyWait(resourceEntity);
        }
        L.d(TAG, "add entity = " + resourceEntity + ",downLoading Resources = " + downLoadingResources);
        // Starts the queue only when idle. Otherwise the entity waits until onCallback finishes
        // the current item.
        if (downLoadingResources == null) {
            autoDownLoadResource();
        }
    }

    public int getProgress(VoiceResourceEntity resourceEntity) {
        // Any entity other than the one downloading reports 0.
        return downLoadingResources != null && downLoadingResources.equals(resourceEntity) ? downLoadingResources.getShowProgress() : 0;
    }

    public boolean isInList(VoiceResourceEntity resourceEntity) {
        // equals is called on resourceEntity, so the argument must not be null.
        return resourceList.contains(resourceEntity) || resourceEntity.equals(downLoadingResources);
    }

    public void printNow() {
        L.d(TAG, "downLoadingResources = " + downLoadingResources + "\n, resourceList = " + resourceList);
    }

    public void registerDownLoadListener(ResourceDownLoadListener downLoadListener) {
        this.loadListener = downLoadListener;
    }

    public void unRegisterDownLoadListener() {
        this.loadListener = null;
    }

    @Override
    public void onCallback(ITmpDownloadStatus status, ITmpDownloadError error, long finishedSize, long totalSize, float progress) {
        Context context = MainApplication.getInstance();
        // Relies on the declaration order of ITmpDownloadStatus: ordinal 1 is progress, 2 and 4
        // are failure and 3 is completion. Any other value is ignored.
        switch (status.ordinal()) {
            case 1:
                if (downLoadingResources instanceof TxzVoiceResourceEntity) {
                    ((TxzVoiceResourceEntity) downLoadingResources).updateStateAndProgress(1, (int) progress);
                }
                //在下载
                int process = (int) progress;
                if (downLoadingResources != null && loadListener != null) {
                    loadListener.onProcess(downLoadingResources, process);
                }
                break;
            case 2:
            case 4:
                L.d(TAG, "onCallback fail, downLoadingResources = " + downLoadingResources);
                //下载失败
                if (downLoadingResources instanceof TxzVoiceResourceEntity) {
                    ((TxzVoiceResourceEntity) downLoadingResources).updateStateAndProgress(0, (int) progress);
                }
                // NET_ERR selects the network message; every other error uses the generic one.
                String errorInfo = context.getString(error == ITmpDownloadError.NET_ERR ? R.string.down_load_net_exception
                        : R.string.down_load_error);
                if (downLoadingResources != null && loadListener != null) {
                    loadListener.onFail(downLoadingResources, 0, errorInfo);
                }
                // A failure still advances the queue, so one bad item does not block the rest.
                autoDownLoadResource();
                break;
            case 3:
                L.d(TAG, "onCallback DOWNLOADED, downLoadingResources = " + downLoadingResources);
                //下载结束
                if (downLoadingResources instanceof TxzVoiceResourceEntity) {
                    ((TxzVoiceResourceEntity) downLoadingResources).updateStateAndProgress(2, (int) progress);
                }
                // Captured before autoDownLoadResource replaces downLoadingResources with the next
                // item.
                VoiceResourceEntity curResEntity = this.downLoadingResources;
                L.d(TAG, "loadListener:" + loadListener + "   entity:" + curResEntity);
                if (curResEntity != null && loadListener != null) {
                    loadListener.onComplete(curResEntity);
                }
                autoDownLoadResource();
                break;
            default:
                break;
        }
    }

    private void autoDownLoadResource() {
        // Takes the next item. On an empty queue this leaves downLoadingResources null, which lets
        // the next download call start the queue again.
        downLoadingResources = resourceList.poll();
        boolean isNeed;
        if (downLoadingResources != null) {

            isNeed = SpUtil.getBoolean(MainApplication.getInstance(), "sp_speech_mobile_download", false);

            L.d(TAG, "autoDownLoadResource downLoadingResources = " + downLoadingResources + ", isNeed = " + isNeed + ",isShowMoblieDialog = " + isShowMobileDialog);
            // Without a network the current item fails with code 1 and every remaining item is
            // drained with onWait, so the queue ends empty and idle.
            if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                L.d(TAG, " checkNetwork return");
                if (MediaProjectService.getInstance().isProjectionConnected()) {
                    MToast.show(R.string.stander_network_avoid);
                }
                final VoiceResourceEntity resourceEntity = this.downLoadingResources;
                String errorInfo = MainApplication.getInstance().getString(R.string.stander_network_avoid);
                if (resourceEntity != null && loadListener != null) {
                    loadListener.onFail(resourceEntity, 1, errorInfo);
                }
                do {
                    //clear all
                    downLoadingResources = resourceList.poll();
                    if (downLoadingResources == null) {
                        break;
                    }
                    notifyWait(downLoadingResources);
                } while (true);
                return;
            }

            // The dialog appears only on mobile data while the saved sp_speech_mobile_download
            // preference is false and isShowMobileDialog is true. Any other network, or a saved
            // yes, goes straight to download.
            boolean isMobileAndNoNeed = NetUtils.isMobileNetwork(MainApplication.getInstance()) && !isNeed;
            if (isMobileAndNoNeed && isShowMobileDialog) {
                MirrorCheckedDialog dialog = DialogFactory.createDialog(MirrorCheckedDialog.class);
                // If the factory returns no dialog, no download starts and downLoadingResources
                // keeps the item.
                if (dialog != null) {
                    dialog.setTitle(R.string.ota_mobile_dialog_title);
                    dialog.setContent(R.string.ota_mobile_dialog_content);
                    dialog.setEnterText(R.string.ota_status_continue);
                    dialog.setCancelText(R.string.easy_conn_dialog_cancel);
                    dialog.setCheckedTxt(R.string.next_time_not_notify);
                    dialog.setActionListener(new MirrorCheckedDialog.OnActionListener() {
                        @Override
                        public void onCancelClick(boolean isChecked) {
                            super.onCancelClick(isChecked);
                            // Cancel reports the current item and every queued item as waiting,
                            // and leaves the downloader idle.
                            notifyWait(downLoadingResources);
                            SpeechResourceDownloader.this.processQueue();
                        }

                        @Override
                        public void onEnterClick(boolean isChecked) {
                            // Ticking the box saves the preference, so later mobile downloads skip
                            // the dialog.
                            if (isChecked) SpUtil.put(MainApplication.getInstance(), "sp_speech_mobile_download", Boolean.TRUE);
                            isShowMobileDialog = true;
                            downLoadResources();
                        }
                    });
                    // Posted to the main thread because the caller may be on any thread.
                    CBThreadPoolExecutor.runOnMainThread(() -> dialog.show());
                }
            } else {
                downLoadResources();
            }
        } else {
            L.e(TAG, "downLoadList empty");
        }
    }

    /**
     * Same drain as the no-network path: it ends with the list empty and downLoadingResources
     * null.
     */
    private void processQueue() {
        do {
            //clear all
            downLoadingResources = resourceList.poll();
            if (downLoadingResources == null) {
                break;
            }
            notifyWait(downLoadingResources);
        } while (true);
    }

    private void downLoadResources() {
        realDownload(downLoadingResources);
    }

    private void notifyWait(VoiceResourceEntity downLoadingResources) {
        if (downLoadingResources != null && loadListener != null) {
            loadListener.onWait(downLoadingResources);
        }
    }

    private void realDownload(VoiceResourceEntity entity) {
        // Only TXZ entities are downloaded, and their progress comes back through onCallback. Any
        // other entity, including null, is only logged.
        if (entity instanceof TxzVoiceResourceEntity) {
            EngineManager.getEngine().ttsManager().download(((TxzVoiceResourceEntity) entity).getTtsModel(), this);
        } else {
            L.e(TAG, "realDownload entity == null");
        }
    }

}
