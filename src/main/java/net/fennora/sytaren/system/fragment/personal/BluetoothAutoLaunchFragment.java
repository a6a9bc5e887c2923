/*
 * Shows the phone's paired Bluetooth devices that are audio/video class or carry one of three
 * listed names, and lets the user pick one as the stored auto-launch device and switch auto-launch
 * on or off. The toggle and the chosen address are read and written through Util, and the list is
 * rebuilt from the bonded set on each resume and on each final on/off adapter broadcast. The
 * broadcast receiver is registered against the activity in onCreate and unregistered in
 * onDestroyView. Tapping the chosen device again clears the stored address, and onActivityCreated
 * turns the adapter on if it is off.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ReceiverUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bluetooth.utils.Util;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;

public final class BluetoothAutoLaunchFragment extends BaseFragment
		implements CommonTitleView.OnTitleClickListener {

	/**
	 * Captured in onAttach and used as the context for Util storage, row inflation and launching
	 * system settings.
	 */
	private BaseActivity mActivity;
	private CheckBox mAutoLaunchToggle;
	private TextView mTvSetting;
	private ListView mListView;
	private DeviceAdapter mAdapter;
	private TextView mTvHint;
	/**
	 * Cleared and refilled in place, never reassigned, so the adapter, which reads this same list,
	 * sees every rebuild after a notify.
	 */
	private List<Device> mData = new ArrayList<>();
	/**
	 * Static, so it outlives this fragment instance; this class never resets it, so after one
	 * successful launch further taps do nothing unless other code clears it.
	 */
	public static boolean hasRequestBlueTooth;
	private CommonTitleView mCtv_title;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (BaseActivity) activity;
	}

	@Override
	public String getSelfTag() {
		return "BluetoothAutoLaunchFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bluetooth_auto_launch, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
	}

	private void initView(View view) {
		mAutoLaunchToggle = (CheckBox) view.findViewById(R.id.cb_auto_launch_toggle);
		mTvSetting = (TextView) view.findViewById(R.id.tv_setting_bluetooth);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mTvHint = (TextView) view.findViewById(R.id.tv_hint);
		// Restored before initListener attaches the change listener, so this initial setChecked
		// sends no analytics event and does not rewrite the stored toggle.
		mAutoLaunchToggle.setChecked(Util.getToggle(mActivity));

		mCtv_title = (CommonTitleView) view.findViewById(R.id.ctv_title);
		initPageTitle();

	}

	private void initPageTitle() {
		mCtv_title.setCancelVisible(false);
		mCtv_title.setTitleText(R.string.bt_auto_launch);
	}

	private void initListener() {
		mAutoLaunchToggle.setOnCheckedChangeListener(mAutoLaunchCheckListener);
		mTvSetting.setOnClickListener(mSettingListener);
		if (mListView != null) {
			mListView.setOnItemClickListener(mItemClickListener);
		}
		mCtv_title.setOnTitleClickListener(this);
	}

	private CompoundButton.OnCheckedChangeListener mAutoLaunchCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_SETTING_CLICK_BLUETOOTH_LAUNCH_OPEN.toString());
			}else{
				MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_SETTING_CLICK_BLUETOOTH_LAUNCH_CLOSE.toString());
			}
			Util.setToggle(mActivity, isChecked);
		}
	};
	private OnSingleClickListener mSettingListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			try {

				// The flag is set only after startActivityForResult returns without throwing, so a
				// failed launch leaves it unset and the next tap tries again; request code 10008
				// is delivered to the activity, not this fragment.
				if (!hasRequestBlueTooth) {
					Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
					mActivity.startActivityForResult(intent, 10008);
					hasRequestBlueTooth = true;
				}
			} catch (Exception e) {
				L.e(getSelfTag(), e);
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is null on hardware without Bluetooth; enabling is asynchronous, and the
		// resulting STATE_ON broadcast reaches mBluetoothReceiver, which rebuilds the list.
		BluetoothAdapter adapter = BluetoothUtil.getDefaultBluetoothAdapter();
		if (adapter != null && !adapter.isEnabled()) {
			adapter.enable();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so pairings changed in system settings show up on return.
		checkBluetoothToggle();
	}
	
	/**
	 * With Bluetooth off the backing list is emptied, an attached adapter is notified, and the hint
	 * becomes the empty view.
	 */
	private  void checkBluetoothToggle() {
		BluetoothAdapter adapter = BluetoothUtil.getDefaultBluetoothAdapter();
		if (adapter != null && adapter.isEnabled()) {
			initData();
		}else{ 
			mData.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mTvHint.setText(R.string.bluetooth_not_open);
			if (mListView != null) {
				mListView.setEmptyView(mTvHint);
			}
		}
	}

	private OnItemSingleClickListener mItemClickListener = new OnItemSingleClickListener() {

		@Override
		public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
			// Only one address is stored: with "A" stored, tapping A stores "" and tapping B
			// stores B's address.
			String address = Util.getAddress(mActivity);
			Device device = mData.get(position);
			if (address != null && address.equals(device.address)) {
				Util.setAddress(mActivity, "");
			} else {
				Util.setAddress(mActivity, device.address);
			}
			if (mAdapter != null) {
				// The adapter's notify override re-reads the stored address, so the highlight
				// moves to the new choice.
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, which matches no case; the TURNING_ON and TURNING_OFF
			// states are ignored, so the list refreshes only once the adapter is fully on or off.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			switch (state) {
				case BluetoothAdapter.STATE_ON:
					checkBluetoothToggle();
					break;
				case BluetoothAdapter.STATE_OFF:
					checkBluetoothToggle();
					break;
			}
		}
	};

	/**
	 * With no adapter nothing changes; an empty or null bonded set clears the list and shows the
	 * no-bonded-device hint, and otherwise the set is filtered by initListAdapter.
	 */
	private void initData() {
		BluetoothAdapter adapter = BluetoothUtil.getDefaultBluetoothAdapter();
		if (adapter != null) {
			Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
			if (bondedDevices == null || bondedDevices.isEmpty()) {
				mData.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mTvHint.setText(R.string.no_has_bond_device);
				if (mListView != null) {
					mListView.setEmptyView(mTvHint);
				}
			} else {
				initListAdapter(bondedDevices);
			}
		}
	}

	/**
	 * Stored in each row's tag so recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		TextView device;
		TextView bind_status;

		/**
		 * Both branches set colour and label, because a recycled row may still carry the styling
		 * of a different device.
		 */
		public void setBindStatus(Activity activity, boolean bind) {
			if (bind) {
				device.setTextColor(activity.getResources().getColor(R.color.theme_color));
				bind_status.setText(R.string.bind);
			} else {
				device.setTextColor(activity.getResources().getColor(R.color.white));
				bind_status.setText(R.string.nullstring);
			}
		}
	}

	public static class Device {
		private String name;
		private String address;

		public Device(String name, String address) {
			this.name = name;
			this.address = address;
		}

		/**
		 * Drops the first six characters of the address: "00:11:22:33:44:55" becomes
		 * "22:33:44:55"; the address must be at least six characters long.
		 */
		public String getFormatName(Context context) {
			return String.format(context.getString(R.string.scan_device), name,
					address.substring(6, address.length()));
		}
	}

	private class DeviceAdapter extends BaseAdapter {

		/**
		 * A snapshot of the stored address, taken at construction and on each notify, so getView
		 * does not read storage once per row.
		 */
		private String mSpAddress;

		DeviceAdapter() {
			mSpAddress = Util.getAddress(mActivity);
		}

		@Override
		public void notifyDataSetChanged() {
			mSpAddress = Util.getAddress(mActivity);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as id, so ids are not stable across rebuilds.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mActivity).inflate(R.layout.bluetooth_auto_launch_list_view_item,
						parent, false);
				holder.device = (TextView) view.findViewById(R.id.tv_device_info);
				holder.bind_status = (TextView) view.findViewById(R.id.tv_bind_status);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			Device device = mData.get(position);
			// Matching is exact string equality against the snapshot.
			if (mSpAddress != null) {
				holder.setBindStatus(mActivity, mSpAddress.equals(device.address));
			}
			holder.device.setText(device.getFormatName(mActivity));
			return view;
		}
	}

	/**
	 * Null devices and devices without a class are skipped; a device qualifies by AUDIO_VIDEO
	 * major class or an exact match on one of three names, and a null name simply fails the name
	 * checks.
	 */
	private void initListAdapter(Set<BluetoothDevice> bondedDevices) {
		mData.clear();
		for (BluetoothDevice device : bondedDevices) {
			if (device != null && device.getBluetoothClass() != null) {
				int major = device.getBluetoothClass().getMajorDeviceClass();
				if (major == BluetoothClass.Device.Major.AUDIO_VIDEO
						|| "HY82".equals(device.getName())
						|| "Ylfk".equals(device.getName())
						|| "YLFKmini".equals(device.getName())) {
					mData.add(new Device(device.getName(), device.getAddress()));
				}
			}
		}

		// When no device matches, an adapter created earlier is notified so it drops rows from an
		// earlier call.
		if (mData.isEmpty()) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mTvHint.setText(R.string.no_has_bond_device);
			if (mListView != null) {
				mListView.setEmptyView(mTvHint);
			}
		} else {
			// The adapter is created and attached only on the first non-empty build; later builds
			// just notify it.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new DeviceAdapter();
				if (mListView != null) {
					mListView.setAdapter(mAdapter);
				}
			}
		}
	}

	@Override
	public void onClickTitleCancel() {

	}

	@Override
	public void onClickTitleBack() {
		mActivity.onBackPressed();
	}

	@Override
	public void onClickTitleDone(boolean isEdit) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mBluetoothReceiver != null) {
			// Pairs with the registration in onCreate. Because the field is nulled here and
			// onCreate does not re-run when a view is recreated from the back stack, that view
			// gets no broadcasts, though onResume still refreshes it.
			mActivity.unregisterReceiver(mBluetoothReceiver);
		}
		mBluetoothReceiver = null;
		// Cleared together so the next view builds a fresh adapter and attaches it to its new
		// ListView in initListAdapter.
		mAdapter = null;
		mListView = null;
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves back handling to the host.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registration goes through ReceiverUtils with the exported flag, on the activity rather
		// than the fragment.
		ReceiverUtils.registerReceiver(mActivity, mBluetoothReceiver, intentFilter, Context.RECEIVER_EXPORTED);
	}

}
