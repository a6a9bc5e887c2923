/*
 * Lists, downloads and previews text-to-speech voice packages for a view, which receives every
 * result through callbacks. A list request is posted over HTTP; groupVoicePacketData flattens the
 * response into category header rows and voice rows, and getItemStatus gives each row a status.
 * Downloads go through FileDownloader into the TTS resource directory. The static
 * downloadingIndexs map links each list position to its URL, so the shared status listener can
 * turn a URL back into a position when it reports progress, completion or failure. The constructor
 * registers the listeners and destroy unregisters them, so each presenter needs a matching destroy
 * call.
 */
package net.fennora.sytaren.system.present.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.trinea.android.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.bridge.MusicBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.VoicePackage;
import net.fennora.sytaren.common.httpapi.response.VoicePackageResponse;
import net.fennora.sytaren.common.httpapi.response.VoicePackgeInfo;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.inter.IMVWPresenter;
import net.fennora.sytaren.speech.model.XfVoiceResourceEntity;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.inter.XFVoicePacketsView;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MediaPlayerUtils;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.util.UrlUtil;

public class XFVoicePacketsPresenter {
    private static final String TAG = "XFVoicePacketsPresenter";
    /**
     * List position to download URL for downloads in progress, shared by every presenter instance
     * because it is static. An entry is added when a download starts and removed on completion, on
     * failure, or when the package file turns up on disk while the list is being built.
     */
    static Map<Integer, String> downloadingIndexs = new HashMap<>();
    private final XFVoicePacketsView view;
    /**
     * Captured once in the constructor. When false, no listeners are registered and
     * downLoadResource does nothing after its URL check.
     */
    private final boolean fileDownloaderIsInit;
    private Context mContext;
    private OnDownloadFileChangeListener fileChangeListener;
    private OnFileDownloadStatusListener fileDownloadStatusListener;

    public XFVoicePacketsPresenter(Context context, XFVoicePacketsView v) {
        mContext = context;
        view = v;
        fileDownloaderIsInit = FileDownloader.isInit();
        if(fileDownloaderIsInit) {
            fileDownloadStatusListener = new OnFileDownloadStatusListener() {
                @Override
                public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onFileDownloadStatusWaiting()");
                }

                @Override
                public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onFileDownloadStatusPreparing()");
                }

                @Override
                public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onFileDownloadStatusPrepared()");
                }

                @Override
                public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
                    L.d(TAG, "onFileDownloadStatusDownloading() ");
                    // The percentage is computed in long arithmetic before widening, so it is a
                    // truncated whole number: 3,500 of 10,000 bytes gives 350,000 / 10,000 = 35.
                    float progress = downloadFileInfo.getDownloadedSizeLong() * 100L / downloadFileInfo.getFileSizeLong();
                    // getMapKey yields -1 for a URL that has no entry in downloadingIndexs, and
                    // that -1 is passed to the view as the position.
                    view.updateDownloadProgress(getMapKey(downloadFileInfo.getUrl()), (int) progress);
                    L.d(TAG, "onFileDownloadStatusDownloading()  progress == " + progress);
                }

                @Override
                public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onFileDownloadStatusPaused()");
                }

                @Override
                public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onFileDownloadStatusCompleted()");
                    if(downloadFileInfo != null) {
                        // The position is looked up before the entry is removed, because after the
                        // removal the lookup would return -1.
                        view.downloadCompleted(getMapKey(downloadFileInfo.getUrl()), downloadFileInfo.getFileName());
                        L.d(TAG, "remove  == position " + getMapKey(downloadFileInfo.getUrl()) + " FileName == " + downloadFileInfo.getFileName());
                        downloadingIndexs.remove(getMapKey(downloadFileInfo.getUrl()));
                    }
                }

                @Override
                public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
                    L.d(TAG, "onFileDownloadStatusFailed()  reason == " + failReason.toString());
                    // The failure text depends on the current network state: a retry-later message
                    // when a network is open, otherwise a check-network message.
                    view.downloadFailed(getMapKey(url), NetUtils.isOpenNetWork(mContext) ? mContext.getString(R.string.download_failed_try_later) : mContext.getString(R.string.download_failed_check_network));
                    L.d(TAG, "remove  == position " + getMapKey(url)  + " url == " + url);
                    downloadingIndexs.remove(getMapKey(url));
                }
            };
            fileChangeListener = new OnDownloadFileChangeListener() {
                @Override
                public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onDownloadFileCreated()");
                }

                @Override
                public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {
                    L.d(TAG, "onDownloadFileUpdated()");
                }

                @Override
                public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onDownloadFileDeleted()");
                }
            };
            FileDownloader.registerDownloadStatusListener(fileDownloadStatusListener);
            FileDownloader.registerDownloadFileChangeListener(fileChangeListener);
        }
    }


    /**
     * Changes only entities whose file exists on disk, setting 3 when the role matches the saved
     * role and 4 otherwise; entries without a file keep their status. A "默认" header and the
     * built-in voice are then inserted at index 0 and 1 of the same list, which therefore has to
     * be mutable.
     */
    public List<XfVoiceResourceEntity> checkResFiles(List<XfVoiceResourceEntity> list) {
        // The fallback 52260 is the built-in voice's role, so the built-in voice counts as
        // selected when no role has been saved.
        int roleId = SpUtil.getInt(mContext, "speech_resource_xf_new", 52260);
        for(XfVoiceResourceEntity entity : list) {
            boolean fileExist = FileUtils.isFileExist(entity.getFilePath() + File.separator + entity.getFileName());
            if(fileExist) {
                entity.setStatus(roleId == entity.getRole() ? 3 : 4);
            }
        }
        XfVoiceResourceEntity groupOne = new XfVoiceResourceEntity();
        groupOne.setGroup(true);
        groupOne.setName("默认");

        XfVoiceResourceEntity defaultVoice = new XfVoiceResourceEntity();
        defaultVoice.setName("虫虫");
        defaultVoice.setFileName("chongchong.irf");
        defaultVoice.setFilePath(IFlytekUnZipUtil.getTTSResDir().getAbsolutePath());
        defaultVoice.setRole(52260);
        defaultVoice.setGender(0);
        defaultVoice.setDownloadProgress(100);
        defaultVoice.setDescribe("默认女声");
        defaultVoice.setAudition_url("http://storage.example/static/voicepackage/虫虫.wav");
        defaultVoice.setAudition_status(6);
        // The built-in voice is never checked on disk; it is always shown as downloaded (progress
        // 100) or selected.
        defaultVoice.setStatus(roleId == defaultVoice.getRole() ? 3 : 4);

        list.add(0, groupOne);
        list.add(1, defaultVoice);
        return list;
    }

    public void net_getVoicePacketList() {
        // An offline device gets its failure at once, before the loading overlay is shown, so
        // there is no overlay to dismiss.
        if (!NetUtils.isOpenNetWork(mContext)) {
            view.getVoicePacketFailed(mContext.getString(R.string.stander_network_avoid));
            return;
        }
        MirrorLoadingUtils.show(mContext);
        final VoicePackage vp = new VoicePackage();
        vp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object result, String rawJsonData) {
                MirrorLoadingUtils.dismiss();
                L.d(TAG, "rawJsonData = " + rawJsonData);
                VoicePackageResponse response = (VoicePackageResponse) result;
                view.getVoicePacketSuccessed(groupVoicePacketData(response));
            }

            @Override
            public void onFailure(Throwable throwable, String rawErrorResponse) {
                L.e(TAG, "onFailure:throwable:");
                MirrorLoadingUtils.dismiss();
                // Connection and timeout messages are turned into one localized network-error
                // string; any other message goes to the view unchanged.
                if(throwable.getMessage() != null && (throwable.getMessage().contains("failed to connect to") || throwable.getMessage().contains("SocketTimeoutException"))) {
                    view.getVoicePacketFailed(MainApplication.getInstance().getString(R.string.im_network_error));
                } else {
                    view.getVoicePacketFailed(throwable.getMessage());
                }
            }

        });
        vp.post();
    }

    public void downLoadResource(int position, String url) {
        // A missing or malformed URL is reported at once and nothing is deleted or started.
        if (TextUtils.isEmpty(url) || !UrlUtil.isUrl(url)) {
            view.downloadFailed(position, "下载地址不正确");
            return;
        }
        if(fileDownloaderIsInit) {
            // Any earlier download record for this URL is deleted first, and the new download
            // starts only from the delete callbacks.
            FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
                @Override
                public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onDeleteDownloadFilePrepared() ");
                }

                @Override
                public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                    L.d(TAG, "onDeleteDownloadFileSuccess() downloadFileDeleted: " + downloadFileInfo.toString());
                    FileDownloader.start(url, IFlytekUnZipUtil.getTTSResDir().getAbsolutePath());
                    // An existing entry for this position is kept, so a second URL requested for
                    // the same position gets no entry and its callbacks resolve to -1.
                    if(!downloadingIndexs.containsKey(position)) {
                        downloadingIndexs.put(position, url);
                    }
                }

                @Override
                public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
                    L.d(TAG, "onDeleteDownloadFileFailed() ");
                    // A failure with no record means nothing earlier existed for this URL, so the
                    // download still starts. A failure on an existing record starts nothing and
                    // gives the view no report.
                    if (downloadFileInfo == null) {
                        FileDownloader.start(url, IFlytekUnZipUtil.getTTSResDir().getAbsolutePath());
                        if(!downloadingIndexs.containsKey(position)) {
                            downloadingIndexs.put(position, url);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reverse lookup by linear scan, returning the first matching key in HashMap iteration order,
     * or -1 when no value equals the URL.
     */
    private int getMapKey(String value) {
        for (Integer integer : downloadingIndexs.keySet()) {
            if (downloadingIndexs.get(integer).equals(value)) {
                return integer;
            }
        }
        return -1;
    }

    public void playAudition(final int position, String audition_url) {
        // The URL is checked before the network, and either failure is reported for this position
        // without touching wake-word detection or music.
        if (TextUtils.isEmpty(audition_url) || !UrlUtil.isUrl(audition_url)) {
            view.auditionFaild(position, "试听地址不正确");
            return;
        }
        if (!NetUtils.isOpenNetWork(mContext)) {
            view.auditionFaild(position, mContext.getString(R.string.stander_network_avoid));
            return;
        }

        // Global wake-word detection is paused under the voice-package pause type, so the sample
        // does not trigger it; the completion and error callbacks resume the same type.
        MVWPresenter.getInstance().pauseGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_VOICE_PACKAGE);
        MediaPlayerUtils.getInstance().startUrlPlay(audition_url);
        // The listener is attached after startUrlPlay on the shared player singleton, replacing
        // any listener set by an earlier preview.
        MediaPlayerUtils.getInstance().setPlayerListener(new MediaPlayerUtils.OnPlayerListener() {
            @Override public void onPrepared() {
                // Music is paused only once the sample is prepared. When the car link is
                // connecting and Bluetooth A2DP or a headset is connected, the Bluetooth audio
                // channel is requested as well.
                MusicBridge.getImpl().pauseMusic();
                PXCForCar pxc = PXCService.getInstance(mContext).getPXCForCar();
                if (pxc.isConnecting() && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                    pxc.sendAcquireBtA2dpCommand("MediaPlayerUtils onPrepared", true);
                }
            }

            @Override
            public void onProgress(int percent) {
                view.updateAuditionProgress(position, percent);
            }

            @Override public void onCompletion() {
                // Detection is resumed only while the global status is positive, so a status of 0
                // or below leaves it paused.
                if (MVWPresenter.getInstance().getGlobalMVMStatus() > 0) {
                    MVWPresenter.getInstance().resumeGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_VOICE_PACKAGE);
                }
                view.auditionCompletion(position);
            }
            @Override public void onError(String errorStr) {
                if (MVWPresenter.getInstance().getGlobalMVMStatus() > 0) {
                    MVWPresenter.getInstance().resumeGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_VOICE_PACKAGE);
                }
                // On error, playback is stopped before the failure reaches the view, so the player
                // is idle when the view reacts.
                auditionStop();
                view.auditionFaild(position, errorStr);
            }
        });
    }

    public void auditionStop() {
        MediaPlayerUtils.getInstance().stopPlay();
    }

    public void destroy() {
        // Releases the process-wide player singleton, which also stops any preview started by
        // another presenter.
        MediaPlayerUtils.getInstance().release();
        FileDownloader.unregisterDownloadStatusListener(fileDownloadStatusListener);
        FileDownloader.unregisterDownloadFileChangeListener(fileChangeListener);
    }

    /**
     * Builds the flat list in response order. A header row is added whenever a category name
     * differs from the one before it, so categories A, A, B give header A, A's voices, A's voices,
     * header B, B's voices. A null response or null list yields an empty list.
     */
    private synchronized List<XfVoiceResourceEntity> groupVoicePacketData(VoicePackageResponse response) {
        List<XfVoiceResourceEntity> list = new ArrayList<>();
        if (response == null || response.getList() == null) {
            return list;
        }
        String lastCategory = "";
        XfVoiceResourceEntity newItem;
        for (VoicePackageResponse.MyData d : response.getList()) {
            if (!TextUtils.equals(lastCategory, d.getCategory_name())) {
                newItem = new XfVoiceResourceEntity();
                newItem.setGroup(true);
                lastCategory = d.getCategory_name();
                newItem.setName(lastCategory);
                list.add(newItem);
            }
            for (VoicePackgeInfo voicePackgeInfo : d.getList()) {
                newItem = new XfVoiceResourceEntity();
                newItem.setGroup(false);
                newItem.setName(voicePackgeInfo.getName());
                newItem.setFileName(getFileNameByUrl(voicePackgeInfo.getFile_url()));
                newItem.setFilePath(IFlytekUnZipUtil.getTTSResDir().getAbsolutePath());
                newItem.setImg_url(voicePackgeInfo.getImg_url());
                // Role id, gender and id go through Integer.parseInt. A non-numeric value throws
                // NumberFormatException, which propagates out of onSuccess before the view is told
                // anything.
                newItem.setRole(Integer.parseInt(voicePackgeInfo.getRole_id()));
                newItem.setDescribe(voicePackgeInfo.getDescription());
                newItem.setDownload_url(voicePackgeInfo.getFile_url());
                newItem.setAudition_url(voicePackgeInfo.getAudition_url());
                // Progress starts at 100 because getItemStatus resets it to 0 only for rows that
                // are still downloading.
                newItem.setDownloadProgress(100);
                newItem.setAuditionProgress(0);
                newItem.setAudition_status(6);
                newItem.setGender(Integer.parseInt(voicePackgeInfo.getGender()));
                newItem.setStatus(getItemStatus(newItem));
                newItem.setId(Integer.parseInt(voicePackgeInfo.getId()));
                list.add(newItem);
                // A package already on disk has its stale downloading entry dropped, so it stops
                // being tracked as in progress. getItemStatus has already ruled out status 2 for
                // it, because its file exists.
                if(FileUtils.isFileExist(newItem.getFilePath() + File.separator + newItem.getFileName())) {
                    downloadingIndexs.remove(getMapKey(newItem.getDownload_url()));
                }
            }
        }
        return list;
    }

    // Status: 1 not downloaded, 2 downloading, 3 selected, 4 downloaded
    public int getItemStatus(XfVoiceResourceEntity entity) {
        // Checks run in order of precedence. Status 2 needs a tracked URL and a missing file; then
        // 3 when the role equals the saved role (fallback 1), even without a file; then 1 when the
        // file is missing; otherwise 4. For example, a saved role 52260 and an existing file give
        // 3.
        if(downloadingIndexs.containsValue(entity.getDownload_url()) && !FileUtils.isFileExist(entity.getFilePath() + File.separator + entity.getFileName())) {
            entity.setDownloadProgress(0);
            return  2;
        } else if(entity.getRole() == SpUtil.getInt(mContext, "speech_resource_xf_new", 1)) {
            return 3;
        }else if(!FileUtils.isFileExist(entity.getFilePath() + File.separator + entity.getFileName())) {
            return 1;
        } else {
            return 4;
        }
    }

    private String getFileNameByUrl(String url) {
        // Takes everything after the last '/': ".../voicepackage/xiaoyan.irf" gives "xiaoyan.irf".
        // A URL with no slash comes back whole, and a null URL throws NullPointerException.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
