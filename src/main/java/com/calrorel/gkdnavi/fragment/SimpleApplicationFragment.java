package com.calrorel.gkdnavi.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ReceiverUtils;
import com.calrorel.camera.CameraFactory;
import com.calrorel.camera.bean.CameraFactoryRtnMsg;
import com.calrorel.camera.hisi.HisiCamera;
import com.calrorel.camera.hisi.preview.HisiPreViewActivity;
import com.calrorel.camera.lingtong.GPCamera;
import com.calrorel.camera.lingtong.preview.GPPreviewActivity;
import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.preview.MstarPreviewActivity;
import com.calrorel.camera.novatek.preview.NovatekPreviewActivity;
import com.calrorel.camera.yizhi.YiZhiDvrManager;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.preview.YizhiPreviewActivity;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.jieli.running2.ui.activity.JieliPreviewActivity;

/**
 * The hub's camera tab: shows the joined Wi-Fi, searches the camera on it (CameraFactory) and
 * opens the preview of the family found. A camera that is not reached sends the user to the Wi-Fi
 * settings; a refused licence shows a toast.
 */
public class SimpleApplicationFragment extends BaseFragment implements CameraFactory.CameraCtrlCallback {

    public final String tag = "SimpleApplicationFragment";
    /** the camera module, whose device settings the Jieli access sets */
    public BsdzApplication camera;
    public boolean connected;
    /** the family found by the last search (CameraFactoryRtnMsg.ret) */
    public int product;
    public AccessHandler handler;
    public DeviceAccessReceiver accessReceiver;
    public TextView tvWifiName;
    public TextView tvConnect;
    public NoticeDialog noticeDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsdz_fragment_simple_application, container, false);
        tvWifiName = (TextView) view.findViewById(R.id.tv_wifi_name);
        tvConnect = (TextView) view.findViewById(R.id.tv_connect);
        tvConnect.setOnClickListener(v -> connectCamera());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the receiver is registered.
        camera = BsdzApplication.getApplication();
        // Main looper, so messages from the IO executor reach the UI thread.
        handler = new AccessHandler(this, Looper.getMainLooper());
        accessReceiver = new DeviceAccessReceiver(this);
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // view.
        IntentFilter filter = new IntentFilter("com.jieli.dv.running2_dev_access");
        filter.addAction("com.jieli.dv.running2_connection_timeout");
        ReceiverUtils.registerReceiver(requireContext(), accessReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        showWifiName();
    }

    public void showWifiName() {
        if (tvWifiName == null) {
            return;
        }
        String ssid = WifiUtil.getInstance().currentSSid(requireContext());
        // An empty SSID shows the prompt to join the camera's Wi-Fi.
        tvWifiName.setText(ssid.isEmpty() ? getString(R.string.connect_dev_wifi) : ssid);
    }

    /**
     * Searches the camera on the joined Wi-Fi.
     */
    public void connectCamera() {
        // Reset before every search.
        connected = false;
        showpDialog(R.string.Are_connected_camera);
        // This fragment becomes the factory's callback; onDestroyView clears it only while it is
        // still this one.
        CameraFactory.getInstance().setCameraCtrlCallback(this);
        CameraFactory.getInstance().sendSearchDevice();
    }

    @Override
    public void handlerCallback(CameraFactoryRtnMsg msg) {
        // A result can come after the fragment was removed; it is then ignored.
        if (!isAdded()) {
            return;
        }
        LogUtils.i(tag + " search result " + msg.ret);
        // Kept for startPreview, which picks the preview activity from it.
        product = msg.ret;
        switch (msg.ret) {
            // No camera reached: the default-network flag is cleared and the user is sent to the
            // Wi-Fi settings.
            case 0:
                hidepDialog();
                WifiUtil.setDefaultNetwork(false);
                showConnectWifiDialog();
                break;
            // -1 goes to the handler as message -1.
            case -1:
                hidepDialog();
                handler.sendEmptyMessage(-1);
                break;
            default:
                // Any other value is a camera family to set up.
                prepareCamera(msg.ret);
                break;
        }
    }

    /**
     * Sets up the session for the family found, off the main thread, then reports it ready.
     */
    public void prepareCamera(int kind) {
        // On the IO executor, so the cameras' init calls run off the main thread.
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            switch (kind) {
                case 5:
                    MstarCamera mstarCamera = new MstarCamera();
                    mstarCamera.init();
                    DeviceConnectManager.currentCamera = mstarCamera;
                    DeviceConnectManager.product = 5;
                    break;
                case 6:
                    DeviceConnectManager.currentCamera = new GPCamera();
                    DeviceConnectManager.product = 6;
                    break;
                // Search result 8 is stored in DeviceConnectManager as 7; startPreview still reads
                // this fragment's product, 8.
                case 8:
                    DeviceConnectManager.product = 7;
                    break;
                case 13:
                    DeviceConnectManager.currentCamera = YizhiCamera.getInstance();
                    DeviceConnectManager.product = 13;
                    // The heartbeat starts once the camera is set as current.
                    YiZhiDvrManager.getInstance().startHeartBeat();
                    break;
                case 14:
                    HisiCamera hisiCamera = new HisiCamera();
                    hisiCamera.init();
                    DeviceConnectManager.currentCamera = hisiCamera;
                    DeviceConnectManager.product = 14;
                    break;
                default:
                    // Other families need no camera object here; only their number is stored.
                    DeviceConnectManager.product = kind;
                    break;
            }
            // Set after the camera is in place, for every family, so readiness is reported only
            // after set-up.
            DeviceConnectManager.isConnect = true;
            // Readiness is reported on the main thread through the handler.
            handler.sendEmptyMessage(2);
        });
    }

    /**
     * The camera is set up: its preview opens.
     */
    public void onDeviceReady() {
        startPreview();
    }

    public void startPreview() {
        Class<?> preview;
        switch (product) {
            case 1:
                preview = NovatekPreviewActivity.class;
                break;
            case 5:
                preview = MstarPreviewActivity.class;
                break;
            case 6:
                preview = GPPreviewActivity.class;
                break;
            case 8:
                preview = JieliPreviewActivity.class;
                break;
            case 13:
                preview = YizhiPreviewActivity.class;
                break;
            case 14:
                preview = HisiPreViewActivity.class;
                break;
            // A family with no preview opens nothing.
            default:
                return;
        }
        startActivity(new Intent(requireContext(), preview));
    }

    public void showConnectWifiDialog() {
        // One notice at a time: an older one is closed first.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        noticeDialog = new NoticeDialog(requireContext());
        noticeDialog.setMessage(R.string.connect_dev_wifi);
        noticeDialog.setOnConfirmClickListener(getString(R.string.ok), () -> WifiUtil.getInstance().gotoWifiSetting(requireContext()));
        noticeDialog.setOnCancelClickListener(getString(R.string.cancel), null);
        noticeDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only while still this fragment, so a newer callback stays.
        if (CameraFactory.getInstance().callback == this) {
            CameraFactory.getInstance().setCameraCtrlCallback(null);
        }
        if (accessReceiver != null) {
            // Unregistering a receiver that is not registered throws; that is ignored here.
            try {
                requireContext().unregisterReceiver(accessReceiver);
            } catch (Exception ignored) {
            }
        }
        if (handler != null) {
            // Pending messages are dropped, so none reaches a fragment without a view.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
