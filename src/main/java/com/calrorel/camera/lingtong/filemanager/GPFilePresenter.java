/*
 * Fetches the media list from a camera through the CamWrapper singleton, filters it to videos or
 * photos, builds one FileDomain per file, and then fetches thumbnails one file at a time. initFile
 * sets the filter and calls requestFileList, which sends mode and list commands on an IO thread.
 * Camera replies come back through camViewHandler into handleCamResponse, which reads the file
 * count, fills fileDomains and domainsByIndex chunk by chunk, and chains each thumbnail request
 * off the previous reply. The reply path and the request path share fileCount, thumbnailIndex and
 * thumbnailIdle, and the list locks.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.calrorel.camera.lingtong.Constant;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;
import com.ivew.IBaseView;
import com.calrorel.gkdnavi.utils.FileTypeUtil;

import generalplus.com.GPCamLib.CamWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class GPFilePresenter extends GPFileContract.Presenter{
    public static final String TAG = "GPFilePresenter";
    public final static int TYPE_VIDEO = 0;
    public final static int TYPE_PHOTO = 1;
    /**
     * Filter used when list chunks arrive. initFile sets it; TYPE_VIDEO keeps only files that
     * FileTypeUtil reports as type 1, and TYPE_PHOTO keeps only type 2.
     */
    public int fileType = TYPE_VIDEO;

    /**
     * Offset of the first payload byte in the reply's Data array. Every field below is read
     * relative to it.
     */
    protected static final int START = 0;
    /**
     * Entries in display order. Each kept file is inserted at position 0, so the list ends up in
     * reverse camera-index order. The reply handler locks on this list while changing it or
     * looking up positions in it.
     */
    public final ArrayList<FileDomain> fileDomains = new ArrayList<>();
    /**
     * Maps a camera file index to its entry, because thumbnail and download replies carry only
     * that index. Files dropped by the filter or by the size check have no key.
     */
    public final HashMap<Integer, FileDomain> domainsByIndex = new HashMap<>();
    /**
     * Total reported by the camera. List chunks are clamped against it and reply indices are
     * bounds-checked against it.
     */
    public int fileCount = 0;
    /**
     * Command index of the latest thumbnail or download reply. GPCamAbort uses it when thumbnail
     * loading is paused.
     */
    public int lastCmdIndex = -1;
    /**
     * Volatile because requestThumbnails writes it on the IO executor and handleCamResponse reads
     * it on the handler's thread.
     */
    public volatile int thumbnailIndex = -1;
    /**
     * When true, the next thumbnail reply aborts the chain instead of requesting another. onPause
     * sets it; requestThumbnails clears it.
     */
    public boolean thumbnailIdle = true;

    /**
     * Parses the twelve-digit string built from the six time bytes of a file.
     */
    public final @SuppressLint("SimpleDateFormat")
    SimpleDateFormat compactTimeFormat = new SimpleDateFormat("yyMMddHHmmss");
    public final @SuppressLint("SimpleDateFormat")
    SimpleDateFormat displayTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    // Static access to the presenter's view for the helper classes of this package
    public static IBaseView getView(GPFilePresenter presenter) {
        return presenter.mView;
    }

    /**
     * Returns the same mView field as getView.
     */
    public static IBaseView getViewRef(GPFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getAttachedView(GPFilePresenter presenter) {
        return presenter.mView;
    }

    /**
     * Receives message 2 when the camera reports no files and message 3 when the last list chunk
     * has been stored.
     */
    public final FilePresenterHandler fileListHandler = new FilePresenterHandler(this);
    /**
     * Registered with CamWrapper as the view handler in both attachView and onResume.
     */
    public final CamResponseHandler camViewHandler = new CamResponseHandler(this);


    @Override
    public void onResume() {
        // Registers again on every resume so replies come back here, then restarts thumbnails with
        // -1, which scans for the first entry that has no URL yet.
        CamWrapper.getComWrapperInstance().SetViewHandler(camViewHandler, 2);
        requestThumbnails(-1);
    }

    @Override
    public void onPause() {
        // Does not cancel the request in flight. Its reply sees the flag and aborts, so the chain
        // stops there.
        thumbnailIdle = true;
    }

    @Override
    public void attachView(GPFileContract.View view) {
        super.attachView(view);
        CamWrapper.getComWrapperInstance().SetViewHandler(camViewHandler, 2);
    }

    /**
     * Dispatches a camera reply: CmdType 2 is handled by mode and, in playback mode 3, by CmdID;
     * CmdType 3 is handled by the error code in its first two bytes.
     */
    public final void handleCamResponse(Bundle data){
        int iCmdIndex = data.getInt("CmdIndex");
        int iCmdType = data.getInt("CmdType");
        int iCmdMode = data.getInt("CmdMode");
        int iCmdID = data.getInt("CmdID");
        data.getInt("DataSize");
        byte[] byData = data.getByteArray("Data");
        if (iCmdType == 2) {
            switch (iCmdMode) {
                case 0xFF: {
                    Log.e(TAG, "GPSOCK_MODE_Vendor ... ");
                }   break;
                case 0: {
                    if (iCmdID == 0) {
                        Log.e(TAG, "_bSetModeDone = true");
                    }
                }   break;
                case 1: {		/**< Socket in Video Record Mode */
                    Log.e(TAG, "GPSOCK_MODE_Record ... ");
                }   break;
                case 2: {	/**< Socket in Take Picture Mode */
                    Log.e(TAG, "GPSOCK_MODE_CapturePicture ... ");
                }   break;
                case 3: {		/**< Socket in Media Playback Mode */
                    Log.e(TAG, "GPSOCK_MODE_Playback ... " + iCmdID);
                    switch (iCmdID){
                        case 2:
                        {
                            // The file count is a little-endian 16-bit value. For example, bytes
                            // 0x2C and 0x01 give 44 | 256 = 300.
                            int countL = byData[START] & 0xFF;
                            int countH = byData[START + 1] & 0xFF;
                            int total = countL | (countH << 8);
                            if (total <= 0) {
                                // With zero files only the empty message is sent; fileCount keeps
                                // its previous value.
                                fileListHandler.sendEmptyMessage(2);
                            } else {
                                fileCount = total;
                                Log.e(TAG, "GPSOCK_Playback_CMD_GetFileCount:" + fileCount);
                            }
                        }   break;

                        case 3:
                        {
                            int startIndexL = byData[START] & 0xFF;
                            int startIndexH = byData[START + 1] & 0xFF;
                            // Chunk header: a little-endian start index in bytes 0–1, then the
                            // requested count in byte 2.
                            final int startIndex = startIndexL + (startIndexH << 8);
                            int targetCount = byData[START + 2] & 0xFF;
                            final int count;
                            // Clamps the chunk to the end of the list. With fileCount 300, start
                            // 280 and targetCount 32, count becomes 20.
                            if (startIndex + targetCount > this.fileCount) {
                                count = this.fileCount - startIndex;
                            } else {
                                count = targetCount;
                            }

                            synchronized (fileDomains) {
                                for (int i = startIndex; i < startIndex + count; i++) {
                                    final String fileName;
                                    String fileName2 = CamWrapper.getComWrapperInstance().GPCamGetFileName(i);
                                    // A null name becomes an empty string so that toLowerCase and
                                    // the type check below get a non-null value.
                                    if (fileName2 == null) {
                                        fileName = "";
                                    } else {
                                        fileName = fileName2;
                                    }
                                    Log.e(TAG, fileName + ":" + i);

                                    // Any name containing "lock", in any case, gets attr 0x21; all
                                    // others get 0x22. The same test picks the urgent video folder
                                    // below.
                                    final int attr = fileName.toLowerCase().contains("lock") ? 0x21 : 0x22;
                                    String sp = "";
                                    boolean isPicture = false;
                                    // Files that fail the filter are skipped before any size or
                                    // time query is made for them.
                                    if (fileType == TYPE_VIDEO) {
                                        if (FileTypeUtil.getFileType(fileName) == 1) {
                                            sp = attr == 0x21 ? Constant.FilePath.VIDEO_URGENT_PATH : Constant.FilePath.VIDEO_PATH;
                                        } else {
                                            continue;
                                        }
                                    } else if (fileType == TYPE_PHOTO) {
                                        if (FileTypeUtil.getFileType(fileName) == 2) {
                                            sp = Constant.FilePath.PHOTO_PATH;
                                            isPicture = true;
                                        } else {
                                            continue;
                                        }
                                    }

                                    FileDomain domain = new FileDomain();
                                    domain.name = fileName;
                                    domain.size = CamWrapper.getComWrapperInstance().GPCamGetFileSize(i);
                                    // Files with a size of zero or less are dropped and never
                                    // reach either collection.
                                    if (domain.size <= 0) {
                                        continue;
                                    }
                                    byte[] byte_time = new byte[6];
                                    CamWrapper.getComWrapperInstance().GPCamGetFileTime(i, byte_time);

                                    Date pickTime = null;
                                    StringBuilder timeBuilder = new StringBuilder();
                                    // Each of the six bytes is printed with two digits, so 9
                                    // becomes "09". The result matches compactTimeFormat's
                                    // twelve-character pattern.
                                    for (int k = 0; k < byte_time.length; k++) {
                                        timeBuilder.append(String.format(Locale.ENGLISH, "%02d", byte_time[k]));
                                    }
                                    // createTime is assigned before parsing. If parsing fails, the
                                    // entry still gets a createTime but keeps its default time and
                                    // timeCode.
                                    try {
                                        domain.createTime = timeBuilder.toString();
                                        pickTime = (compactTimeFormat.parse(domain.createTime));
                                        domain.time = displayTimeFormat.format(pickTime);
                                        domain.timeCode = pickTime.getTime();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    domain.isPicture = isPicture;
                                    domain.attr = attr;
                                    domain.index = i;
                                    // Destination path is folder + "/" + createTime + "-" + base
                                    // name, so a name "DCIM/A.mp4" ends in "-A.mp4".
                                    domain.fpath = sp + "/" + domain.createTime + "-" + new File(fileName).getName();

                                    fileDomains.add(0, domain);
                                    domainsByIndex.put(i, domain);
                                }
                            }

                            // Completion test on the chunk end. With fileCount 300, a chunk ending
                            // at 280 + 20 = 300 passes because 300 >= 299, and message 3 is sent.
                            if (startIndex + count >= this.fileCount - 1) {
                                Message msg = fileListHandler.obtainMessage();
                                msg.what = 3;
                                fileListHandler.sendMessage(msg);
                            }
                        }   break;

                        // Thumbnail reply layout: bytes 0–1 hold the camera index, bytes 2–3 the
                        // URL length, and the URL follows from byte 4, each byte widened to a
                        // char.
                        case 4:
                            int idxL = byData[START] & 0xFF;
                            int idxH = byData[START + 1] & 0xFF;
                            int thumbIdx = idxL + (idxH << 8);
                            int szStrL = byData[START + 2] & 0xFF;
                            int szStrH = byData[START + 3] & 0xFF;
                            int szStr = szStrL + (szStrH << 8);
                            char[] cURL = new char[szStr];
                            cURL[0] = '\0';
                            for (int i = 0; i < (szStr); i++) {
                                cURL[i] = (char) (byData[START + 4 + i] & 0xFF);
                            }
                            // These are stored before the idle check so that the abort below
                            // targets this reply's command index.
                            thumbnailIndex = thumbIdx;
                            lastCmdIndex = iCmdIndex;

                            // Thumbnail loading was paused: abort the pending request
                            if(thumbnailIdle){
                                CamWrapper.getComWrapperInstance().GPCamAbort(lastCmdIndex);
                                CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
                                break;
                            }
                            synchronized (fileDomains){
                                // Stores the URL, tells the view, and asks for the entry after
                                // this one in display order. Past the last entry,
                                // requestThumbnails gets size as its index and falls back to
                                // scanning for any entry without a URL; once none is left, nothing
                                // is sent and the chain ends.
                                if (thumbnailIndex < this.fileCount) {
                                    FileDomain domain = domainsByIndex.get(thumbnailIndex);
                                    if (domain != null) {
                                        domain.setThumbnailUrl(String.valueOf(cURL));
                                    }
                                    mView.updateThumb(domain);
                                    // If the entry was not found, indexOf gives -1, so the next
                                    // request goes to position 0.
                                    int idx = fileDomains.indexOf(domain);
                                    requestThumbnails(idx + 1);
                                }
                            }
                            break;
                        // Download reply: byte 0 is a finished flag. When finished, bytes 1–2 hold
                        // the camera index, bytes 3–4 the path length, and the path starts at byte
                        // 5. Otherwise byte 1 is a progress value that is only logged.
                        case 5:
                            {
                                lastCmdIndex = iCmdIndex;
                                int uiDownFinish = byData[START] & 0xFF;
                                if (uiDownFinish == 1) {
                                    Log.e("下载完成", "完成");
                                    int uiConID = (byData[START + 1] & 0xFF) + ((byData[START + 2] & 0xFF) << 8);
                                    int uiStr = (byData[START + 3] & 0xFF) + ((byData[START + 4] & 0xFF) << 8);
                                    char[] cPath = new char[uiStr];
                                    cPath[0] = '\0';
                                    for (int i = 0; i < (uiStr); i++) {
                                        cPath[i] = (char) (byData[START + 5 + i] & 0xFF);
                                    }
                                    String downloadPath = String.valueOf(cPath);
                                    // The downloaded path and its entry go to
                                    // CopyDownloadedFileTask on a new thread, so this handler's
                                    // thread does not run that task.
                                    if(uiConID < fileCount){
                                        FileDomain domain = domainsByIndex.get(uiConID);
                                        if(domain == null){
                                            break;
                                        }

                                        domain.getName();
                                        new Thread(new CopyDownloadedFileTask(this, downloadPath, domain)).start();
                                    }
                                    break;
                                } else {
                                    float uiDownProgress = (byData[START + 1] & 0xFF);
                                    Log.e("下载", "进度条:" +  uiDownProgress);
                                    break;
                                }
                            }
                    }
                }   break;
                case 4:
                    Log.e(TAG, "GPSOCK_MODE_Menu ... ");
                    break;
            }
        }
        else if (iCmdType == 3) {
            // A failed thumbnail request: mark it and move on to the next file
            if(iCmdMode == 3 && iCmdID == 4){
                synchronized (fileDomains){
                    // The URL "-1" is not empty, so the scan in requestThumbnails skips this file
                    // from now on, and the chain moves to the next position.
                    if (thumbnailIndex < this.fileCount) {
                        FileDomain domain = domainsByIndex.get(thumbnailIndex);
                        if (domain != null) {
                            domain.setThumbnailUrl("-1");
                        }
                        int idx = fileDomains.indexOf(domain);
                        requestThumbnails(idx + 1);
                    }
                }
            }
            // Little-endian 16-bit error code. It is read for every CmdType 3 reply, including the
            // failed thumbnail handled above.
            int iErrorCode = (byData[START] & 0xFF)
                    + ((byData[START + 1] & 0xFF) << 8);

            switch (iErrorCode) {
                case 0xFFFF: {	/**< Server Socket is Busy */
                    Log.e(TAG, "Error_ServerIsBusy ... ");
                } break;
                case 0xFFFE: {		/**< Invalid Command */
                    Log.e(TAG, "Error_InvalidCommand ... ");
                } break;
                case 0xFFFD: {		/**< Time Out*/
                    Log.e(TAG, "Error_RequestTimeOut ... ");
                } break;
                case 0xFFFC: {	/**< Server isn't At Target Mode*/
                    Log.e(TAG, "Error_ModeError ... ");
                } break;
                case 0xFFFA: {		/**< Write Data Fail*/
                    Log.e(TAG, "Error_WriteFail ... ");
                } break;
                case 0xFFFB: {		/**< Storage is Offline*/
                    Log.e(TAG, "Error_NoStorage ... ");
                    // Storage offline and list failure are the only errors that reach the view:
                    // the loading indicator is hidden and a message is shown.
                    mView.hideLoading();
                    mView.showToast(R.string.sdcard_offline);
                } break;
                case 0xFFF7: {		/**< Storage is Full*/
                    Log.e(TAG, "Error_FullStorage ... ");
                } break;
                case 0xFFF3: {		/**< There's No Any File */
                    Log.e(TAG,"Error_NoFile ...");
                } break;
                case 0xFFC1: {		/**< Socket Closed */
                    Log.e(TAG, "Error_SocketClosed ... ");
                } break;
                case 0xFFC0: { 		/**< Lost Connection */
                    Log.e(TAG,"Error_LostConnection ...");
                } break;
                case 0xFFF9: {		/**< GetFileList Fail*/
                    Log.e(TAG,"Error_GetFileListFail ... ");
                    mView.hideLoading();
                    mView.showToast(R.string.get_filelist_fail);
                }break;
            }
        }
    }

    @Override
    public void goBack() {
        // Shows only the loading indicator; nothing else happens here.
        mView.showLoading();
    }

    //根据需求请求不同文件 视频 or 照片
    @Override
    public void initFile(int fileType) {
        mView.showLoading(R.string.getting_filelist);
        Constant.FilePath.getFilesPath();  // the app's own folders (made here) receive the downloads
        // Must be set before list chunks arrive, because the chunk handler reads it for every
        // file.
        this.fileType = fileType;
        requestFileList();
    }

    /**
     * Clears the display list but not domainsByIndex or fileCount. Stale map keys are overwritten
     * by index when the new chunks arrive. The commands run on the IO executor after a 500 ms
     * pause: mode 2 first, then the full list request.
     */
    public final void requestFileList() {
        fileDomains.clear();
        ArchTaskExecutor.getIOThreadExecutor().execute(() ->{
            SystemClock.sleep(500);
            CamWrapper.getComWrapperInstance().GPCamSendSetMode(2);
            CamWrapper.getComWrapperInstance().GPCamSendGetFullFileList();
        });
    }

    /**
     * An index of -1, or one at or beyond the list size, scans for the first entry without a URL;
     * any other index requests the entry at that display position. An empty list returns at once
     * and leaves thumbnailIdle as it was.
     */
    public final void requestThumbnails(final int curIdx) {
        if (fileDomains.isEmpty()) {
            return;
        }

        thumbnailIdle = false;
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            if (curIdx == -1 || curIdx >= fileDomains.size()) {
                for (FileDomain domain: fileDomains) {
                    if (TextUtils.isEmpty(domain.getThumbnailUrl())) {
                        Log.e("GPFilePresenter", "GPCamSendGetFileThumbnail:" + domain.index);
                        // Set before sending so that a failure reply, which carries no index, is
                        // applied to this entry.
                        thumbnailIndex = domain.index;
                        CamWrapper.getComWrapperInstance().GPCamSendGetFileThumbnail(domain.index);
                        break;
                    }
                }
            } else {
                thumbnailIndex = fileDomains.get(curIdx).index;
                CamWrapper.getComWrapperInstance().GPCamSendGetFileThumbnail(thumbnailIndex);
            }
        });
    }

    @Override
    public void detachView() {
        // The isDetached check makes a second detach do nothing.
        if(isDetached) return;
        // Downloads are shut down before the base detach: the global flag is cleared, then the
        // download manager is cancelled and its observers removed.
        BsdzApplication.allowDownloads = false;
        MinuteFileDownloadManager.getInstance().cancle();
        MinuteFileDownloadManager.getInstance().removeAllObserver();
        super.detachView();
    }
}
