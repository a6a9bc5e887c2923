/*
 * Coordinates OTA firmware updates between a phone, an update server and a connected car unit.
 * ".req" files in the OTA directory drive a batch update check. The server's answer is split into
 * packages already cached on disk (package, icon and md5 files present, md5 matching) and packages
 * still to download, and both lists are kept as shared cache state. Phone and mirrored-screen
 * dialogs let the user confirm a finished download or transfer, and on confirmation the data is
 * converted and routed by protocol to CommonOtaManager, MCUOtaManager or StandOtaManager. Finished
 * transfers are recorded by package name, and verified ".log" files are uploaded and deleted once
 * the upload succeeds.
 */
package net.fennora.sytaren.common.ftp;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.CheckUpdateBatchOta;
import net.fennora.sytaren.common.httpapi.api.UpdateReport;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaRequestData;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.common.httpapi.request.CheckUpdateBatchOtaRequest;
import net.fennora.sytaren.common.httpapi.request.UpdateReportRequest;
import net.fennora.sytaren.common.httpapi.response.CheckUpdateBatchOtaResponse;
import net.fennora.sytaren.common.httpapi.response.UpdateReportResponse;
import net.fennora.sytaren.common.utils.OtaProtocolPresenter;
import net.fennora.sytaren.common.utils.SpOtaUtil;
import net.fennora.sytaren.sdk_communication.OtaUpdateData;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through get(); the cached lists, callback registry, protocol flag and dialog
 * fields are therefore shared by every caller in the process.
 */
public class OtaManager {
    public static final String OTA_FILE_SUFFIX_REQ = ".req";
    public static final String OTA_FILE_SUFFIX_LOG = ".log";
    /**
     * Has no leading dot, so directory filters using it match any file name whose bare ending is
     * "bin".
     */
    public static final String OTA_FILE_SUFFIX_BIN = "bin";
    /**
     * Preference key for a boolean that requestOtaUpdate sets to false first and sets to true only
     * when the server reports at least one item that is not already on disk at an equal or higher
     * version.
     */
    public static final String KEY_CHECK_OTA_UPDATE = "checkOtaUpdate";
    public static File FactoryToolFile;
    private static OtaManager instance;
    /**
     * Maps "softwareId.versionCode" to the download package name; it is filled only as a side
     * effect of convertOtaUpdateData2, so getFullName returns null for any package that has not
     * been converted yet.
     */
    private static final Map<String, String> fullNames = new HashMap<>();
    /**
     * When true, dispatch goes to CommonOtaManager, and convertOtaUpdateData2 sends the package
     * md5 value rather than the md5 file name.
     */
    private boolean newProtocol = false; //改造过的协议
    BaseDialog remoteUpdateDialog; //提示有新版本显示对话框
    private MirrorOtaTransferDialog phoneTransferDialog; //是否传输完成对话框(手机)
    private MirrorOtaTransferDialog mirrorTransferDialog; //是否传输完成对话框(车机)
    private MirrorOtaDownloadCompeteDialog phoneDownloadCompleteDialog; //下载完成对话框(手机)
    private MirrorOtaDownloadCompeteDialog mirrorDownloadCompleteDialog; //下载完成对话框(车机)
    private MirrorStandardDialog phoneTransferFinishDialog;
    private MirrorStandardDialog mirrorTransferFinishDialog;
    /**
     * Both cache lists are cleared at the start of a request that has at least one ".req" entry,
     * and then refilled in the server callback.
     */
    private final Vector<CheckUpdateOtaUpdateData> remoteUpdateCacheDataList = new Vector<>(); //服务器有新版本，本地还没有下载的OTA列表
    private final Vector<CheckUpdateOtaUpdateData> localDownloadedCacheDataList = new Vector<>(); //服务器有新版本，本地已下载的OTA列表
    /**
     * Filled by onTransferFinish and emptied only by resetTransferState; isAllTransferFinish
     * compares both cache lists against it.
     */
    private final Vector<String> transferFinishedPkgNames = new Vector<>(); //传输完成的OTA包
    /**
     * Listeners notified by invokeCallbackList; requestOtaUpdate reports to its own callback
     * argument, not to this list.
     */
    private final List<OtaUpdateCallback> updateCallbacks = new ArrayList<>();
    private OnTransferFinishCallback transferFinishCallback;

    private OtaManager() {
    }

    /**
     * Lazily creates the single instance on the first call and returns the same object afterwards.
     */
    public static OtaManager get() {
        if (instance == null) {
            synchronized (OtaManager.class) {
                if (instance == null) {
                    instance = new OtaManager();
                }
            }
        }
        return instance;
    }

    public static File getOtaDir() {
        return FileStorageManager.getOtaDir();
    }

    /**
     * 从OTA服务器请求数据
     */
    public synchronized void requestOtaUpdate(OtaUpdateCallback callback) {
        // The flag is reset before any work, so an empty request, a failed call or a reply with
        // nothing new all leave it false.
        SpUtil.put(MainApplication.getInstance(), KEY_CHECK_OTA_UPDATE, false);
        List<CheckUpdateOtaRequestData> requestData = buildOtaRequestDataList();
        // If no usable ".req" file exists, the caches are not cleared and keep their previous
        // contents.
        if (requestData != null && !requestData.isEmpty()) {
            localDownloadedCacheDataList.clear();
            remoteUpdateCacheDataList.clear();
            CheckUpdateBatchOta checkUpdateBatchOta = new CheckUpdateBatchOta();
            checkUpdateBatchOta.setBody(new CheckUpdateBatchOtaRequest(requestData));
            // Results of the server call are posted to the main thread; only the empty-request
            // branch below calls back on the caller's thread.
            checkUpdateBatchOta.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<CheckUpdateBatchOtaResponse>() {
                @Override
                public void onSuccess(CheckUpdateBatchOtaResponse response, String resId) {
                    List<CheckUpdateOtaUpdateData> hasUpdateItems = null;
                    if (response != null) {
                        CheckUpdateBatchOtaResponse.CheckUpdateBatchOtaData data = response.getData();
                        if (data != null) {
                            hasUpdateItems = data.getHasUpdateItems();
                        }
                    }
                    // Removes items for which a local ".bin"-ending file with the same software id
                    // already holds an equal or newer version; yields null for a null or empty
                    // reply.
                    List<CheckUpdateOtaUpdateData> filerItems = removeDownloadedItems(hasUpdateItems);
                    if (filerItems != null && filerItems.size() > 0) {
                        List<CheckUpdateOtaUpdateData> remoteUpdateDataList = new ArrayList<>();
                        List<CheckUpdateOtaUpdateData> localDownloadedDataList = new ArrayList<>();
                        for (CheckUpdateOtaUpdateData checkUpdateOtaUpdateData : filerItems) {
                            //http替换为https
                            String pkgPath = checkUpdateOtaUpdateData.getPkgPath();
                            // Only paths that begin with "http:" are changed, but replace() swaps
                            // every "http:" in the string for "https:", not only the leading one.
                            if (pkgPath != null && pkgPath.startsWith("http:")) {
                                checkUpdateOtaUpdateData.setPkgPath(pkgPath.replace("http:", "https:"));
                            }
                            // An item goes to the local list only if all three files exist and
                            // their md5 matches; anything else is treated as still to be
                            // downloaded.
                            boolean isLocalDownloadValid = isLocalPackageValid(checkUpdateOtaUpdateData);
                            if (isLocalDownloadValid) {//升级包已缓存到本地
                                localDownloadedDataList.add(checkUpdateOtaUpdateData);
                            } else {//升级包未缓存到本地
                                remoteUpdateDataList.add(checkUpdateOtaUpdateData);
                            }
                        }
                        //未缓存到本地的状态
                        if (remoteUpdateDataList.size() > 0) {
                            // addUnique relies on CheckUpdateOtaUpdateData.equals to skip items
                            // that are already cached.
                            addUnique(remoteUpdateCacheDataList, remoteUpdateDataList);
                            L.d("OtaManager", "requestOtaUpdate() mRemoteUpdateCacheDataList: " + remoteUpdateCacheDataList);
                        }
                        //已缓存到本地状态
                        if (localDownloadedDataList.size() > 0) {
                            addUnique(localDownloadedCacheDataList, localDownloadedDataList);
                            L.d("OtaManager", "requestOtaUpdate() mLocalDownloadedCacheDataList: " + localDownloadedCacheDataList);
                        }
                        L.d("OtaManager", "checkOtaUpdate:   "+(localDownloadedDataList.size() > 0 || remoteUpdateDataList.size() > 0));
                        // True whenever either list has an item, so packages that are cached but
                        // not yet transferred also count as an available update.
                        SpUtil.put(MainApplication.getInstance(), KEY_CHECK_OTA_UPDATE, localDownloadedDataList.size() > 0 || remoteUpdateDataList.size() > 0);
                        // The callback receives the fresh per-request lists, not the shared cache
                        // Vectors.
                        CBThreadPoolExecutor.runOnMainThread(()->callback.onOtaUpdate(localDownloadedDataList, remoteUpdateDataList));
                    } else {
                        // Reached when the server returned nothing, or when every item was removed
                        // because a newer or equal ".bin" is already on disk.
                        CBThreadPoolExecutor.runOnMainThread(()-> callback.onOtaUpdate(null, null));
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String resId) {
                    // A failure is reported the same way as "no update"; the caches stay cleared
                    // from the start of the request.
                    CBThreadPoolExecutor.runOnMainThread(()-> callback.onOtaUpdate(null, null));
                }

                // A null cache or an empty input list adds nothing; null entries are skipped.
                private void addUnique(Vector<CheckUpdateOtaUpdateData> cacheDataList, List<CheckUpdateOtaUpdateData> updateDataList) {
                    if (cacheDataList != null && updateDataList.size() > 0) {
                        for (CheckUpdateOtaUpdateData updateData : updateDataList) {
                            if (updateData != null && !cacheDataList.contains(updateData)) {
                                cacheDataList.add(updateData);
                            }
                        }
                    }
                }
            });
            checkUpdateBatchOta.post();
        } else {
            L.w("OtaManager", "requestData is empty");
            // Runs synchronously on the caller's thread, while the server paths above post to the
            // main thread.
            callback.onOtaUpdate(null, null);
        }
    }

    /**
     * Checks the package, icon and md5 files in that order, stops at the first missing one, and
     * then compares the stored md5 text with the server's pkgMd5.
     */
    private boolean isLocalPackageValid(CheckUpdateOtaUpdateData data){
        //验证本地是否有下载了
        File downloadPkgFile = getDownloadPkgFile(data);
        if (!downloadPkgFile.exists()) {
            L.w("OtaManager", "local ota update data pkgFile: " + downloadPkgFile.getAbsolutePath() + " not exist");
            return false;
        }
        File downloadIconFile = getDownloadIconFile(data);
        if (!downloadIconFile.exists()) {
            L.w("OtaManager", "local ota update data iconFile: " + downloadIconFile.getAbsolutePath() + " not exist");
            return false;
        }
        File downloadMd5File = getDownloadMd5File(data);
        if (!downloadMd5File.exists()) {
            L.w("OtaManager", "local ota update data md5File: " + downloadMd5File.getAbsolutePath() + " not exist");
            return false;
        }
        String localMd5 = OtaUtil.readMd5(downloadMd5File);
        String pkgMd5 = data.getPkgMd5();
        // TextUtils.equals also returns true when both values are null.
        return TextUtils.equals(localMd5, pkgMd5);
    }

    /**
     * 构建OTA请求数据
     */
    private List<CheckUpdateOtaRequestData> buildOtaRequestDataList() {
        try {
            // Each ".req" file name encodes a software id and the current version code.
            File[] files = getOtaDir().listFiles((dir, name) -> name.endsWith(OTA_FILE_SUFFIX_REQ));
            // Returns null when there are no ".req" files or the listing fails, and callers treat
            // null the same as an empty list.
            if (files != null && files.length > 0) {
                LocaleList localeList = MainApplication.getInstance().getResources().getConfiguration().getLocales();
                Locale locale = null;
                // The first entry of the locale list is the user's preferred language; if the list
                // is empty, locale stays null and the request language becomes "zh-cn".
                if (localeList.size() > 0) {  //取首选语言
                    locale = localeList.get(0);
                }
                // A first locale whose language is English ("en", with or without a region such as
                // "en_US") asks for English. Every other locale falls back to "zh-cn".
                String language = locale != null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage()) ? "en" : "zh-cn";
                // The same car id is put into every request entry as its uuid.
                String carHuid = SpUtil.getCarHuid(MainApplication.getInstance());
                List<CheckUpdateOtaRequestData> requestDataList = new ArrayList<>();
                for (File file : files) {
                    String fileName = file.getName();
                    CheckUpdateOtaRequestData requestData = null;
                    try {
                        if (fileName != null && fileName.length() > 0) {
                            // Example: "ABC.12.req" splits into ["ABC","12","req"], which gives
                            // software id "ABC" and version 12. "ABC.req" has only two parts and
                            // is skipped.
                            String[] sids = fileName.split("\\.");
                            if (sids.length > 2) {
                                requestData = new CheckUpdateOtaRequestData();
                                requestData.setSoftwareId(sids[0]);//软件ID
                                // A non-numeric version throws NumberFormatException, which the
                                // surrounding catch logs, so only that one file is skipped.
                                requestData.setVersionCode(Integer.parseInt(sids[1]));//当前版本号
                                requestData.setLanguage(language);//语言
                                requestData.setUuid(carHuid);//车机UUID
                            }
                        }
                    } catch (Exception e) {
                        L.e("OtaManager", e);
                    }
                    if (requestData != null) {
                        requestDataList.add(requestData);
                    }
                }
                // The list can be empty if every name was malformed, and requestOtaUpdate then
                // reports no update.
                return requestDataList;
            }
        } catch (Exception e) {
            L.e("OtaManager", e);
        }
        return null;
    }

    /**
     * 获取离线上传的日志文件（会校验）
     */
    private List<File> getLocalOtaLogFiles() {
        // Metadata for each log is stored in SpOtaUtil as JSON under the log's file name, with
        // "fileLength" and "fileMd5" fields.
        File[] files = getOtaDir().listFiles((dir, name) -> name.endsWith(OTA_FILE_SUFFIX_LOG));
        if (files != null && files.length > 0) {
            List<File> logList = new ArrayList<>();
            for (File file : files) {
                String logName = file.getName();
                String logInfo = SpOtaUtil.getString(MainApplication.getInstance(), logName, "");
                // A log without stored metadata is neither uploaded nor deleted, so it stays on
                // disk.
                if (!TextUtils.isEmpty(logInfo)) {
                    L.d("OtaManager", "getLocalOtaLog() " + logInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(logInfo);
                        //获取当前文件大小
                        int fileLength = jsonObject.getInt("fileLength");
                        //获取当前文件的MD5
                        String currentMd5 = jsonObject.getString("fileMd5");
                        //判断日志文件的MD5和大小和日志文件对应的MD5是否相符，如果不一致就删除该日志文件
                        boolean checkMd5 = fileLength == 0 || OtaUtil.verifyFileMd5(file, currentMd5);
                        if (checkMd5) {//验证通过的才上传
                            logList.add(file);
                        } else {//验证不通过的删除
                            // A file that fails verification is deleted here, so it will not be
                            // offered again.
                            if (file.delete()) {
                                L.d("OtaManager", "getLocalOtaLog() " + "delete file " + file.getAbsolutePath() + " md5: " + currentMd5);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return logList;
        }
        // Null means there were no ".log" files at all; a non-empty folder can still give an empty
        // list.
        return null;
    }

    /**
     * Mutates the list it is given through the iterator, then returns a copy of what remains.
     */
    private List<CheckUpdateOtaUpdateData> removeDownloadedItems(List<CheckUpdateOtaUpdateData> hasUpdateItems) {
        if (hasUpdateItems != null && hasUpdateItems.size() > 0) {
            File dir = getOtaDir();
            Iterator<CheckUpdateOtaUpdateData> iterator = hasUpdateItems.iterator();
            while (iterator.hasNext()) {
                CheckUpdateOtaUpdateData item = iterator.next();
                // The directory is listed again for each server item, and names that
                // OtaLocalFileData cannot parse throw and are skipped one by one.
                File[] files = dir.listFiles((d, name)-> name.endsWith(OTA_FILE_SUFFIX_BIN));
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        try {
                            OtaLocalFileData localFileData = new OtaLocalFileData(file.getName());
                            if (localFileData.getSid().equalsIgnoreCase(item.getSoftwareId())) {
                                // Example: a local file parsed as version 5 removes a server item
                                // at version 5 or lower, while a server version of 6 stays. The
                                // break stops further checks once the item is gone.
                                if (localFileData.getVersion() >= item.getVersionCode()) {
                                    iterator.remove();
                                    L.d("OtaManager", String.format("verifyFilterBinFile() delete remoteData because has localFileData %s", localFileData));
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            L.e("OtaManager", e);
                        }
                    }
                }
            }
            return new ArrayList<>(hasUpdateItems);
        }
        return null;
    }

    /**
     * 判断所有需要升级的固件包是否已传输完成
     */
    public boolean isAllTransferFinish() {
        // Empty cache lists return true, and a package is counted as done only when its download
        // package name appears exactly in the finished-names list.
        for (CheckUpdateOtaUpdateData item : remoteUpdateCacheDataList) {
            String pkgName = item.getDownloadPkgName();
            if (!transferFinishedPkgNames.contains(pkgName)) {
                L.d("OtaManager", "isAllTransferFinish not transfer " + pkgName);
                return false;
            }
        }
        for (CheckUpdateOtaUpdateData item : localDownloadedCacheDataList) {
            String pkgName = item.getDownloadPkgName();
            if (!transferFinishedPkgNames.contains(pkgName)) {
                L.d("OtaManager", "isAllTransferFinish not transfer " + pkgName);
                return false;
            }
        }
        L.d("OtaManager", "isAllTransferFinish finish");
        return true;
    }

    //region【旧协议相关】

    /**
     * 处理MCU的OTA查询请求
     */
    public void onReceiveMCUCheckOTA(Context context, List<JSONObject> data) {
        // Hands the work to a new background thread and returns at once; the same applies to the
        // other two receive handlers that follow.
        CBThreadPoolExecutor.runOnNewSubThread(()-> MCUOtaManager.get().onReceiveMCUCheckOTA(context, data));
    }

    /**
     * 处理OTA查询请求
     */
    public void onReceiveCheckOTA(Context context, List<JSONObject> data) {
        CBThreadPoolExecutor.runOnNewSubThread(()-> CommonOtaManager.get().onReceiveCheckOTA(context, data));
    }

    /**
     * 处理OTA传输文件获取通知
     */
    public void onReceiveNotifyOtaFtpFile(Context context, JSONObject data, Runnable action) {
        CBThreadPoolExecutor.runOnNewSubThread(()-> StandOtaManager.get().onReceiveNotifyOtaFtpFile(context, data, action));
    }

    public void onReceiveNotifyOtaFtpFileDownload(JSONObject item) {
        // Unlike the handlers above, this one runs StandOtaManager on the caller's thread.
        StandOtaManager.get().onReceiveNotifyOtaFtpFileDownload(item);
    }

    //endregion

    //region【新协议相关】

    public void setNewProtocol(boolean newProtocol) {
        this.newProtocol = newProtocol;
        // The flag is copied to OtaProtocolPresenter so that code reading that presenter sees the
        // same protocol choice.
        OtaProtocolPresenter.getInstance().setNewProtocol(newProtocol);
    }

    /**
     * 处理新的OTA开始请求
     */
    public void onReceiveStartOTA(List<JSONObject> data, int version, long timestamp) {
        CBThreadPoolExecutor.runOnNewSubThread(()-> CommonOtaManager.get().onReceiveStartOTA(data, version, timestamp));
    }

    /**
     * 注册告诉OTA有版本更新回调接口
     */
    public void registerOtaUpdateCallback(OtaUpdateCallback callback) {
        // Duplicate registrations are ignored, so the same listener is called only once per
        // invokeCallbackList.
        if (!updateCallbacks.contains(callback)) {
            updateCallbacks.add(callback);
        }
    }

    public void invokeCallbackList(List<CheckUpdateOtaUpdateData> localDownloadedDataList, List<CheckUpdateOtaUpdateData> remoteUpdateDataList) {
        // Iterating over a copy lets a callback unregister itself during notification without a
        // ConcurrentModificationException.
        List<OtaUpdateCallback> callbacks = new ArrayList<>(updateCallbacks);
        for (OtaUpdateCallback callback : callbacks) {
            if (callback != null) {
                // Null entries in the registry are skipped rather than called.
                callback.onOtaUpdate(localDownloadedDataList, remoteUpdateDataList);
            }
        }
    }

    /**
     * 检测OTA是否有新版本
     */
    public interface OtaUpdateCallback {
        /**
         * OTA检测结果回调
         *
         * @param localDownloadedDataList 已下载的数据
         * @param remoteUpdateDataList    未下载的数据
         */
        void onOtaUpdate(List<CheckUpdateOtaUpdateData> localDownloadedDataList, List<CheckUpdateOtaUpdateData> remoteUpdateDataList);
    }

    public void unRegisterOtaUpdateCallback(OtaUpdateCallback callback) {
        updateCallbacks.remove(callback);
    }

    public List<CheckUpdateOtaUpdateData> getRemoteUpdateCacheDataList() {
        // Returns the live Vector, so any change made by the caller also changes the cache that
        // isAllTransferFinish reads.
        return remoteUpdateCacheDataList;
    }

    public List<CheckUpdateOtaUpdateData> getLocalDownloadedCacheDataList() {
        return localDownloadedCacheDataList;
    }

    public CheckUpdateOtaUpdateData getOtaUpdateDataByFileName(String fileName) {
        // Searches only the remote (not yet downloaded) cache, matching the download package name
        // without regard to case; returns null if nothing matches.
        if (fileName != null && fileName.length() > 0 && remoteUpdateCacheDataList.size() > 0) {
            for (CheckUpdateOtaUpdateData otaUpdateData : remoteUpdateCacheDataList) {
                if (fileName.equalsIgnoreCase(otaUpdateData.getDownloadPkgName())) {
                    return otaUpdateData;
                }
            }
        }
        return null;
    }

    //endregion

    /**
     * 显示车机的有新的OTA版本
     */
    public void showMirrorHasRemoteUpdateDialog(Runnable action) {
        // A fresh dialog is built on every call and no field keeps it, so repeated calls can stack
        // dialogs; if the factory returns null, nothing is shown.
        BaseDialog dialog = Config.isMotoOrEasyRide() ? VirtualDialogFactory.create(StandardDialog.class) : DialogFactory.createDialog(MirrorStandardDialog.class);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setEnterText(R.string.dialog_enter);
            dialog.setCancelText(R.string.easy_conn_dialog_cancel);
            dialog.setContent(R.string.ota_download_str);
            dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    action.run();
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示手机的有新的OTA版本
     */
    public void showPhoneHasRemoteUpdateDialog(Runnable action) {
        // The phone dialog is created once and reused, and content and listener are set again on
        // every call, so the latest action replaces any earlier one.
        if (remoteUpdateDialog == null) {
            remoteUpdateDialog = Config.isMotoOrEasyRide() ? VirtualDialogFactory.create(StandardDialog.class) : DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        }
        if (remoteUpdateDialog != null) {
            remoteUpdateDialog.setContent(R.string.ota_download_str);
            remoteUpdateDialog.setCancelable(false);
            remoteUpdateDialog.setCanceledOnTouchOutside(false);
            remoteUpdateDialog.setDismissOnProjectionConnected(false);
            remoteUpdateDialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    action.run();
                }
            });
            remoteUpdateDialog.show();
        }
    }

    public void deleteLog(Context context, String fileName) {
        // The name is resolved inside the OTA directory; a missing file is ignored.
        File file = new File(getOtaDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 显示车机的下载完成
     */
    public void showMirrorDownloadCompleteDialog(Context context, CheckUpdateOtaUpdateData updateData) {
        // While a completion dialog is visible, new items are added to it instead of opening a
        // second dialog; the dismiss listener clears the field so the next call builds a new one.
        if (mirrorDownloadCompleteDialog != null && mirrorDownloadCompleteDialog.isShowing()) {
            mirrorDownloadCompleteDialog.addDownloadCompleteData(updateData);
        } else {
            mirrorDownloadCompleteDialog = DialogFactory.createDialog(MirrorOtaDownloadCompeteDialog.class);
            if (mirrorDownloadCompleteDialog != null) {
                mirrorDownloadCompleteDialog.setTitle(R.string.ota_download_complete);
                mirrorDownloadCompleteDialog.addDownloadCompleteData(updateData);
                mirrorDownloadCompleteDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        mirrorDownloadCompleteDialog = null;
                    }
                });
                mirrorDownloadCompleteDialog.setActionListener(new MirrorOtaDownloadCompeteDialog.OnActionListener() {
                    @Override
                    public void onEnterClick(List<CheckUpdateOtaUpdateData> downloadCompleteDataList) {
                        // Converts every item the dialog has collected, which also records their
                        // entries in fullNames, and then routes them by protocol.
                        dispatchOtaDataReady(OtaManager.this, convertOtaUpdateDataList(downloadCompleteDataList));
                    }
                });
                mirrorDownloadCompleteDialog.show();
            }
        }
    }

    /**
     * 显示手机端的下载完成
     */
    public void showPhoneDownloadCompleteDialog(Context context, CheckUpdateOtaUpdateData updateData) {
        if (phoneDownloadCompleteDialog != null && phoneDownloadCompleteDialog.isShowing()) {
            phoneDownloadCompleteDialog.addDownloadCompleteData(updateData);
        } else {
            phoneDownloadCompleteDialog = DialogFactory.createPhoneDialog(MirrorOtaDownloadCompeteDialog.class);
            if (phoneDownloadCompleteDialog != null) {
                phoneDownloadCompleteDialog.setTitle(R.string.ota_download_complete);
                phoneDownloadCompleteDialog.addDownloadCompleteData(updateData);
                phoneDownloadCompleteDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        phoneDownloadCompleteDialog = null;
                    }
                });
                phoneDownloadCompleteDialog.setActionListener(new MirrorOtaDownloadCompeteDialog.OnActionListener() {
                    @Override
                    public void onEnterClick(List<CheckUpdateOtaUpdateData> downloadCompleteDataList) {
                        dispatchOtaDataReady(OtaManager.this, convertOtaUpdateDataList(downloadCompleteDataList));
                    }
                });
                phoneDownloadCompleteDialog.show();
            }
        }
    }

    /**
     * 显示车机的传输是否完成对话框
     *
     * @param transferDataList 传输OTA固件包升级数据列表
     */
    public void showMirrorTransferDialog(Context context, List<CheckUpdateOtaUpdateData> transferDataList) {
        // Any previous transfer dialog is dismissed and dropped before a new one is built, so only
        // the latest list is on screen.
        if (mirrorTransferDialog != null) {
            if (mirrorTransferDialog.isShowing()) {
                mirrorTransferDialog.dismiss();
            }
            mirrorTransferDialog = null;
        }
        mirrorTransferDialog = DialogFactory.createDialog(MirrorOtaTransferDialog.class);
        if (mirrorTransferDialog != null) {
            mirrorTransferDialog.setTitle(R.string.ota_has_download_package);
            mirrorTransferDialog.setTransferDataList(transferDataList);
            mirrorTransferDialog.setActionListener(new MirrorOtaTransferDialog.OnActionListener() {
                @Override
                public void onCancel() {
                    // Cancelling sends null through the result path.
                    dispatchOtaDataResult(OtaManager.this, null);
                }

                @Override
                public void onEnterClick(List<CheckUpdateOtaUpdateData> selectedDataList) {
                    // Dispatches every item of the transferDataList passed to this method.
                    dispatchOtaDataResult(OtaManager.this, convertOtaUpdateDataList(transferDataList));
                }
            });
            mirrorTransferDialog.show();
        }
    }

    /**
     * 显示手机端的传输是否完成对话框
     *
     * @param transferDataList 传输OTA固件包升级数据列表
     */
    public void showPhoneTransferDialog(Context context, List<CheckUpdateOtaUpdateData> transferDataList) {
        if (phoneTransferDialog != null) {
            if (phoneTransferDialog.isShowing()) {
                phoneTransferDialog.dismiss();
            }
            phoneTransferDialog = null;
        }
        phoneTransferDialog = DialogFactory.createPhoneDialog(MirrorOtaTransferDialog.class);
        if (phoneTransferDialog != null) {
            phoneTransferDialog.setTitle(R.string.ota_has_download_package);
            phoneTransferDialog.setTransferDataList(transferDataList);
            // Unlike the mirror version, the phone dialog cannot be dismissed by back, by an
            // outside touch or by a projection connection, so the user must choose.
            phoneTransferDialog.setCancelable(false);
            phoneTransferDialog.setCanceledOnTouchOutside(false);
            phoneTransferDialog.setDismissOnProjectionConnected(false);
            phoneTransferDialog.setActionListener(new MirrorOtaTransferDialog.OnActionListener() {
                @Override
                public void onCancel() {
                    dispatchOtaDataResult(OtaManager.this, null);
                }

                @Override
                public void onEnterClick(List<CheckUpdateOtaUpdateData> selectedDataList) {
                    dispatchOtaDataResult(OtaManager.this, convertOtaUpdateDataList(transferDataList));
                }
            });
            phoneTransferDialog.show();
        }
    }

    /**
     * 显示车机传输完成对话框
     */
    public void showMirrorOtaTransferFinishDialog(Runnable runnable) {
        // If a finish dialog is already visible, nothing changes, and that dialog keeps the
        // runnable from the earlier call.
        if (mirrorTransferFinishDialog == null || !mirrorTransferFinishDialog.isShowing()) {
            mirrorTransferFinishDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
            if (mirrorTransferFinishDialog != null) {
                mirrorTransferFinishDialog.setCancelable(false);
                mirrorTransferFinishDialog.setCanceledOnTouchOutside(false);
                mirrorTransferFinishDialog.setContent(R.string.ota_transfer_finish);
                mirrorTransferFinishDialog.setCenterEnterText(R.string.dialog_enter);
                mirrorTransferFinishDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        mirrorTransferFinishDialog = null;
                    }
                });
                mirrorTransferFinishDialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onCenterEnterClick() {
                        runnable.run();
                    }
                });
                mirrorTransferFinishDialog.show();
            }
        }
    }

    /**
     * 显示手机传输完成对话框
     */
    public void showPhoneOtaTransferFinishDialog(Runnable runnable) {
        if (phoneTransferFinishDialog == null || !phoneTransferFinishDialog.isShowing()) {
            phoneTransferFinishDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (phoneTransferFinishDialog != null) {
                phoneTransferFinishDialog.setCancelable(false);
                phoneTransferFinishDialog.setCanceledOnTouchOutside(false);
                phoneTransferFinishDialog.setContent(R.string.ota_transfer_finish);
                phoneTransferFinishDialog.setCenterEnterText(R.string.dialog_enter);
                phoneTransferFinishDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int reason) {
                        phoneTransferFinishDialog = null;
                    }
                });
                phoneTransferFinishDialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onCenterEnterClick() {
                        runnable.run();
                    }
                });
                phoneTransferFinishDialog.show();
            }
        }
    }

    /**
     * 根据 softwareId.versionCode 获取下载包的文件名称
     */
    public static String getFullName(String pkgName) {
        // The key has the form "softwareId.versionCode", for example "ABC.12", and is filled only
        // after that package has passed through convertOtaUpdateData2.
        return fullNames.get(pkgName);
    }

    /**
     * 获取下载的升级包文件
     */
    public static File getDownloadPkgFile(CheckUpdateOtaUpdateData data) {
        // Package, icon and md5 files all sit directly in the OTA directory under the names the
        // server data supplies.
        return new File(getOtaDir(), data.getDownloadPkgName());
    }

    /**
     * 获取下载的图标文件
     */
    public static File getDownloadIconFile(CheckUpdateOtaUpdateData data) {
        return new File(getOtaDir(), data.getDownloadIcoName());
    }

    /**
     * 获取下载的md5文件
     */
    public static File getDownloadMd5File(CheckUpdateOtaUpdateData data) {
        return new File(getOtaDir(), data.getDownloadMd5Name());
    }

    /**
     * CheckUpdateOtaUpdateData => OtaUpdateData
     */
    private static OtaUpdateData convertOtaUpdateData2(CheckUpdateOtaUpdateData data) {
        OtaUpdateData otaUpdateData = new OtaUpdateData();
        otaUpdateData.setSid(data.getSoftwareId());
        otaUpdateData.setVc(data.getVersionCode());
        otaUpdateData.setVcDesc(data.getVersionCodeDesc());
        otaUpdateData.setVcTitle(data.getPkgTitle());
        otaUpdateData.setVcDetail(data.getDetail());
        otaUpdateData.setIsFullDist(data.getIsFullDist());
        otaUpdateData.setName(data.getName());
        otaUpdateData.setSize(data.getPkgSize());
        otaUpdateData.setPackage(data.getDownloadPkgName());
        otaUpdateData.setIcon(data.getDownloadIcoName());
        String Md5 = "";
        // The MCU link is checked first: while it is connecting, or under the new protocol, the
        // real package md5 is sent; otherwise the md5 file name is sent in this field.
        if (isPxcMcuConnecting()) {
            Md5 = data.getPkgMd5();
        } else if (get().newProtocol) {
            Md5 = data.getPkgMd5();
        } else {
            Md5 = data.getDownloadMd5Name();
        }
        otaUpdateData.setMd5(Md5);
        otaUpdateData.setCreateTime(data.getCreatedAt());
        otaUpdateData.setModifyTime(data.getUpdatedAt());
        L.d("OtaManager", "convertOtaUpdateData(), downloadMd5Name: " + data.getDownloadMd5Name() + ", md5: " + data.getPkgMd5());
        // Example: software id "ABC" with version 12 stores "ABC.12" mapped to the package name.
        String fullName = data.getSoftwareId() + "." + data.getVersionCode();
        fullNames.put(fullName, data.getDownloadPkgName());
        return otaUpdateData;
    }

    private static boolean isPxcMcuConnecting(){
        return PXCService.getInstance(MainApplication.getInstance()).getPXCForMCULite().isConnecting();
    }

    /**
     * List<CheckUpdateOtaUpdateData> => List<OtaUpdateData>
     */
    public static List<OtaUpdateData> convertOtaUpdateDataList(List<CheckUpdateOtaUpdateData> checkUpdateOtaUpdateDataList) {
        // A null input list throws NullPointerException; the output keeps the input order.
        List<OtaUpdateData> ret = new ArrayList<>(checkUpdateOtaUpdateDataList.size());
        for (CheckUpdateOtaUpdateData data : checkUpdateOtaUpdateDataList) {
            OtaUpdateData otaUpdateData = convertOtaUpdateData2(data);
            ret.add(otaUpdateData);
        }
        return ret;
    }

    static void dispatchOtaDataReady(OtaManager mgr, List<OtaUpdateData> dataList) {
        // The protocol flag is checked before the MCU link, the reverse of the order used in
        // convertOtaUpdateData2.
        if(mgr.newProtocol) {
            CommonOtaManager.sendOtaDataResult(dataList);
        }else if(isPxcMcuConnecting()) {
            MCUOtaManager.sendOtaDataReady(dataList);
        }else {
            StandOtaManager.sendOtaDataReady(dataList);
        }
    }

    static void dispatchOtaDataResult(OtaManager mgr, List<OtaUpdateData> dataList) {
        // Differs from dispatchOtaDataReady only in the last branch, which calls StandOtaManager's
        // result method; the MCU path uses sendOtaDataReady in both.
        if(mgr.newProtocol) {
            CommonOtaManager.sendOtaDataResult(dataList);
        }else if(isPxcMcuConnecting()) {
            MCUOtaManager.sendOtaDataReady(dataList);
        }else {
            StandOtaManager.sendOtaDataResult(dataList);
        }
    }

    /**
     * 执行下载完成后的操作
     */
    public void executeDownloadCompleteAction(Context context, CheckUpdateOtaUpdateData data) {
        // Routes a single converted item the same way as dispatchOtaDataReady.
        OtaUpdateData otaUpdateData = convertOtaUpdateData2(data);
        List<OtaUpdateData> updateDataList = Collections.singletonList(otaUpdateData);
        if(newProtocol){
            CommonOtaManager.sendOtaDataResult(updateDataList);
        }else {
            if (isPxcMcuConnecting()) {
                MCUOtaManager.sendOtaDataReady(updateDataList);
            } else {
                StandOtaManager.sendOtaDataReady(updateDataList);
            }
        }
    }

    /*******************************************************FTP************************************/

    /**
     * 开启FTP服务
     */
    public void startFtpServer(String userName, String password, int port, int dataPort) {
        StandOtaManager.get().startFtpServer(userName, password, port, dataPort);
    }

    /**
     * 停止FTP服务
     */
    public void stopFtpServer() {
        // The server is stopped before the transfer presenter is released.
        FtpManager.get().stopServer();
        L.d("OtaManager", "destroy CommonOtaManager when pxc disconnect");
        CommonOtaManager.get().releaseTransferPresenter();
    }

    /**
     * 设置FTP速率
     */
    public void setFtpSpeed(int connectSpeed, int speed) {
        FtpManager.get().setSpeed(connectSpeed, speed);
    }

    public void resetTransferState() {
        // Only the finished-names list is cleared; without this, names from an earlier round still
        // count in isAllTransferFinish.
        transferFinishedPkgNames.clear();
    }

    /**
     * Creates empty placeholder files in the OTA directory for each non-empty file name and bin
     * name; files that already exist are left as they are.
     */
    public static void createFile(List<OtaFileData> dataList){
        File dir = getOtaDir();
        for (OtaFileData otaFileData: dataList){
            String fileName = otaFileData.getFileName();
            String binFileName = otaFileData.getBinFile();
            if(fileName != null && fileName.length() > 0) {
                File reqFile = new File(dir, fileName);
                createFileIfAbsent(reqFile);
            }
            if(binFileName != null && binFileName.length() > 0) {
                File binFile = new File(dir, binFileName);
                createFileIfAbsent(binFile);
            }
        }
    }

    private static void createFileIfAbsent(File file){
        if(file.exists()){
            L.d("OtaManager", "createFile() exist file " + file.getAbsolutePath());
        }else {
            try {
                if(file.createNewFile()){
                    L.d("OtaManager", "createFile() create new file " + file.getAbsolutePath());
                }
            } catch (IOException e) {
                // A creation failure is only logged, and the loop goes on with the next file.
                L.e("OtaManager", e);
            }
        }
    }


    public static void deleteFile(String... suffixes) {
        File dir = getOtaDir();
        for (String suffix:suffixes){
            // Each suffix is matched with endsWith against the bare name, so ".log" matches only
            // names ending in that text.
            File[] files = dir.listFiles((d, name)-> name.endsWith(suffix));
            if(files != null) {
                for (File file : files) {
                    L.d("OtaManager", "begin to delete file: "+ file);
                    if (file.delete()) {
                        L.d("OtaManager", String.format("deleteFile() delete exist %s file %s", suffix, file.getAbsolutePath()));
                    } else {
                        L.w("OtaManager", "delete failed");
                    }
                }
            }else{
                L.w("OtaManager", "files is empty");
            }
        }
    }

    /**
     * OTA传输完成回调
     */
    public interface OnTransferFinishCallback {

        /**
         * 传输完成
         *
         * @param pkgName 固件包名称
         */
        void onTransferFinish(String pkgName);
    }

    public void setOnTransferFinishCallback(OnTransferFinishCallback transferFinishCallback) {
        this.transferFinishCallback = transferFinishCallback;
    }

    public void onTransferFinish(String pkgName) {
        // Names are appended without a duplicate check, and the callback is optional.
        transferFinishedPkgNames.add(pkgName);
        if (transferFinishCallback != null) {
            transferFinishCallback.onTransferFinish(pkgName);
        }
    }

    public void destroy(){
        // Shuts down the FTP manager, cancels the MCU timer and releases the transfer presenter,
        // in that order.
        FtpManager.get().destroy();
        MCUOtaManager.get().cancelTimer();
        CommonOtaManager.get().releaseTransferPresenter();
    }

    //region【OTA日志上传】

    /**
     * 上传OTA日志，成功后删除本地日志文件
     */
    public void uploadOtaLog(Context context, String uuid, String logPath) {
        // The log name must split into exactly five dot-separated parts, for example
        // "ABC.3.4.succ.log", which gives id ABC, previous version 3, new version 4 and success 1;
        // any other count returns without uploading.
        String[] names = uuid.split("\\.");
        if (names.length != 5) return;
        String huid = SpUtil.getString(MainApplication.getInstance(), "SP_KEY_HUID", "");
        String sid = names[0];
        // A non-numeric version part throws NumberFormatException, which nothing here catches.
        int preVersionCode = Integer.parseInt(names[1]);
        int proVersionCode = Integer.parseInt(names[2]);
        // Any result part other than "succ" (compared without regard to case) is reported as a
        // failure (0).
        int isSuccess = "succ".equalsIgnoreCase(names[3]) ? 1 : 0;
        UpdateReport updateReport = new UpdateReport();
        UpdateReportRequest body = new UpdateReportRequest();
        UpdateReportRequest.UpdateReportData data = new UpdateReportRequest.UpdateReportData();
        data.setEcId(huid);
        data.setSoftwareId(sid);
        data.setPreVersionCode(preVersionCode);
        data.setProVersionCode(proVersionCode);
        data.setIsSuccess(isSuccess);
        body.setData(data);
        updateReport.setBody(body);
        // The log file name is used as the upload identifier, together with the file's absolute
        // path.
        updateReport.setUploadFilePath(uuid, logPath);
        updateReport.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<UpdateReportResponse>() {
            @Override
            public void onSuccess(UpdateReportResponse response, String resId) {
                // A successful upload deletes the log by name from the OTA directory; on failure
                // the file stays and can be sent again on the next call.
                deleteLog(context, uuid);
            }

            @Override
            public void onFailure(Throwable throwable, String resId) {
            }
        });
        updateReport.post();

    }

    public void uploadOtaLog() {
        // Does nothing without a network; otherwise verification and upload run on a background
        // thread, and each verified log is posted as its own request.
        if (NetUtils.isOpenNetWork(MainApplication.getInstance())) {
            CBThreadPoolExecutor.runOnSubThread(() -> {
                List<File> localOtaLogFiles = getLocalOtaLogFiles();
                if (localOtaLogFiles != null && localOtaLogFiles.size() > 0) {
                    for (File otaLogFile : localOtaLogFiles) {
                        uploadOtaLog(MainApplication.getInstance(), otaLogFile.getName(), otaLogFile.getAbsolutePath());
                    }
                }
            });
        }
    }

    //endregion

}
