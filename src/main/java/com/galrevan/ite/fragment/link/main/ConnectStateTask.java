/*
 * Applies one connection state to a LinkFragment. The constructor captures the fragment and a raw
 * state, and run maps that state through ArrayUtils.toZeroBased and rewrites the fragment's views
 * and fields for the matching case. Cases 0 to 2 only change visibility, texts and colours, and
 * case 1 also posts a sticky BleConnect(false) and calls uploadCarData. Case 3 marks the fragment
 * connected, saves the device name, posts a sticky BleConnect(true), starts the writer thread and
 * a 200 ms timer, and builds a PingScheduler. That scheduler's listener, PingState, points back at
 * this task, so PingCheckTask reaches the fragment through owner. Since run writes views, it
 * belongs on the main thread.
 */
package com.galrevan.ite.fragment.link.main;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.R;
import com.galrevan.ite.ble.BleConnect;
import com.galrevan.ite.recorder.ScreenRecorder;
import com.helper.base.BaseFragment;

import app.connect.LogBuilder;
import app.link.BluetoothReleaseConsumer;
import app.log.Logger2;
import app.city.AppSession;
import app.model.Defaults;
import app.util.ArrayUtils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 根据连接状态更新 LinkFragment 的界面。
 */
public class ConnectStateTask implements Runnable {

	/**
	 * Fragment whose public views and fields every case of run writes; PingState later reaches it
	 * through owner.fragment.
	 */
	public final LinkFragment fragment;
	/**
	 * Raw state value, read only through ArrayUtils.toZeroBased; a mapped value other than 0 to 3
	 * leaves the fragment unchanged.
	 */
	public final int state;

	public ConnectStateTask(LinkFragment fragment, int state) {
		this.fragment = fragment;
		this.state = state;
	}

	@Override
	public void run() {
		switch (ArrayUtils.toZeroBased(this.state)) {
		    // Shows the device list and hides the start button, hint and card image.
		    case 0:
		        Main2Activity.isForeground = false;
		        this.fragment.startConnectBtn.setVisibility(View.GONE);
		        this.fragment.hintTV.setVisibility(View.INVISIBLE);
		        this.fragment.cardIV.setVisibility(View.INVISIBLE);
		        this.fragment.devicesLayout.setVisibility(View.VISIBLE);
		        break;

		    // Disconnected: clears isForeground and shows the red not-connected status. It hides
		    // the function list and feature layouts, shows the no-device layout with the reconnect
		    // button re-enabled, then uploads car data.
		    case 1:
		        Main2Activity.isForeground = false;
		        this.fragment.funcList.setVisibility(View.GONE);
		        this.fragment.yibiaoIV.setSelected(false);
		        this.fragment.statusIV.setBackgroundResource(R.drawable.circle_red);
		        this.fragment.statusTV.setText("未连接");
		        this.fragment.statusTV.setTextColor(Color.parseColor("#EF3B50"));

		        this.fragment.startConnectBtn.setVisibility(View.VISIBLE);

		        this.fragment.naviLayout.setVisibility(View.INVISIBLE);
		        this.fragment.yuetingLayout.setVisibility(View.INVISIBLE);
		        this.fragment.mirrorLayout.setVisibility(View.INVISIBLE);

				// Posted sticky, so subscribers that register later still receive the disconnected
				// state.
				EventBus.getDefault().postSticky(
						new BleConnect(false));

		        this.fragment.devicesLayout.setVisibility(View.GONE);
		        this.fragment.connectLoadingLayout.setVisibility(View.GONE);
		        this.fragment.connectingLayout.setVisibility(View.GONE);
		        this.fragment.connnectNameTV.setText("设备未连接");
		        this.fragment.modifyNameIV.setVisibility(View.GONE);

		        this.fragment.hasDeviceConnectBtn.setVisibility(View.GONE);
		        this.fragment.moreDeviceBtn.setVisibility(View.GONE);
		        this.fragment.hasDeviceConnectBtn.setEnabled(true);
		        this.fragment.hasDeviceConnectBtn.setText("重新连接");
		        this.fragment.noDeviceConnectLayout.setVisibility(View.VISIBLE);
		        this.fragment.uploadCarData();
		        break;

		    // Connecting: the status shows the connecting text in green with the blue circle, and
		    // the loading layout replaces the start button.
		    case 2:
		        Main2Activity.isForeground = false;
		        this.fragment.yibiaoIV.setSelected(false);
		        this.fragment.hintTV.setVisibility(View.INVISIBLE);
		        this.fragment.cardIV.setVisibility(View.INVISIBLE);
		        this.fragment.statusTV.setText("正在连接...");
		        this.fragment.statusTV.setTextColor(Color.parseColor("#08B126"));
		        this.fragment.statusIV.setBackgroundResource(R.drawable.circle_blue);

		        this.fragment.startConnectBtn.setVisibility(View.GONE);
		        this.fragment.connectLoadingLayout.setVisibility(View.VISIBLE);

		        this.fragment.naviLayout.setVisibility(View.INVISIBLE);
		        this.fragment.mirrorLayout.setVisibility(View.INVISIBLE);
		        this.fragment.yuetingLayout.setVisibility(View.INVISIBLE);

		        break;

		    case 3:
		    	LinkFragment.setConnecting(this.fragment, true);

		        // A pending connect subscription is disposed so it cannot act once the connection
		        // is up; the null and isDisposed checks make this a no-op when nothing is running.
		        Disposable subscription = this.fragment.connectSubscription;

		        if (subscription != null && !subscription.isDisposed()) {
		            this.fragment.connectSubscription.dispose();
		        }

		        Main2Activity.isForeground = true;
		        LinkFragment.setHasDevice(this.fragment, true);

		        AppSession.getInstance();

		        Context context = LinkFragment.getHostActivity(this.fragment);
		        String deviceName = this.fragment.savedDeviceName;

		        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so savedDeviceName
		        // is stored before the rest of this case runs, while the label below shows
		        // connectedName.
		        SharedPreferences.Editor editor = context.getSharedPreferences(
									"mpreference",
									0
								).edit();
		        editor.putString("device", deviceName);
		        editor.commit();
		        this.fragment.noDeviceConnectLayout.setVisibility(View.GONE);
		        this.fragment.hasDeviceConnectLayout.setVisibility(View.VISIBLE);
		        this.fragment.funcList.setVisibility(View.VISIBLE);
		        this.fragment.hasDeviceConnectBtn.setVisibility(View.GONE);
		        this.fragment.moreDeviceBtn.setVisibility(View.GONE);

		        this.fragment.yibiaoIV.setSelected(true);
		        this.fragment.cardIV.setVisibility(View.GONE);
		        this.fragment.connectingLayout.setVisibility(View.GONE);
		        this.fragment.startConnectBtn.setVisibility(View.GONE);
		        this.fragment.connectLoadingLayout.setVisibility(View.GONE);
		        this.fragment.statusIV.setBackgroundResource(R.drawable.circle_blue);
		        this.fragment.statusTV.setText("已连接");
		        this.fragment.yibiaoIV.setBackgroundResource(R.mipmap.icon_yibiao_connected);
		        this.fragment.statusTV.setTextColor(Color.parseColor("#08B126"));

		        this.fragment.connnectNameTV.setText(this.fragment.connectedName);
		        this.fragment.modifyNameIV.setVisibility(View.VISIBLE);
				EventBus.getDefault().postSticky(
						new BleConnect(true));

		        // The writer thread is created only while the field is null, so later connects
		        // reuse the existing one.
		        if (this.fragment.writerThread == null) {
		        	this.fragment.writerThread = fragment.new WriterThread();
		            this.fragment.writerThread.start();
		        }

		        this.fragment.activateDevice();

				LinkFragment frag3 = fragment;

				// The previous timer is disposed first so repeated connects do not stack several
				// 200 ms tickers.
				frag3.disposeGroupTimer();

				// Ticks every 200 ms on the io scheduler and hands each tick to
				// BluetoothReleaseConsumer on the main thread; the Disposable is kept in
				// bleDisposable so it can be cancelled.
				Observable<Long> ticker = Observable.interval(200, TimeUnit.MILLISECONDS);

				Scheduler worker = Schedulers.io();

				Observable<Long> step1 = ticker.subscribeOn(worker);

				Scheduler ui = AndroidSchedulers.mainThread();

				Observable<Long> step2 = step1.observeOn(ui);

				Consumer<Long> sink = new BluetoothReleaseConsumer(frag3);

				Disposable token = step2.subscribe(sink);

				frag3.bleDisposable = token;

		        // The listener receives tuid only when both the listener and a non-empty tuid are
		        // present.
		        if(this.fragment.identifierListener != null)
		        {
		            if(!TextUtils.isEmpty(this.fragment.tuid))
		            {
		                Log.e("DTQ666", LogBuilder.start("callback  mac = ").append(this.fragment.tuid).toString());
		                this.fragment.identifierListener.infoCallback(this.fragment.tuid);
		            }
		        }

		        // When a ScreenRecorder exists, its BLE scan is stopped and the fragment's
		        // stop-scan flag is set; otherwise both are left as they are.
		        ScreenRecorder recorder = ScreenRecorder.instance;
		        if(recorder != null)
		        {
		            recorder.stopBleScan();
		            Logger2.logInfo("eryaLog"," 44444 stopScan = true");
		            LinkFragment.setStopScan(this.fragment, true);
		            Logger2.logError("eryaLog", "---------停止蓝牙扫描----------");
		        }


		        BaseFragment host = this.fragment;

		        // A Defaults event is posted when GPS is off, location is off, or background
		        // location is not granted (0 is PackageManager.PERMISSION_GRANTED). With no
		        // LocationManager, nothing is posted.
		        LocationManager locationManager = (LocationManager) host
									.getActivity()
									.getSystemService(Context.LOCATION_SERVICE);
		        boolean gpsEnabled;

		        if(locationManager != null)
		        {
		            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		            if (gpsEnabled && locationManager.isLocationEnabled()
		                    && host.getActivity()
		                            .checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == 0) {
		                Logger2.logInfo("eryaLog", "允许始终定位");

		            } else {
		                Logger2.logInfo("eryaLog", "不允许始终定位");
		                EventBus.getDefault().post(new Defaults());

		            }
		        }


		        // A new PingScheduler replaces executorHolder on each connect, and its executor
		        // runs PingCheckTask at once and then every second.
		        this.fragment.executorHolder = new PingScheduler(new PingState(this));
		        PingScheduler scheduler = this.fragment.executorHolder;
		        scheduler.executor.scheduleAtFixedRate(
		        	scheduler.new PingCheckTask(),
		        	0,
		        	1,
		        	TimeUnit.SECONDS
		        );

		        break;

		}
	}

	/**
	 * PingScheduler 的监听者，保存上一次 ping 的结果。
	 */
	public static class PingState implements PingScheduler.PingListener {

		public final ConnectStateTask owner;
		/**
		 * Result of the previous ping. It starts false, so the first failed ping already counts
		 * toward a release.
		 */
		public boolean lastResult = false;

		public PingState(ConnectStateTask owner) {
			this.owner = owner;
		}
	}
}
