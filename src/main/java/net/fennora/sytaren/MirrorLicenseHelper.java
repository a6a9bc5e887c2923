/*
 * Checks the app license for the connected car client and shows a failure panel when the check
 * fails. addLicenseView inflates that panel into a parent and returns it. checkLicense builds the
 * request on the caller's thread and runs the check on a sub thread. On a typed failure, the text
 * is posted back to the main thread into that same view.
 */
package net.fennora.sytaren;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import net.fennora.sytaren.activate.sdk.LicenseCallback;
import net.fennora.sytaren.activate.sdk.LicenseManager;
import net.fennora.sytaren.activate.sdk.LicenseRequestData;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

/**
 * 授权逻辑
 */
public class MirrorLicenseHelper {

    private static final String TAG = "MirrorLicenseHelper";

    @UiThread
    public static View addLicenseView(ViewGroup parent) {
        L.d(TAG, "addLicenseView() to: " + parent);
        Context context = parent.getContext();
        // attachToRoot is false and the view is added by hand, so the inflated panel itself is
        // returned rather than the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_license_error, parent, false);
        parent.addView(view);
        return view;
    }

    private static void showLicenseFailure(View view, String type, String msg) {
        // Switches to the main thread because this is reached from the license callback, which
        // starts on a sub thread.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // Missing ids are skipped, so a view without this layout simply shows nothing.
            ViewGroup errorViewRoot = view.findViewById(R.id.cl_license_root);
            if (errorViewRoot != null) {
                errorViewRoot.setVisibility(View.VISIBLE);
            }
            TextView contentView = view.findViewById(R.id.tv_license_content);
            if (contentView != null) {
                // Shown as the type, a plus sign, then the message; for example, type "A" and msg
                // "B" give "A+B".
                contentView.setText(type + "+" + msg);
            }
        });
    }

    @UiThread
    public static void checkLicense(Context context, View licenseResultView) {
        ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(context).getPXCForCar().getClientInfo();
        // No check runs without client info, or when the client does not ask for one.
        if (clientInfo == null) {
            L.e(TAG, "checkLicense() clientInfo is null");
            return;
        }
        if (!clientInfo.isAppCheckLicense()) {
            L.e(TAG, "checkLicense() isAppCheckLicense is false");
            return;
        }

        // 构造授权请求数据
        String urlActivate = BuildConfigBridge.getImpl().getEnvironment().getUrlActivate();
        LicenseRequestData data = new LicenseRequestData();
        data.setType(1);
        data.setUrl(urlActivate);
        data.setChannel(clientInfo.getChannel());
        data.setUuid(clientInfo.getHUID());
        data.setImei(AppUtil.getImei(context));
        data.setPhoneModel(Build.MODEL);

        // 开始检测授权
        CBThreadPoolExecutor.runOnSubThread(() -> {
            L.d(TAG, "checkLicense from sub thread");
            LicenseManager.getInstance().checkLicense(data, new LicenseCallback() {
                @Override
                public void onLicenseFailed(String imei, String url, String type, String msg) {
                    showLicenseFailure(licenseResultView, type, msg);
                }

                @Override
                public void onLicenseFailed(boolean isUnBindLicense) {
                    L.d(TAG, "checkLicense() onLicenseFailed");
                }

                @Override
                public void onLicenseSuccess() {
                    L.d(TAG, "checkLicense() onLicenseSuccess");
                }
            });
        });
    }

}
