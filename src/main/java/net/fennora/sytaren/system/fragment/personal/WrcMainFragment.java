/*
 * Drives the screen for scanning, connecting to and disconnecting a WRC device over Bluetooth LE.
 * It switches between a scan hint, a list of found devices and a connected-device panel.
 * BleDispatcher takes the scan, connect and disconnect requests, and the results come back through
 * the OnWrcConnectListener callbacks, which update the panels, the title and the scan button.
 * While a scan runs, a one-second RxJava interval cycles dots after the searching text on the scan
 * button. mScanTextSubscribe is the state that starting and stopping that animation share.
 * onActivityCreated picks the first state from whether a device is already connected.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.OnWrcConnectListener;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.bean.IWrcDevice;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.custom.BleDeviceTitleView;
import net.fennora.sytaren.system.view.wrc.WrcDeviceConnectedView;
import net.fennora.sytaren.system.view.wrc.WrcDeviceScanView;
import net.fennora.sytaren.system.view.wrc.WrcScanHintView;
import net.fennora.sytaren.utils.L;

public class WrcMainFragment extends BleFragment implements OnWrcConnectListener {
    private BleDeviceTitleView vTitle;
    private WrcDeviceScanView vDeviceScan;
    private WrcScanHintView vScanHint;
    private TextView vStartScan;
    private WrcDeviceConnectedView vDeviceConnected;
    
    /**
     * Holds the running dot animation, and null means none is running. startScanTextAnimator does
     * nothing while this is non-null, so a restart must first go through stopScanTextAnimator.
     */
    private Disposable mScanTextSubscribe;

    @Override
    public String getSelfTag() {
        return "WrcMainFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wrc_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vTitle = view.findViewById(R.id.title);
        vDeviceScan = view.findViewById(R.id.device_scan);
        vScanHint = view.findViewById(R.id.scan_hint);
        vStartScan = view.findViewById(R.id.tv_start_scan);
        vDeviceConnected = view.findViewById(R.id.device_connected);

        // The title action opens BleDeviceHelpFragment through ActivityBridge, and the scan button
        // starts a new scan.
        vTitle.setActionListener(title -> ActivityBridge.getImpl().addFragment(new BleDeviceHelpFragment()));
        vStartScan.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startScan();
            }
        });
        vDeviceScan.setActionListener(new WrcDeviceScanView.OnActionListener() {
            @Override
            public void onScanDevicesDataChange() {
                vScanHint.hide();
                vDeviceScan.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickConnectedDevice(IWrcDevice device) {
                BleDispatcher.get().connectWrcDevice(device);
            }
        });

        // Disconnecting asks for confirmation first, and only the enter button calls
        // disconnectWrcDevice. If the dialog factory returns null, no dialog is shown and nothing
        // is disconnected.
        vDeviceConnected.setActionListener(() -> {
            StandardDialog dialog = VirtualDialogFactory.create(StandardDialog.class);
            if (dialog != null) {
                dialog.setTitle(R.string.disconnect_ble_device);
                dialog.setContent(R.string.phone_and_wrcdevice_disconnect);
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        BleDispatcher.get().disconnectWrcDevice(true);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no device connected, the screen opens on the hint and starts scanning at once.
        // Otherwise it goes straight to the connected panel with the device, its version and the
        // owned-device title.
        IWrcDevice connectedDevice = BleDispatcher.get().getWrcConnectedDevice();
        if (connectedDevice == null) {
            vScanHint.show();
            startScan();
        } else {
            vScanHint.hide();
            vDeviceScan.setVisibility(View.GONE);
            vDeviceConnected.show();
            vDeviceConnected.setDevice(connectedDevice);
            vDeviceConnected.setVersion(connectedDevice);
            vTitle.setTitleText(R.string.my_wrc);
        }
    }

    @Override
    protected void onBluetoothDisable() {
        BleDispatcher.get().stopScan();
        onStopScan();
        vDeviceConnected.hide();
        vDeviceScan.onNotifyConnectingDevice();
        vDeviceScan.clearScanCache();
        vDeviceScan.setVisibility(View.GONE);
        vScanHint.show();
        stopScanTextAnimator();
        vStartScan.setText(R.string.search_wrc);
        vStartScan.setEnabled(true);
    }

    @Override
    public void onScanDevice(IWrcDevice wrcDevice, boolean wasConnect) {
        vDeviceScan.onScanDevice(wrcDevice, wasConnect);
        super.onScanDevice();
    }

    @Override
    public void onDeviceConnected(IWrcDevice wrcDevice) {
        // Connecting only stops scanning and refreshes the list's connecting state. The connected
        // panel is shown later, in onRegisterKeyAction.
        onStopScan();
        BleDispatcher.get().stopScan();
        vDeviceScan.onNotifyConnectingDevice();
    }

    @Override
    public void onDeviceDisconnected(IWrcDevice device, int reason) {
        L.d(getSelfTag(), "onDeviceDisconnected() code: " + reason);
        vDeviceConnected.hide();
        vDeviceScan.onNotifyConnectingDevice();
        // The hint comes back only when no found devices remain in the list, and scanning restarts
        // either way.
        if (vDeviceScan.isDeviceEmpty()) vScanHint.show();
        startScan();
        String reasonText = getDisconnectMessage(reason);
        // An empty text from getDisconnectMessage means no toast for that reason code.
        if (reasonText.length() > 0) CToast.show(reasonText);
        vTitle.setTitleText(R.string.nearby_wrc);
    }

    @Override
    public void onRegisterKeyAction(IWrcDevice device) {
        vScanHint.hide();
        vDeviceScan.setVisibility(View.GONE);
        vDeviceConnected.show();
        vDeviceConnected.setDevice(device);
        vTitle.setTitleText(R.string.my_wrc);
        vDeviceScan.clearScanCache();
    }

    @Override
    public void onReadDeviceInfo(IWrcDevice device) {
        vDeviceConnected.setVersion(device);
    }

    @Override
    public void onStartScan() {
        L.d(getSelfTag(), "onStartScan()");
        // startText must be set before startScanTextAnimator runs, because each tick appends dots
        // to it. Stopping first makes the cycle restart from one dot even if an animation was
        // already running.
        startText = getResources().getString(R.string.searching_wrc);
        vStartScan.setEnabled(false);
        stopScanTextAnimator();
        startScanTextAnimator();
    }

    @Override
    public void onStopScan() {
        // Stops the dots and offers a new search with the button enabled.
        L.ps(getSelfTag(), "onStopScan()");
        stopScanTextAnimator();
        vStartScan.setText(R.string.again_search);
        vStartScan.setEnabled(true);
    }

    @Override
    public void onError(IErrorEvent event) {
        // Shows the error message followed by its code, then refreshes the list's connecting
        // state.
        CToast.show(String.format("%s code:%s", event.message, event.code));
        vDeviceScan.onNotifyConnectingDevice();
    }

    @Override
    public void onScanError(String error) {
        CToast.show(error);
    }

    @Override
    public void onDestroyView() {
        // Stops any running scan once the views are gone.
        super.onDestroyView();
        vScanHint.onDestroy();
        BleDispatcher.get().stopScan();
    }

    /**
     * Base text for the dot animation, read from resources in onStartScan.
     */
    private String startText;

    private void startScanTextAnimator() {
        if (mScanTextSubscribe == null) {
            // Ticks once a second on the computation scheduler, starting at once, and sets the
            // button text on the main thread.
            mScanTextSubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(throwable -> 0L)
                    .subscribe(aLong -> {
                        // The tick is raised by one before the modulo 4. Ticks 0, 1, 2 and 3
                        // therefore show one, two, three and zero dots, and the cycle then
                        // repeats.
                        aLong++;
                        switch ((int) (aLong % 4L)) {
                            case 0:
                                vStartScan.setText(startText);
                                return;
                            case 1:
                                vStartScan.setText(String.format("%s%s", startText, "."));
                                return;
                            case 2:
                                vStartScan.setText(String.format("%s%s", startText, ".."));
                                return;
                            case 3:
                                vStartScan.setText(String.format("%s%s", startText, "..."));
                                break;
                        }
                    });
        }
    }

    private void stopScanTextAnimator() {
        // Disposes the interval and clears the field, so the next start creates a fresh one.
        if (mScanTextSubscribe != null) {
            if (!mScanTextSubscribe.isDisposed()) mScanTextSubscribe.dispose();
            mScanTextSubscribe = null;
        }
    }
}
