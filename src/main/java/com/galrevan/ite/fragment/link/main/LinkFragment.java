package com.galrevan.ite.fragment.link.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.R;
import com.galrevan.ite.ble.BleCarInfo;
import com.galrevan.ite.ble.BleNaviBean;
import com.galrevan.ite.ble.BleOTA;
import com.galrevan.ite.ble.BlePhoneBean;
import com.galrevan.ite.ble.BleSwitchBean;
import com.galrevan.ite.ble.BleTime;
import com.galrevan.ite.ble.CrossBean;
import com.galrevan.ite.fragment.active.ActiveFragment;
import com.galrevan.ite.fragment.link.html.HtmlFragment;
import com.galrevan.ite.mine.activity.HomeCompanyActivity;
import com.galrevan.ite.mine.activity.LabActivity;
import com.galrevan.ite.mine.activity.LoginActivity;
import com.galrevan.ite.mine.activity.PhoneAppActivity;
import com.galrevan.ite.navi.dao.CarNameDao;
import com.galrevan.ite.navi.view.MyListView;
import com.galrevan.ite.recorder.ScreenRecorder;
import com.galrevan.sdk.EryaSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.helper.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.adapter.BluetoothDeviceAdapter;
import app.adapter.FuncAdapter;
import app.db.CarName;
import app.link.DisplayListener;
import app.log.Logger2;
import app.model.CodeLabel;
import app.model.Placeholder;
import app.update.SocketConnection;
import app.util.IntFlagHolder;
import bean.CarDataBean;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import city.LocationHolder;
import common.AppState;
import data.CarDataRepository;
import data.CarDataSessionManager;
import io.reactivex.disposables.Disposable;
import model.FuncItem;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import prefs.PingConfig;

/**
 * The "link" tab of Main2Activity: pairs the phone with a dash over BLE, opens the Wi-Fi hotspot
 * the dash joins for the picture (ScreenRecorder), carries the JSON messages both ways, shows the
 * dash's motorcycle data and the activation state, and offers the functions of the link.
 *
 * BLE: the dash (name "iTE…") offers the service SERVICE_UUID with a write characteristic
 * (WRITE_UUID, phone to dash) and a notify characteristic (NOTIFY_UUID, dash to phone). Messages
 * are UTF-8 JSON objects with a "fun" member, one per line ('\n' ends a message), written in
 * chunks.
 */
public class LinkFragment extends BaseFragment {
    public static final String SERVICE_UUID = "0000aaa0-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000aaa1-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000aaa2-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    public static final long CONNECT_TIMEOUT_MS = 15000;
    public static final int BLE_CHUNK = 20;

    /** The presentation display the dash shows (set once the recorder has created it). */
    public static Display display;
    public static BluetoothGatt gatt;
    /** Junction images and lane pictures go to the dash instead of being drawn on the phone. */
    public static boolean isCross = true;
    public static boolean isLane = true;
    public static boolean isMirroring;
    public static boolean isCloseTbtUi;
    /** Car data uploads run one at a time: a later one reads the rows after the one before dropped what it sent. */
    public static final ExecutorService carDataUploader = Executors.newSingleThreadExecutor();

    // views, bound by LinkFragment_ViewBinding
    public ImageView connectLoadingIV;
    public ImageView cardIV;
    public Button startConnectBtn;
    public ConstraintLayout naviLayout;
    public ConstraintLayout yuetingLayout;
    public ConstraintLayout mirrorLayout;
    public ImageView yibiaoIV;
    public ConstraintLayout connectingLayout;
    public TextView hintTV;
    public ConstraintLayout connectLoadingLayout;
    public ImageView statusIV;
    public TextView statusTV;
    public Button bluetoothBtn;
    public MyListView deviceList;
    public ConstraintLayout devicesLayout;
    public TextView connnectNameTV;
    public ImageView modifyNameIV;
    public TextView mirrorTV1;
    public ConstraintLayout acceptLayout;
    public ConstraintLayout endLayout;
    public Button btSwitchBtn;
    public Button locationSwitchBtn;
    public ImageView connectLoadingIV2;
    public MyListView funcList;
    public ConstraintLayout noDeviceConnectLayout;
    public ConstraintLayout hasDeviceConnectLayout;
    public Button hasDeviceConnectBtn;
    public Button moreDeviceBtn;
    public TextView speedTV;
    public TextView oilTV;
    public TextView oilTempTV;
    public TextView subtotalMileageContentTV;
    public TextView totleMileageContentTV;
    public RelativeLayout rl_back;
    public Button btn_release;
    public ConstraintLayout bluescanpermissionLayout;

    public Unbinder unbinder;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Gson gson = new Gson();

    public String serviceUuid = SERVICE_UUID;
    public BluetoothGattCharacteristic writeCharacteristic;
    public final Semaphore writeDone = new Semaphore(0);
    public final LinkedBlockingQueue<byte[]> outgoingQueue = new LinkedBlockingQueue<>();
    public final StringBuilder incoming = new StringBuilder();
    public List<BluetoothDevice> deviceList_items = new ArrayList<>();
    public BluetoothDeviceAdapter deviceAdapter;
    public final List<FuncItem> funcItems = new ArrayList<>();
    public FuncAdapter funcAdapter;
    public WriterThread writerThread;
    public Disposable connectSubscription;
    public Disposable bleDisposable;
    public CountDownTimer connectTimer;
    public PingScheduler executorHolder;
    public int pendingCount;
    public boolean isLoadingShown;
    public EryaSDK.IdentifierListener identifierListener;
    /** Id of the connected dash (its Bluetooth address until the dash names its own). */
    public String tuid;
    public String savedDeviceName;
    public String connectedName;
    /** UUID of this phone's link session; the dash names it when it connects over TCP. */
    public String sessionUuid;
    public mirror.net.ControlMessageHandler messageHandler;
    public LinkFragmentEventListener eventListener;
    public LinkFragmentConnectListener connectListener;
    public boolean tcpMode = true;
    public boolean bleReleased;
    public boolean wifiReleased;
    public boolean connected;
    public boolean connecting;
    public boolean hasDevice;
    public boolean released;
    public boolean stopScan;

    public static Activity getHostActivity(LinkFragment fragment) {
        return fragment.getActivity();
    }

    public static boolean setBleReleased(LinkFragment fragment, boolean value) {
        fragment.bleReleased = value;
        return value;
    }

    public static boolean setWifiReleased(LinkFragment fragment, boolean value) {
        fragment.wifiReleased = value;
        return value;
    }

    public static boolean setConnected(LinkFragment fragment, boolean value) {
        fragment.connected = value;
        return value;
    }

    public static boolean setConnecting(LinkFragment fragment, boolean value) {
        fragment.connecting = value;
        return value;
    }

    public static boolean setHasDevice(LinkFragment fragment, boolean value) {
        fragment.hasDevice = value;
        return value;
    }

    public static boolean setRelease(LinkFragment fragment, boolean value) {
        fragment.released = value;
        return value;
    }

    public static boolean setStopScan(LinkFragment fragment, boolean value) {
        fragment.stopScan = value;
        return value;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_link;
    }

    @Override
    public void initData(Bundle bundle) {
        SharedPreferences preferences = requireContext().getSharedPreferences("mpreference", Context.MODE_PRIVATE);
        savedDeviceName = preferences.getString("device", null);
        hasDevice = !TextUtils.isEmpty(savedDeviceName);
        sessionUuid = preferences.getString("MYUUID", "");
        if (TextUtils.isEmpty(sessionUuid)) {
            sessionUuid = UUID.randomUUID().toString();
            preferences.edit().putString("MYUUID", sessionUuid).apply();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        unbinder = ButterKnife.bind(this, view);
        deviceAdapter = new BluetoothDeviceAdapter(requireContext(), deviceList_items);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                connectDevice(deviceList_items.get(position));
            }
        });
        SharedPreferences preferences = requireContext().getSharedPreferences("mpreference", Context.MODE_PRIVATE);
        buildFuncItems(preferences.getBoolean("team", false), preferences.getBoolean("mirror", false));
        funcAdapter = new FuncAdapter(requireContext(), funcItems);
        funcList.setAdapter(funcAdapter);
        funcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openFunction(funcItems.get(position));
            }
        });
        btn_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseConnection();
            }
        });
        eventListener = new LinkFragmentEventListener(this);
        connectListener = new LinkFragmentConnectListener(this);
        ScreenRecorder recorder = ScreenRecorder.instance != null ? ScreenRecorder.instance : new ScreenRecorder(requireContext());
        recorder.presentationListener = new DisplayListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void doBusiness() {
        updateUi(2);
        if (!hasDevice) {
            noDeviceConnectLayout.setVisibility(View.VISIBLE);
            hasDeviceConnectBtn.setVisibility(View.GONE);
        } else {
            hasDeviceConnectBtn.setVisibility(View.VISIBLE);
            moreDeviceBtn.setVisibility(View.VISIBLE);
        }
    }

    public void buildFuncItems(boolean team, boolean mirror) {
        funcItems.clear();
        funcItems.add(new FuncItem(1, R.mipmap.btn_nav_p, "导航", "在仪表上显示导航", null));
        if (mirror) {
            funcItems.add(new FuncItem(1, R.mipmap.btn_motor_p, "手机应用", "把手机应用投到仪表", PhoneAppActivity.class));
        }
        if (team) {
            funcItems.add(new FuncItem(2, R.mipmap.btn_motor_p, "组队", "与队友共享位置", null));
        }
        funcItems.add(new FuncItem(1, R.mipmap.btn_nav_n, "常用地址", "设置家和公司", HomeCompanyActivity.class));
        funcItems.add(new FuncItem(1, R.mipmap.btn_motor_n, "实验室", "试用新功能", LabActivity.class));
        funcItems.add(new FuncItem(1, R.mipmap.btn_motor_n, "账号", "登录与退出", LoginActivity.class));
        funcItems.add(new FuncItem(1, R.mipmap.btn_motor_n, "服务", "厂商服务页面", HtmlFragment.class));
    }

    public void openFunction(FuncItem item) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (item.target == null) {
            if ("导航".equals(item.title) && activity instanceof Main2Activity) {
                ((Main2Activity) activity).selectTab(1);
            }
            return;
        }
        if (item.target == HtmlFragment.class) {
            Bundle args = new Bundle();
            args.putString(HtmlFragment.KEY_URL, app.network.ApiClient.serverUrl() + "erya/h5/index.html");
            HtmlFragment fragment = new HtmlFragment();
            fragment.setArguments(args);
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.main, fragment, "HtmlFragment").commitAllowingStateLoss();
            return;
        }
        startActivity(new Intent(activity, item.target));
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.startConnectBtn || id == R.id.cardIV || id == R.id.hasDeviceConnectBtn) {
            if (needsPermissions()) {
                ((Main2Activity) requireActivity()).jump2PermissionActivity();
            } else {
                startConnect();
            }
        } else if (id == R.id.moreDeviceBtn) {
            savedDeviceName = null;
            startConnect();
        } else if (id == R.id.naviLayout) {
            if (getActivity() instanceof Main2Activity) {
                ((Main2Activity) getActivity()).selectTab(1);
            }
        } else if (id == R.id.mirrorLayout) {
            ScreenRecorder recorder = ScreenRecorder.get();
            if (!isMirroring) {
                isMirroring = true;
                mirrorTV1.setText("退出投屏");
                recorder.startProjection(requireActivity());
            } else {
                isMirroring = false;
                mirrorTV1.setText("手机投屏");
                recorder.startMirror(requireActivity());
            }
        } else if (id == R.id.yuetingLayout) {
            startActivity(new Intent(requireActivity(), PhoneAppActivity.class));
        } else if (id == R.id.bluetoothBtn) {
            requireActivity().startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 999);
        } else if (id == R.id.btSwitchBtn) {
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } else if (id == R.id.locationSwitchBtn) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (id == R.id.modifyNameIV) {
            showRenameDialog();
        } else if (id == R.id.acceptLayout) {
            answerCall(true);
        } else if (id == R.id.endLayout) {
            answerCall(false);
        } else if (id == R.id.rl_back) {
            requireActivity().onBackPressed();
        }
    }

    public boolean needsPermissions() {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    // ---- connecting ---------------------------------------------------------------------

    /** Starts looking for the dash; a saved dash is connected as soon as it is found. */
    public void startConnect() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            bluescanpermissionLayout.setVisibility(View.VISIBLE);
            Toast.makeText(context, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        bluescanpermissionLayout.setVisibility(View.GONE);
        released = false;
        stopScan = false;
        deviceList_items.clear();
        deviceAdapter.notifyDataSetChanged();
        updateUi(hasDevice && savedDeviceName != null ? 3 : 1);
        if (!ScreenRecorder.get().startBleScan(eventListener)) {
            updateUi(2);
            return;
        }
        startConnectTimer();
    }

    public void startConnectTimer() {
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = new CountDownTimer(CONNECT_TIMEOUT_MS, CONNECT_TIMEOUT_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!connected) {
                    Logger2.logError("eryaLog", "connect timeout");
                    ScreenRecorder.get().stopBleScan();
                    if (gatt != null) {
                        gatt.close();
                        gatt = null;
                        connecting = false;
                        updateUi(2);
                    }
                    if (deviceList_items.isEmpty()) {
                        updateUi(2);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "未找到仪表", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }.start();
    }

    /** A dash found by the BLE scan (any thread). */
    public void onDeviceFound(final BluetoothDevice device) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BluetoothDevice known : deviceList_items) {
                    if (known.getAddress().equals(device.getAddress())) {
                        return;
                    }
                }
                deviceList_items.add(device);
                deviceAdapter.notifyDataSetChanged();
                if (savedDeviceName != null && savedDeviceName.equals(device.getName()) && !connecting) {
                    connectDevice(device);
                } else if (!connecting) {
                    updateUi(1);
                }
            }
        });
    }

    public void connectDevice(BluetoothDevice device) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ScreenRecorder.get().stopBleScan();
        stopScan = true;
        connecting = true;
        connectedName = displayName(device.getName());
        tuid = device.getAddress();
        savedDeviceName = device.getName();
        updateUi(3);
        startConnectTimer();
        Logger2.logInfo("eryaLog", "connectGatt " + device.getName());
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /** The rider's name for the dash if one was given, else its Bluetooth name. */
    public String displayName(String btName) {
        try {
            List<CarName> names = CarDataSessionManager.getDaoSession(requireContext()).carNameDao.queryBuilder()
                    .where(CarNameDao.Properties.BtName.eq(btName)).list();
            if (!names.isEmpty() && !TextUtils.isEmpty(names.get(0).carName)) {
                return names.get(0).carName;
            }
        } catch (RuntimeException e) {
            Logger2.logError("eryaLog", "car name " + e.getMessage());
        }
        return btName;
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            Logger2.logInfo("eryaLog", "gatt state " + newState + " status " + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = connected;
                connecting = false;
                if (wasConnected && !released) {
                    releaseConnectionNotify();
                } else if (!wasConnected) {
                    updateUi(2);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(UUID.fromString(serviceUuid));
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                Logger2.logError("eryaLog", "dash service missing, status " + status);
                g.disconnect();
                return;
            }
            writeCharacteristic = service.getCharacteristic(UUID.fromString(WRITE_UUID));
            BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(NOTIFY_UUID));
            if (notify != null) {
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID.fromString(CLIENT_CONFIG_UUID));
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                }
            }
            onDashConnected();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onBleData(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            onBleData(value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            writeDone.release();
        }
    };

    /** The dash's service is there: save it, say hello, set the time and open the Wi-Fi link. */
    public void onDashConnected() {
        connected = true;
        connecting = false;
        released = false;
        bleReleased = false;
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        updateUi(4);
        JsonObject hello = new JsonObject();
        hello.addProperty("fun", "hello");
        JsonObject data = new JsonObject();
        data.addProperty("uuid", sessionUuid);
        data.addProperty("version", EryaSDK.version);
        hello.add("data", data);
        sendJson(hello.toString());
        BleTime time = new BleTime();
        BleTime.DataBean timeData = new BleTime.DataBean();
        timeData.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        timeData.setTimeZone(java.util.TimeZone.getDefault().getID());
        time.setData(timeData);
        send(time);
        wifiReleased = false;
        ScreenRecorder.get().openWifi(connectListener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startCallRelay();
            }
        });
    }

    /**
     * Calls are shown on the dash while it is connected: the contacts are loaded for the caller
     * names, and Main2Activity's call listener and outgoing-call receiver are registered.
     */
    public void startCallRelay() {
        if (!(getActivity() instanceof Main2Activity)) {
            return;
        }
        Main2Activity activity = (Main2Activity) getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && activity.contacts.isEmpty()) {
            android.database.Cursor cursor = activity.getContentResolver().query(
                    android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    if (number != null) {
                        activity.contacts.add(new app.model.ContactSortKey(cursor.getString(0), number));
                    }
                }
                cursor.close();
            }
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            android.telephony.TelephonyManager telephony =
                    (android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                telephony.listen(activity.phoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
        if (activity.outgoingCallReceiver == null) {
            activity.outgoingCallReceiver = activity.new OutgoingCallReceiver();
            activity.registerReceiver(activity.outgoingCallReceiver,
                    new android.content.IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
        }
    }

    public void stopCallRelay() {
        if (!(getActivity() instanceof Main2Activity)) {
            return;
        }
        Main2Activity activity = (Main2Activity) getActivity();
        android.telephony.TelephonyManager telephony =
                (android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(activity.phoneStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
        }
        if (activity.outgoingCallReceiver != null) {
            activity.unregisterReceiver(activity.outgoingCallReceiver);
            activity.outgoingCallReceiver = null;
        }
    }

    /** The hotspot is up (worker thread): listen for the dash, then give it the hotspot's credentials. */
    public static void connectWifi(LinkFragment fragment, String ssid, String password) {
        new StartRecorderTask(fragment.eventListener).run();
        ScreenRecorder recorder = ScreenRecorder.instance;
        if (recorder != null && recorder.tcpUdpClient != null) {
            recorder.tcpUdpClient.sessionUuid = fragment.sessionUuid;
            SocketConnection.getInstance().attach(recorder.tcpUdpClient);
        }
        JsonObject wifi = new JsonObject();
        wifi.addProperty("fun", "wifi");
        JsonObject data = new JsonObject();
        data.addProperty("ssid", ssid);
        data.addProperty("password", password);
        data.addProperty("uuid", fragment.sessionUuid);
        data.addProperty("tcpPort", mirror.net.TcpUdpClient.TCP_PORT);
        data.addProperty("udpPort", mirror.net.TcpUdpClient.UDP_PORT);
        data.addProperty("mode", fragment.isTcpMode() ? "tcp" : "udp");
        wifi.add("data", data);
        fragment.sendJson(wifi.toString());
    }

    public boolean isTcpMode() {
        return tcpMode;
    }

    // ---- messages ------------------------------------------------------------------------

    public void send(Object bean) {
        sendJson(gson.toJson(bean));
    }

    public void sendJson(String json) {
        outgoingQueue.offer((json + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Notification bytes from the dash; complete lines are handled as messages. */
    public void onBleData(byte[] value) {
        if (value == null) {
            return;
        }
        synchronized (incoming) {
            incoming.append(new String(value, StandardCharsets.UTF_8));
            int end;
            while ((end = incoming.indexOf("\n")) >= 0) {
                final String line = incoming.substring(0, end).trim();
                incoming.delete(0, end + 1);
                if (!line.isEmpty()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleDashMessage(line);
                        }
                    });
                }
            }
        }
    }

    /** One JSON message from the dash (BLE or the Wi-Fi link); runs on the main thread. */
    public void handleDashMessage(String json) {
        JsonObject message;
        try {
            message = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            Logger2.logError("eryaLog", "bad dash message " + json);
            return;
        }
        String fun = message.has("fun") ? message.get("fun").getAsString() : "";
        JsonObject data = message.has("data") && message.get("data").isJsonObject()
                ? message.getAsJsonObject("data") : new JsonObject();
        Logger2.logInfo("eryaLog", "dash says " + fun);
        switch (fun) {
            case "info":
                if (data.has("tuid")) {
                    tuid = data.get("tuid").getAsString();
                }
                if (data.has("type")) {
                    AppState.deviceType = data.get("type").getAsString();
                }
                if (data.has("version")) {
                    AppState.current = data.get("version").getAsInt();
                }
                if (data.has("width") && data.has("height")) {
                    AppState.screenWidth = data.get("width").getAsInt();
                    AppState.screenHeight = data.get("height").getAsInt();
                    AppState.curLandWidth = AppState.screenWidth;
                    AppState.curLandHeight = AppState.screenHeight;
                }
                if (data.has("mode")) {
                    tcpMode = !"udp".equals(data.get("mode").getAsString());
                }
                if (identifierListener != null && !TextUtils.isEmpty(tuid)) {
                    identifierListener.infoCallback(tuid);
                }
                activateDevice();
                break;
            case "ip":
                if (data.has("ip")) {
                    PingConfig.host = data.get("ip").getAsString();
                }
                break;
            case "carInfo":
                showCarInfo(gson.fromJson(message, BleCarInfo.class));
                break;
            case "ota":
                BleOTA ota = gson.fromJson(message, BleOTA.class);
                Logger2.logInfo("eryaLog", "dash firmware " + (ota.getData() == null ? "" : ota.getData().getVersion()
                        + " " + ota.getData().getStatus()));
                EventBus.getDefault().post(ota);
                break;
            default:
                break;
        }
    }

    public void showCarInfo(BleCarInfo info) {
        BleCarInfo.DataBean data = info == null ? null : info.getData();
        if (data == null) {
            return;
        }
        speedTV.setText(nonNull(data.getSpeed()));
        oilTV.setText(nonNull(data.getOil()));
        oilTempTV.setText(nonNull(data.getWaterTemp()));
        CarDataBean bean = new CarDataBean();
        bean.carDeviceId = tuid;
        bean.carAppId = sessionUuid;
        bean.speed = parseInt(data.getSpeed());
        bean.rpm = parseInt(data.getRotarySpeed());
        bean.waterTemperature = parseInt(data.getWaterTemp());
        bean.petrol = parseInt(data.getOil());
        bean.gear = parseInt(data.getGear());
        List<String> tires = data.getTirePressure();
        if (tires != null && tires.size() > 0) {
            bean.frontTirePressure = (float) parseDouble(tires.get(0));
        }
        if (tires != null && tires.size() > 1) {
            bean.backTirePressure = (float) parseDouble(tires.get(1));
        }
        BleCarInfo.DataBean.MileageBean mileage = data.getMileage();
        if (mileage != null) {
            subtotalMileageContentTV.setText(mileage.getSubMileage() == null || mileage.getSubMileage().isEmpty()
                    ? "" : mileage.getSubMileage().get(0));
            totleMileageContentTV.setText(nonNull(mileage.getTotalMileage()));
            bean.totalMileage = parseDouble(mileage.getTotalMileage());
            bean.maintenanceMileage = parseDouble(mileage.getMaintainMileage());
            if (mileage.getSubMileage() != null && !mileage.getSubMileage().isEmpty()) {
                bean.subtotalMileage = parseDouble(mileage.getSubMileage().get(0));
            }
        }
        bean.faultCode = data.getCurEvent() == null ? null : TextUtils.join(",", data.getCurEvent());
        bean.historyFaultCode = data.getHisEvent() == null ? null : TextUtils.join(",", data.getHisEvent());
        LocationHolder location = LocationHolder.Holder.INSTANCE;
        bean.latitude = String.valueOf(location.latitude);
        bean.longitude = String.valueOf(location.longitude);
        bean.enterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        CarDataSessionManager.getDaoSession(requireContext()).carDataBeanDao.insert(bean);
    }

    public static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public static int parseInt(String value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parseDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPhone(BlePhoneBean bean) {
        if (connected) {
            send(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNavi(BleNaviBean bean) {
        if (connected) {
            send(bean);
        }
    }

    /** Junction and lane pictures are too big for BLE: they go over the Wi-Fi link. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCross(CrossBean bean) {
        ScreenRecorder recorder = ScreenRecorder.instance;
        if (recorder != null && recorder.tcpUdpClient != null && recorder.tcpUdpClient.isConnected()) {
            recorder.tcpUdpClient.sendJson(gson.toJson(bean));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onIdentifierListener(EryaSDK.IdentifierListener listener) {
        identifierListener = listener;
        if (connected && !TextUtils.isEmpty(tuid)) {
            listener.infoCallback(tuid);
        }
    }

    /** Retry of the activation check (posted by NaviPresentation). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivationRetry(Placeholder placeholder) {
        if (connected) {
            activateDevice();
        }
    }

    /** Lab switches: 1 team, 2 phone apps (mirror). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabSwitch(IntFlagHolder holder) {
        SharedPreferences preferences = requireContext().getSharedPreferences("mpreference", Context.MODE_PRIVATE);
        boolean team = holder.value == 1 ? holder.flag : preferences.getBoolean("team", false);
        boolean mirror = holder.value == 2 ? holder.flag : preferences.getBoolean("mirror", false);
        buildFuncItems(team, mirror);
        funcAdapter.notifyDataSetChanged();
        BleSwitchBean bean = new BleSwitchBean();
        bean.setType((holder.value == 1 ? "team" : "mirror") + (holder.flag ? "On" : "Off"));
        if (connected) {
            send(bean);
        }
    }

    // ---- server ----------------------------------------------------------------------------

    /**
     * Asks the vendor server whether the dash is activated and posts the answer as a sticky
     * CodeLabel: 1 activated, 0 not activated (label: the notice), -1 no answer. A dash that is
     * not activated gets the activation screen.
     */
    public void activateDevice() {
        final String id = tuid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CodeLabel result;
                try {
                    Request request = new Request.Builder()
                            .url(app.network.ApiClient.serverUrl() + "erya/device/active?tuid=" + java.net.URLEncoder.encode(String.valueOf(id), "UTF-8"))
                            .build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        ResponseBody body = response.body();
                        JsonObject reply = JsonParser.parseString(body == null ? "{}" : body.string()).getAsJsonObject();
                        int code = reply.has("code") ? reply.get("code").getAsInt() : -1;
                        String label = reply.has("msg") ? reply.get("msg").getAsString() : "";
                        result = new CodeLabel(code, label);
                    }
                } catch (IOException | RuntimeException e) {
                    result = new CodeLabel(-1, "网络异常");
                }
                Logger2.logInfo("eryaLog", "activation " + result.code);
                EventBus.getDefault().postSticky(result);
                final CodeLabel answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.code == 0 && isAdded()) {
                            ActiveFragment fragment = ActiveFragment.newInstance(answer.label);
                            requireActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.main, fragment, "ActiveFragment").commitAllowingStateLoss();
                        }
                    }
                });
            }
        }).start();
    }

    /** Sends the stored motorcycle data to the vendor server and drops what it accepted. */
    public void uploadCarData() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        carDataUploader.execute(new Runnable() {
            @Override
            public void run() {
                List<CarDataBean> rows = CarDataRepository.loadAllCarData(context);
                if (rows.isEmpty()) {
                    return;
                }
                RequestBody body = RequestBody.create(gson.toJson(rows), MediaType.parse("application/json"));
                Request request = new Request.Builder().url(app.network.ApiClient.serverUrl() + "erya/car/data").post(body).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        CarDataSessionManager.getDaoSession(context).carDataBeanDao.deleteInTx(rows);
                        Logger2.logInfo("eryaLog", "car data uploaded " + rows.size());
                    }
                } catch (IOException e) {
                    Logger2.logError("eryaLog", "car data upload " + e.getMessage());
                }
            }
        });
    }

    // ---- UI ----------------------------------------------------------------------------------

    /** 1 device list, 2 not connected, 3 connecting, 4 connected (see ConnectStateTask). */
    public void updateUi(int state) {
        if (getView() == null) {
            return;
        }
        mainHandler.post(new ConnectStateTask(this, state));
    }

    public void showRenameDialog() {
        final EditText input = new EditText(requireContext());
        input.setText(connectedName);
        new AlertDialog.Builder(requireContext())
                .setTitle("修改仪表名称")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rename(input.getText().toString().trim());
                    }
                }).show();
    }

    public void rename(String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(savedDeviceName)) {
            return;
        }
        CarNameDao dao = CarDataSessionManager.getDaoSession(requireContext()).carNameDao;
        List<CarName> names = dao.queryBuilder().where(CarNameDao.Properties.BtName.eq(savedDeviceName)).list();
        if (names.isEmpty()) {
            dao.insert(new CarName(null, savedDeviceName, name));
        } else {
            names.get(0).carName = name;
            dao.update(names.get(0));
        }
        connectedName = name;
        mainHandler.post(new DeviceNameUpdateTask(eventListener));
    }

    /** Accept (true) or end (false) the ringing call from the dash's call panel. */
    public void answerCall(boolean accept) {
        TelecomManager telecom = (TelecomManager) requireContext().getSystemService(Context.TELECOM_SERVICE);
        if (telecom == null || ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(requireContext(), "没有接听电话的权限", Toast.LENGTH_SHORT).show();
            return;
        }
        if (accept) {
            telecom.acceptRingingCall();
        } else {
            telecom.endCall();
        }
    }

    // ---- results -------------------------------------------------------------------------

    /** Screen capture granted (request 1001): the dash shows the phone's screen from now on. */
    public void setResult(int resultCode, Intent data) {
        ScreenRecorder recorder = ScreenRecorder.get();
        recorder.mediaProjection = recorder.projectionManager.getMediaProjection(resultCode, data);
        if (recorder.mediaProjection == null) {
            isMirroring = false;
            return;
        }
        recorder.mirrorMode = true;
        recorder.presentationMode = false;
        recorder.resetRecorder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                setResult(resultCode, data);
            } else {
                isMirroring = false;
            }
        } else if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            startConnect();
        }
    }

    // ---- release -------------------------------------------------------------------------

    public void disposeGroupTimer() {
        if (bleDisposable != null && !bleDisposable.isDisposed()) {
            bleDisposable.dispose();
        }
        bleDisposable = null;
    }

    /** Closes the hotspot. */
    public void stopTethering() {
        ScreenRecorder recorder = ScreenRecorder.instance;
        if (recorder != null && recorder.wifi != null) {
            recorder.wifi.close();
        }
    }

    public void stopPing() {
        if (executorHolder != null) {
            executorHolder.executor.shutdownNow();
            executorHolder = null;
        }
    }

    /** The rider ends the link (back, release button, EryaSDK.release). */
    public void releaseConnection() {
        Logger2.logError("eryaLog", "releaseConnection");
        released = true;
        disposeGroupTimer();
        stopPing();
        stopCallRelay();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        new Thread(new LinkFragmentReleaseTask(this), "LinkRelease").start();
    }

    /** The link was lost (ping or BLE): everything is torn down and the rider is told. */
    public void releaseConnectionNotify() {
        if (released) {
            return;
        }
        Logger2.logError("eryaLog", "link lost");
        released = true;
        disposeGroupTimer();
        stopPing();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopCallRelay();
            }
        });
        new Thread(new LinkFragmentCleanupTask(this), "LinkCleanup").start();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "仪表连接已断开", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Writes the queued messages to the dash in BLE-sized chunks, one chunk per confirmed write.
     */
    public class WriterThread extends Thread {
        public WriterThread() {
            super("BleWriter");
        }

        @Override
        public void run() {
            while (writerThread == this) {
                byte[] message;
                try {
                    message = outgoingQueue.poll(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                BluetoothGatt link = gatt;
                BluetoothGattCharacteristic target = writeCharacteristic;
                if (message == null || link == null || target == null) {
                    continue;
                }
                for (int offset = 0; offset < message.length; offset += BLE_CHUNK) {
                    int size = Math.min(BLE_CHUNK, message.length - offset);
                    byte[] chunk = new byte[size];
                    System.arraycopy(message, offset, chunk, 0, size);
                    target.setValue(chunk);
                    writeDone.drainPermits();
                    if (!link.writeCharacteristic(target)) {
                        Logger2.logError("eryaLog", "ble write refused");
                        break;
                    }
                    try {
                        writeDone.tryAcquire(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
