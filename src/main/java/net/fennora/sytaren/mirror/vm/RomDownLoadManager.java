/*
 * Keeps one app-wide record of VM ROM update info. It fetches the latest ROM version either
 * through a registered RomDownLoadCallback hook or by posting its own HTTP request, and caches the
 * result in memory. Unforced lookups stop after three attempts until reset clears the cache and
 * the counter. It also stores the ROM being downloaded and the ROM already downloaded as JSON in
 * shared preferences under two keys, and loads each back lazily on first read.
 * getDownloadingRomInfoBean prefers freshly fetched server info over the stored downloading
 * record.
 */
package net.fennora.sytaren.mirror.vm;

import android.text.TextUtils;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.RomDownloadHttp;
import net.fennora.sytaren.common.httpapi.request.RomDownloadRequest;
import net.fennora.sytaren.common.httpapi.response.RomDownloadResponse;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class RomDownLoadManager {
    /**
     * Counts fetches started since the last reset. Each call that begins a fetch adds one, and
     * once the count reaches 3 only forceRetry starts another.
     */
    private int checkTimes = 0;

    /**
     * Cached copy of the "vmos_downloading_rom_key" preference. It stays null while nothing is
     * stored.
     */
    private VMBridge.VmRomInfoBean downloadingRomInfoBean = null;
    /**
     * Cached copy of the "vmos_downloaded_rom_key" preference.
     */
    private VMBridge.VmRomInfoBean downloadedRomInfoBean = null;
    /**
     * Latest result delivered by getRomUpdateInfo. It stays null while no fetch has produced info,
     * which is what allows another fetch.
     */
    private VMBridge.VmRomInfoBean romInfoBean = null;
    /**
     * When non-null, this hook supplies ROM info instead of the built-in HTTP request.
     */
    private RomDownLoadCallback romDownLoadCallback = null;

    private static final String TAG = "RomDownLoadManager";

    private RomDownLoadManager() {
    }

    private static class RomDownLoadManagerHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the JVM creates
         * exactly one instance, lazily.
         */
        private static final RomDownLoadManager instance = new RomDownLoadManager();
    }

    public static RomDownLoadManager getInstance() {
        return RomDownLoadManagerHolder.instance;
    }

    /**
     * Clears only the fetched info and the attempt counter. Both stored records and their
     * in-memory caches are kept.
     */
    void reset() {
        romInfoBean = null;
        checkTimes = 0;
    }

    public VMBridge.VmRomInfoBean getDownloadingRomInfoBean() {
        // Once a fetch has succeeded, this returns the server info even if a different ROM is
        // stored as downloading.
        if (romInfoBean != null) {
            return romInfoBean;
        }
        // Preferences are read only while the cache is null. An empty string means nothing is
        // stored, so the bean stays null and the next call reads preferences again.
        if (downloadingRomInfoBean == null) {
            String jsonStr = SpUtil.getString(MainApplication.getInstance(), "vmos_downloading_rom_key", "");
            L.d(TAG, "getDownloadingRomInfo: vmos_downloading_rom_key ,jsonStr=" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                downloadingRomInfoBean = GsonUtils.fromJson(jsonStr, VMBridge.VmRomInfoBean.class);
            }
        }
        L.d(TAG, "getSavedDownloadingRomInfo: " + downloadingRomInfoBean);
        return downloadingRomInfoBean;
    }

    public void getRomUpdateInfo(boolean forceRetry, float localRomVersionCode, Callback callback) {
        L.d(TAG, "getRomUpdateInfo: force=" + forceRetry + " ,mCheckTimes=" + checkTimes);
        float sdkVersionCode = VMBridge.getImpl().getVmSdkVersionCode();
        // Example: after three unforced calls whose fetches all delivered null, checkTimes is 3,
        // so a fourth unforced call skips fetching and hands back null. Passing forceRetry true
        // fetches again. Once romInfoBean is non-null, no call fetches, even with forceRetry.
        if (romInfoBean == null && (forceRetry || checkTimes < 3)) {
            // The wrapper stores the result in romInfoBean before forwarding it, so the hook path
            // and the HTTP path both fill the cache. A null result leaves the cache empty, which
            // keeps later retries possible.
            Callback romInfoCallback = new Callback() {
                @Override
                public void toVmRomInfo(VMBridge.VmRomInfoBean bean) {
                    L.d(TAG, "getRomUpdateInfo: romInfoBean=" + bean);
                    romInfoBean = bean;
                    callback.toVmRomInfo(romInfoBean);
                }
            };
            // The attempt is counted before any answer arrives. Calls made while an earlier fetch
            // is still unanswered can therefore each start another fetch, up to the limit.
            checkTimes++;
            if (romDownLoadCallback != null) {
                // The hook gets the wrapper, not the caller's callback, and must call toVmRomInfo
                // on it for the result to be cached.
                romDownLoadCallback.getRomInfo(localRomVersionCode, sdkVersionCode, romInfoCallback);
            } else {
                //获取最新rom版本信息并更新处理
                L.d(TAG, "getRomServerInfo: localRomVersionCode=" + localRomVersionCode + " ,sdkVersion=" + sdkVersionCode);
                RomDownloadRequest romDownloadRequest = new RomDownloadRequest();
                romDownloadRequest.setActionName("rom");
                RomDownloadRequest.Data data = new RomDownloadRequest.Data();
                // Version codes are sent in Java's float text form, e.g. 2.0f becomes "2.0".
                data.setVersionCode(String.valueOf(localRomVersionCode));
                data.setSdkVersion(String.valueOf(sdkVersionCode));
                romDownloadRequest.setData(data);
                RomDownloadHttp romDownloadHttp = new RomDownloadHttp();
                romDownloadHttp.setBody(romDownloadRequest);
                romDownloadHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<RomDownloadResponse>() {
                    @Override
                    public void onSuccess(RomDownloadResponse response, String respString) {
                        L.d(TAG, "getRomServerInfo: onSuccess()->" + respString);
                        if (response != null) {
                            RomDownloadResponse.RomUpdateInfoBean romUpdateInfoBean = response.getRomUpdateInfoBean();
                            L.d(TAG, "getRomServerInfo: RomUpdateInfoBean=" + romUpdateInfoBean);
                            if (romUpdateInfoBean != null) {
                                // Maps the server fields onto the bridge bean. The version code
                                // string is parsed with Float.parseFloat, which throws
                                // NumberFormatException for non-numeric text. A forceUpdate of 1
                                // becomes true and any other value false.
                                VMBridge.VmRomInfoBean vmRomInfoBean = new VMBridge.VmRomInfoBean(
                                        romUpdateInfoBean.getRomName(),
                                        romUpdateInfoBean.getRomPath(),
                                        romUpdateInfoBean.getCategory(),
                                        Float.parseFloat(romUpdateInfoBean.getVersionCode()),
                                        romUpdateInfoBean.getTotalBytes(),
                                        romUpdateInfoBean.getForceUpdate() == 1,
                                        romUpdateInfoBean.getMd5Num(),
                                        romUpdateInfoBean.getDescription());
                                romInfoCallback.toVmRomInfo(vmRomInfoBean);
                                return;
                            }
                        }
                        // A null response or a missing update block is reported as null.
                        romInfoCallback.toVmRomInfo(null);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        L.e(TAG, "getRomServerInfo: onFailure()->" + strMsg);
                        super.onFailure(t, strMsg);
                        if (t instanceof HttpApiBase.JsonHttpResponseException) {
                            HttpApiBase.JsonHttpResponseException
                                    jsonHttpResponseException = (HttpApiBase.JsonHttpResponseException) t;
                            L.e(TAG, "getRomServerInfo: onFailure()-> code=" + jsonHttpResponseException.getCode()
                                    + " ,message=" + jsonHttpResponseException.getMessage());
                        }
                        // A failure is reported as null, so the cache stays empty and the caller
                        // can retry within the attempt limit.
                        romInfoCallback.toVmRomInfo(null);
                    }
                });
                // The result reaches the caller through the listener above, not through this
                // method's return.
                romDownloadHttp.post();
            }
        } else {
            L.d(TAG, "getRomUpdateInfo: mVmRomInfo=" + romInfoBean);
            // No fetch is made here. The callback runs synchronously with the cached info, which
            // is null when the attempts ran out without success.
            callback.toVmRomInfo(romInfoBean);
        }
    }

    /**
     * The abstract class has an empty default, so callers override only toVmRomInfo. It serves
     * both for caller results and for hook delivery.
     */
    public abstract static class Callback {
        public void toVmRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
            //override inter func
        }
    }

    public VMBridge.VmRomInfoBean getSavedDownloadedRomInfo() {
        // Uses the same lazy load as the downloading record. An empty stored string leaves the
        // bean null.
        if (downloadedRomInfoBean == null) {
            String jsonStr = SpUtil.getString(MainApplication.getInstance(), "vmos_downloaded_rom_key", "");
            L.d(TAG, "getSavedDownloadedRomInfo: vmos_downloaded_rom_key ,jsonStr=" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                downloadedRomInfoBean = GsonUtils.fromJson(jsonStr, VMBridge.VmRomInfoBean.class);
            }
        }
        L.d(TAG, "getSavedDownloadedRomInfo: " + downloadedRomInfoBean);
        return downloadedRomInfoBean;
    }

    public void saveDownloadedRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
        // The identity check skips rewriting when the same instance is passed again, while an
        // equal but distinct object is still written. Null always clears the cache and writes an
        // empty string, which the getter reads as nothing stored.
        if (downloadedRomInfoBean != vmRomInfoBean || null == vmRomInfoBean) {
            downloadedRomInfoBean = vmRomInfoBean;
            String jsonStr = vmRomInfoBean != null ? GsonUtils.toJson(vmRomInfoBean) : "";
            SpUtil.put(MainApplication.getInstance(), "vmos_downloaded_rom_key", jsonStr);
            L.d(TAG, "saveDownloadedRomInfo: vmos_downloaded_rom_key ,jsonStr=" + jsonStr);
        }
    }

    public void saveDownloadingRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
        // Null clears both the cache and the key. The empty string written here reads back as
        // nothing stored.
        if (vmRomInfoBean == null) {
            downloadingRomInfoBean = null;
            SpUtil.put(MainApplication.getInstance(), "vmos_downloading_rom_key", "");
        } else {
            downloadingRomInfoBean = vmRomInfoBean;
            String jsonStr = GsonUtils.toJson(vmRomInfoBean);
            SpUtil.put(MainApplication.getInstance(), "vmos_downloading_rom_key", jsonStr);
            L.d(TAG, "saveDownloadingRomInfo: vmos_downloading_rom_key ,jsonStr=" + jsonStr);
        }
    }

    /**
     * Passing null switches getRomUpdateInfo back to its own HTTP request.
     */
    public void setRomDownLoadCallback(RomDownLoadCallback romDownLoadCallback) {
        this.romDownLoadCallback = romDownLoadCallback;
        L.d(TAG, "setRomDownLoadCallback: " + romDownLoadCallback);
    }

    public interface RomDownLoadCallback {
        /**
         * Implementations should finish by calling callback.toVmRomInfo, with null on failure, so
         * the result is cached and forwarded to the original caller.
         */
        void getRomInfo(float localRomVersionCode, float sdkVersionCode, Callback callback);
    }


}
