/*
 * Lets the user rename the camera's Wi-Fi network. Tapping the right-hand title text sends the new
 * SSID to the camera through CameraCommand. WifiNameResponseListener then requests a reactivate,
 * and WifiNameReactivateListener reports the outcome. A WifiReceiver registered just before the
 * request also treats a drop of the phone's Wi-Fi as success and returns to MainTabActivity. The
 * progress dialog opened in checkCameraSetting is closed by whichever of these paths finishes.
 */
package com.calrorel.camera.mstar.setting.subsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ReceiverUtils;
import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.garsavex.resource.R;

public class MstarWifiNameSettingActivity extends BaseActivity implements
        View.OnClickListener {

	private EditText mEtSsid;
	/**
	 * Holds the SSID the phone was on when the screen opened. An entry equal to it counts as no
	 * change and sends nothing.
	 */
	private String mLastSsid;
	private TextView mTvComplete;

	/**
	 * Cleared after a successful unregister, so onDestroy skips it once the disconnect branch has
	 * already removed it.
	 */
	private WifiReceiver mReceiver;

	private void checkCameraSetting() {
		String ssid = mEtSsid.getText().toString();
		// If the field still shows the current SSID, the method returns before any dialog or
		// request.
		if (ssid.equals(mLastSsid)) {
			return;
		}
		if (TextUtils.isEmpty(ssid) || ssid.length() < 1) {
			Toast.makeText(this, getString(R.string.ssid_too_short),
					Toast.LENGTH_SHORT).show();
			return;
		}
		showpDialog();
		// Registering before sending means a Wi-Fi drop that follows the request is already being
		// watched.
		registerWifiReceiver();
		CameraCommand.asynSendRequest(
				CameraCommand.commandUpdateUrl(ssid, null),
				new WifiNameResponseListener(this));
	}

	private void initEvent() {
		mTvComplete.setOnClickListener(this);
	}

	private void registerWifiReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		mReceiver = new WifiReceiver();
		ReceiverUtils.registerReceiver(this, mReceiver, filter);
	}

	private void unRegisterReceiver() {
		try {
			// Context.unregisterReceiver throws if the receiver is not registered. The catch
			// absorbs that and leaves mReceiver unchanged.
			unregisterReceiver(mReceiver);
			mReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(R.string.wifi_ssid);
		mTvComplete = (TextView) findViewById(R.id.right_text);
		mTvComplete.setText(R.string.complete_);
		mTvComplete.setVisibility(View.VISIBLE);

		mEtSsid = (EditText) findViewById(R.id.et_ssid);
		// Prefills the field with the phone's current SSID and keeps it for the unchanged-name
		// check.
		mLastSsid = WifiUtil.getInstance().currentSSid(mContext);
		mEtSsid.setText(mLastSsid);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.right_text) {
			checkCameraSetting();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bsdz_activity_novatek_wifi_name);
		init();
		initView();
		initEvent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unRegisterReceiver();
		}
	}

	public class WifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 这个监听wifi的打开与关闭，与wifi的连接无关
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_DISABLED);
				if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
					Log.i("wifiReceiver", "系统关闭wifi");
				} else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
					Log.i("wifiReceiver", "系统开启wifi");
				}
			}

			// 这个监听wifi的连接状态
			if (intent.getAction().equals(
					WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// NETWORK_STATE_CHANGED_ACTION carries a NetworkInfo under EXTRA_NETWORK_INFO, and
				// its state picks the branch below.
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				State state = networkInfo.getState();
				// 断开wifi
				if (state.equals(State.DISCONNECTED)) {
					// Once the request is out, a disconnect is reported as success: the dialog
					// closes, MainTabActivity opens and the receiver is removed, whether or not
					// WifiNameReactivateListener has answered yet.
					Log.i("wifiReceiver", "wifi断开");
					showShortToast(R.string.set_success);
					hidepDialog();
					startActivity(MainTabActivity.class);
					if (mReceiver != null) {
						unRegisterReceiver();
					}
				} else if (state.equals(State.CONNECTED)) {
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					Log.i("wifiReceiver", "连接到网络 " + wifiInfo.getSSID());
				}
			}

			// 这个监听wifi信号强度变化的
			if (intent.getAction()
					.equals(WifiManager.RSSI_CHANGED_ACTION)) {
				Log.i("wifiReceiver", "wifi信号强度变化");
			}

		}
	}

}
