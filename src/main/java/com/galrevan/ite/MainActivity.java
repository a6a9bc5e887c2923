package com.galrevan.ite;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import recorder.RecordParams;

/**
 * Debug screen: plays on the phone the H.264 stream that goes to the dash (frames queued in
 * app.video.FrameQueue while it is open), and shows the state of the Bluetooth audio (A2DP) link
 * to the dash with a button to its settings.
 */
public class MainActivity extends AppCompatActivity {
    /** True while the preview is open; the recorder then also queues its frames for it. */
    public static volatile boolean previewing;

    public ConstraintLayout parentView;
    public Button bluetoothSwitch;
    public BluetoothA2dp a2dpProfile;
    public BluetoothDevice bluetoothDevice;
    public int connectionState = -1;
    public Disposable stateTimer;

    /** Gives the preview's helpers the activity. */
    public static class ViewOwner {
        public final MainActivity activity;

        public ViewOwner(MainActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = new ConstraintLayout(this);
        bluetoothSwitch = new Button(this);
        bluetoothSwitch.setText(getResources().getString(R.string.connect_bluetooth));
        bluetoothSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
        parentView.addView(bluetoothSwitch, new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        setContentView(parentView);
        previewing = true;
        parentView.post(new TextureViewAdder(new ViewOwner(this), new RecordParams(480, 800, 800, 480, 25, 2000000)));
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    a2dpProfile = (BluetoothA2dp) proxy;
                    List<BluetoothDevice> devices = proxy.getConnectedDevices();
                    if (!devices.isEmpty()) {
                        bluetoothDevice = devices.get(0);
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    a2dpProfile = null;
                }
            }, BluetoothProfile.A2DP);
        }
        stateTimer = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BluetoothStateConsumer(this));
        Logger2.logInfo("eryaLog", "debug preview open");
    }

    @Override
    protected void onDestroy() {
        previewing = false;
        if (stateTimer != null) {
            stateTimer.dispose();
        }
        if (a2dpProfile != null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            if (adapter != null) {
                adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            }
            a2dpProfile = null;
        }
        super.onDestroy();
    }
}
