/*
 * Shows the camera's current firmware version and leads the user through an upgrade: a server
 * check, a firmware download, then an upload to the camera. Clicking the upgrade layout asks the
 * user to confirm network use. checkDeviceUpgrade then compares the locally stored version string
 * with the server's. If they differ, downloadFirmware fetches the file or reuses a cached one, and
 * connectDevice searches for the device. CameraConnectCallback then either sends the user to Wi-Fi
 * settings, after which onRestart repeats the search, or calls uploadNovateFile or
 * uploadMstarFile. The flags firstEnter, isDownloaded and isConnectDevice, and the shared
 * firmwareProgressDialog, carry state across these steps and the Settings round trip.
 */
package com.calrorel.camera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkd.bean.request.CameraVersionBean;
import com.calrorel.gkd.contacts.RequestMethods;
import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.CameraUpdateUtil;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.FirmwareProgressDialog;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.calrorel.gkdnavi.widget.dialog.SingleBtnDialog;
import com.garsavex.resource.R;

import java.io.File;

public class DeviceUpgradeActivity extends BaseActivity {

    /**
     * Set when a firmware file matching the server MD5 is already on disk; with isConnectDevice it
     * lets onRestart retry the device search.
     */
    boolean isDownloaded = false;
    /**
     * Shared by downloadFirmware, both upload methods and the upload callbacks, which dismiss it
     * on failure; the upload methods create it only if no earlier step did.
     */
    FirmwareProgressDialog firmwareProgressDialog;
    /**
     * Reassigned by CameraConnectCallback, which first dismisses the instance already held.
     */
    NoticeDialog noticeDialog;
    SingleBtnDialog singleBtnDialog;
    private TextView txtVersion;

    /**
     * Cleared only when the user confirms the network notice, so returning to this screen before
     * that never starts a device search.
     */
    private boolean firstEnter = true;
    /**
     * Set by CameraConnectCallback once the user has been sent to Wi-Fi settings.
     */
    boolean isConnectDevice = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_upgrade);
        initData(savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        setTitle(R.string.fwversion_update);
    }

    /**
     * Puts the "version" intent extra into the label, then runs initView, init and initEvent in
     * that order.
     */
    public void initData(Bundle savedInstanceState) {
        txtVersion = findViewById(R.id.txt_version);
        String version = getIntent().getStringExtra("version");
        txtVersion.setText(version);

        initView();
        init();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
    }

    public void initEvent() {
        findViewById(R.id.layout_upgrade).setOnClickListener(this::onViewClicked);
    }

    /**
     * The upgrade check runs only if the user confirms; confirming also clears firstEnter, which
     * enables the retry in onRestart.
     */
    private void onViewClicked(View view) {
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage(R.string.upgrade_need_network);
        dialog.setOnConfirmClickListener(getString(R.string.ok), () -> {
            firstEnter = false;
            WifiUtil.setDefaultNetwork(false);
            checkDeviceUpgrade();
        });
        dialog.setOnCancelClickListener(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * Reads the stored current version, a semicolon-separated string, and sends it to
     * RequestMethods.getCameraInfo; the callback chooses between a no-network dialog, a
     * latest-version dialog and a download prompt.
     */
    private void checkDeviceUpgrade() {
        showpDialog();
        String cameraVer = SpUtils.getString(mContext, "camera_version_current", "");
        Log.e("version_check_camver", cameraVer);
        String[] cameraVers = cameraVer.split(";");
        // With more than eight fields and these exact values in fields 5 and 7, fields 6 and 7 are
        // swapped and anything past field 7 is dropped, e.g. "a;b;c;d;e;MT021LF2;v2;xx;z" becomes
        // "a;b;c;d;e;MT021LF2;xx;v2"; an empty stored value splits to one field and is sent
        // unchanged.
        if (cameraVers.length > 8 && "MT021LF2".equals(cameraVers[5]) && "xx".equals(cameraVers[7])) {
            cameraVer = cameraVers[0] + ";" + cameraVers[1] + ";" + cameraVers[2] + ";" + cameraVers[3]
                    + ";" + cameraVers[4] + ";" + cameraVers[5] + ";" + cameraVers[7] + ";"+cameraVers[6] ;
        }

        // cameraVer is reassigned above, so the lambda needs this effectively final copy.
        String finalCameraVer = cameraVer;
        RequestMethods.getCameraInfo(cameraVer, bean -> {
            hidepDialog();
            // A null result returns silently; the progress dialog is already hidden.
            if (bean==null) return;
            CameraVersionBean.CameraVersionData data = bean.data;
            if (data == null) {
                Log.e("version_check_ret", "" + bean);
                // ret -1 shows the no-network dialog, which opens Wi-Fi settings when dismissed;
                // any other ret with no data is reported as already up to date.
                if (bean.ret == -1) {
                    SingleBtnDialog dialog = new SingleBtnDialog(DeviceUpgradeActivity.this);
                    dialog.setOnDismissListener(dialog1 -> WifiUtil.getInstance().gotoWifiSetting(DeviceUpgradeActivity.this));
                    dialog.setMessage(R.string.nonetwork);
                    dialog.show();
                } else {
                    SingleBtnDialog dialog = new SingleBtnDialog(DeviceUpgradeActivity.this);
                    dialog.setMessage(R.string.latest_version);
                    dialog.show();
                }
                return;
            }
            if (!TextUtils.isEmpty(data.cam_version)) {
                String[] servierCamversion = data.cam_version.split(";");

                // Field 7 of the server string is saved as "camera_version" only when at least
                // eight fields exist.
                if (servierCamversion.length >= 8) {
                    SpUtils.putString(mContext, "camera_version", servierCamversion[7]);
                }


                SpUtils.putString(mContext, "camera_factory", data.factory_name);
                SpUtils.putString(mContext, "camera_md5", data.cam_md5);

                String[] currentCamversion = finalCameraVer.split(";");
                // Both strings need at least eight fields; if not, or if fields 0–4 differ, or
                // field 7 matches, control reaches the latest-version dialog below.
                if (currentCamversion.length>=8&&servierCamversion.length >= 8) {
                    String firmwareVersionCurrent = currentCamversion[7];
                    String firmwareVersionServer = servierCamversion[7];

                    StringBuilder servierProduct = new StringBuilder();
                    StringBuilder currentProduct = new StringBuilder();
                    // Fields 0–4 are joined without separators before the comparison.
                    for (int i = 0; i < 5;i ++){
                        currentProduct.append(currentCamversion[i]);
                        servierProduct.append(servierCamversion[i]);
                    }

                    Log.e("version_check_ret","servierProduct:"+servierProduct+",currentProduct:"+currentProduct);
                    if (currentProduct.toString().equals(servierProduct.toString())) {
                        Log.e("version_check_ret","firmwareVersionCurrent:"+firmwareVersionCurrent+",firmwareVersionServer:"+firmwareVersionServer);
                        // This is plain string inequality, not an ordering, so a server version
                        // older than the current one also triggers the prompt.
                        if (!firmwareVersionCurrent.equals(firmwareVersionServer)) {
                            Log.e("version_check_ret","show Ota");
                            showDownloadFirmwareDialog(data);
                            return;
                        }
                    }
                }
            }

            // Reached when cam_version is empty or too short, the product fields differ, or field
            // 7 is the same on both sides.
            SingleBtnDialog dialog = new SingleBtnDialog(DeviceUpgradeActivity.this);
            dialog.setMessage(R.string.latest_version);
            dialog.show();
        });
    }

    /**
     * Installs a new CameraConnectCallback on the CameraFactory singleton, replacing the one held
     * there, then starts a search whose result arrives in handlerCallback.
     */
    final void connectDevice() {
        CameraFactory.getInstance().setCameraCtrlCallback(new CameraConnectCallback(this));
        CameraFactory.getInstance().sendSearchDevice();
    }

    /**
     * If CameraUpdateUtil.checkFile rejects the MD5, the file is downloaded from cam_url and the
     * result goes to UpgradeDownloadCallback; otherwise the download is skipped, isDownloaded is
     * set and the device search starts at once.
     */
    private void downloadFirmware(CameraVersionBean.CameraVersionData data) {
        CameraUpdateUtil util = new CameraUpdateUtil(DeviceUpgradeActivity.this);
        firmwareProgressDialog = new FirmwareProgressDialog(this);
        firmwareProgressDialog.show();
        firmwareProgressDialog.setProgressText(getString(R.string.downloading_firmware, 0));
        util.setDownloadComplete(new UpgradeDownloadCallback(this));
        if (!CameraUpdateUtil.checkFile(data.cam_md5)) {
            util.downloadFile(data.cam_url, data.cam_md5);
        } else {
            firmwareProgressDialog.dismiss();
            isDownloaded = true;
            // Without a connected mobile network the user is sent to Wi-Fi settings; connectDevice
            // runs either way, and because isDownloaded is now set, onRestart searches again on
            // return.
            if (!isMobileDataEnabled()) {
                showShortToast("请切换至设备的wifi以便于进行升级");
                WifiUtil.getInstance().gotoWifiSetting(DeviceUpgradeActivity.this);
            }
            connectDevice();
        }
    }

    /**
     * True only when ConnectivityManager reports a connected TYPE_MOBILE network; a missing
     * service or network info gives false.
     */
    final boolean isMobileDataEnabled() {
        boolean isMobileDataEnable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                isMobileDataEnable = networkInfo.isConnected();
            }
        }

        return isMobileDataEnable;
    }

    private void showDownloadFirmwareDialog(CameraVersionBean.CameraVersionData data) {
        // Field 7 exists here because checkDeviceUpgrade checked for at least eight fields before
        // calling this.
        String version = data.cam_version.split(";")[7];
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage(String.format(getString(R.string.firmware_latest), version));
        dialog.setOnCancelClickListener(getString(R.string.cancel), null);
        dialog.setOnConfirmClickListener(getString(R.string.ok), () -> downloadFirmware(data));
        dialog.show();
    }


    /**
     * Shows the progress dialog at 0%. Then, on an IO thread, it sends the update-mode command.
     * After a positive response it waits one second and uploads the file at
     * CameraUpdateUtil.getLocalPath, reporting to UpgradeFileCallback. A negative response
     * dismisses the dialog and shows a failure toast on the main thread.
     */
    final void uploadMstarFile() {
        if (firmwareProgressDialog == null) {
            firmwareProgressDialog = new FirmwareProgressDialog(this);
        }
        firmwareProgressDialog.show();
        firmwareProgressDialog.setProgressText(getString(R.string.uploading_firmware, 0));
        String localPath = CameraUpdateUtil.getLocalPath();
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            Log.e("version_check_ret", "uploading mstar");
            String sendRequest = CameraCommand.sendRequest(CameraCommand.commandUpdateFirmwareModeUrl());
            if (CameraCommand.checkResponse(sendRequest)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                File file = new File(localPath);
                CameraUtils.uploadMstarFile(file, new UpgradeFileCallback(this, localPath),
                        (totalSize, remainingSize, log) -> {
                            // Percent sent, e.g. total 2000 with 500 remaining gives 1500 * 100 /
                            // 2000 = 75.
                            int percent = (int) ((totalSize - remainingSize) * 100 / totalSize);
                            // Only rising values are shown; mProgress keeps the highest percent so
                            // far.
                            if (percent > mProgress) {
                                firmwareProgressDialog.setProgressText(getString(R.string.uploading_firmware, percent));
                                firmwareProgressDialog.setProgress(percent);
                                mProgress = percent;
                            }
                        });
            } else {
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                    firmwareProgressDialog.dismiss();
                    showShortToast(getString(R.string.upgrade_fail));
                });
            }
        });
    }


    /**
     * Asks the camera to delete a file named like the local one, waits one second, then uploads
     * the local file with results going to UpgradeResultCallback; unlike uploadMstarFile, this
     * runs on the calling thread, so the sleep happens there.
     */
    final void uploadNovateFile() {
        if (firmwareProgressDialog == null) {
            firmwareProgressDialog = new FirmwareProgressDialog(this);
        }
        firmwareProgressDialog.show();
        firmwareProgressDialog.setProgressText(getString(R.string.uploading_firmware, 0));
        String localPath = CameraUpdateUtil.getLocalPath();
        //删除旧版本
        String delName = localPath.substring(localPath.lastIndexOf("/") + 1);
        String delFilePath = Contacts.BASE_HTTP_IP + "/" + delName + "?del=" + 1;
        // The delete request is sent with a null callback, so its result is never checked.
        HttpUtil.getInstance().requestGet(delFilePath, null, BasePageBean.class, null);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //上传文件
        File file = new File(localPath);
        CameraUtils.uploadFile(file, new UpgradeResultCallback(this),
                (totalSize, remainingSize, log) -> {
                    int percent = (int) ((totalSize - remainingSize) * 100 / totalSize);
                    if (percent > mProgress) {
                        firmwareProgressDialog.setProgressText(getString(R.string.uploading_firmware, percent));
                        firmwareProgressDialog.setProgress(percent);
                        mProgress = percent;
                    }
                });
    }

    /**
     * Shared by both upload paths so the shown percentage never moves backwards.
     */
    private int mProgress = 0;

    @Override
    public void onRestart() {
        super.onRestart();
        // Retries only after the user has confirmed the upgrade and either a cached file was found
        // or the Wi-Fi prompt was accepted, showing a please-wait dialog while the search runs.
        if (!firstEnter && (isConnectDevice || isDownloaded)) {
            showpDialog(R.string.please_wait);
            connectDevice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
