/*
 * Hosts a camera QR scanner that turns a scanned URL into a Wi-Fi Direct connection to a named
 * peer. The host calls onActivityCreated, which registers for EventBus messages and, once the
 * camera permission is granted, starts peer discovery and builds and starts the RemoteView. Each
 * scan result goes to handleScanResult, which parses the URL's query, shows an error fragment for
 * unsupported codes, or stores name, MAC and sn and calls searchDevice. A peer found in the
 * scanner's list, a later device-change event, or the 20-second timeout all lead to
 * handleP2pDevice and then connectDevice. Every ending path calls notifyFinish so the host can
 * close the view, and the host must forward onStart, onStop and onDestroy.
 */
package net.fennora.sytaren.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectDevice;
import net.fennora.sytaren.common.base.WifiDirectHandler;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.WifiDirectUtil;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.inter.OnQrScanExecuteListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.fragment.WifiDirectErrorFragment;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionUtils;
import net.fennora.sytaren.utils.WifiUtls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QrScanView extends LinearLayout {

  /**
   * Requested with request code 1, while location permissions use code 2;
   * onRequestPermissionsResult tells the two apart by that code.
   */
  private final static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

  private Bundle scanBundle;
  /**
   * Name of the target peer from the last accepted scan or from setDeviceData; while it is
   * non-null, device-change events start a new search.
   */
  private String deviceName;
  private String macAddress;
  private String carUuid;
  private ViewGroup scanContainer;
  private RemoteView remoteView;
  private MirrorLoadingDialog loadingDialog;
  /**
   * Passed to the RemoteView builder in initScanView3; initViews keeps the QR type only when the
   * bundle's scan type is "SCAN_TYPE_QR_CODE" and uses 0 otherwise.
   */
  private int scanFormat = HmsScan.QRCODE_SCAN_TYPE;
  private String scanType = "SCAN_TYPE_QR_CODE";
  private OnQrScanExecuteListener executeListener;
  private OnScanActionListener actionListener;
  private ImageView backButton;
  private Activity activity;
  /**
   * Scan window set in initScanView3 and shared by the RemoteView bounding box, the hint view and
   * the scan line.
   */
  private Rect centerRect;
  private QrScanLine scanLine;
  private QrScanHintView hintView;


  /**
   * Matches the empty string or digits only; empty content has already returned, so in practice
   * this rejects results such as "123456".
   */
  private static final Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]*");
  /**
   * Scheduled 20000 ms after the loading dialog opens; if no peer of that name has appeared by
   * then, it stops listening, closes the dialog and calls handleP2pDevice(null), which tries to
   * connect by MAC. It is cancelled on a match, on dialog dismiss type 2 and in onDestroy.
   */
  private final Runnable timeoutRunnable = () -> {
    CBThreadPoolExecutor.runOnMainThread(() -> {
      L.d("QrScanView", "wait time out runnable run");
      unregisterEventBus();
      dismissLoadingDialog();
      handleP2pDevice(null);
    });
  };

  /**
   * Same as the two-argument form with no execute listener.
   */
  public static void request2QrFragment(Context context) {
    request2QrFragment(context, null);
  }

  /**
   * Camera is checked first, then location, and HWQrFragment is added only when both are granted.
   * Otherwise the first missing group is requested, and onRequestPermissionsResult calls back into
   * this method on grant, so location is asked for after the camera. A context that is not a
   * BaseActivity does nothing.
   */
  public static void request2QrFragment(Context context, OnQrScanExecuteListener executeListener) {
    if (context instanceof BaseActivity) {
      BaseActivity baseActivity = (BaseActivity) context;
      if (PermissionCheck.checkPermissionGrant(CAMERA_PERMISSIONS)) {
        if (PermissionCheck.checkPermissionGrant(LocationUtils.LOCATION_PERMISSION)) {
          ActivityBridge.getImpl().addFragment(new HWQrFragment(executeListener));
        } else {
          L.w("QrScanView", "location permission not granted");
          ActivityCompat.requestPermissions(baseActivity, LocationUtils.LOCATION_PERMISSION, 2);
        }
      } else {
        L.w("QrScanView", "location permission not granted");
        ActivityCompat.requestPermissions(baseActivity, CAMERA_PERMISSIONS, 1);
      }
    }
  }

  /**
   * Delivered only while registered, that is from onActivityCreated until unregisterEventBus.
   * Searching with showDialog false means a repeated event while waiting opens no second dialog.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(String msg) {
    if (TextUtils.equals(msg, "wifi_direct_device_change") && deviceName != null) {
      L.d("QrScanView", "onEventMainThread:" + msg);
      searchDevice(false);
    }
  }

  private void handleScanResult(HmsScan[] scans) {
    // Logging sits in its own try block, so an exception while printing results cannot stop the
    // handling below.
    try {
      if (scans == null) {
        L.e("QrScanView", "onScanResult is null");
      } else {
        for (int i = 0; i < scans.length; i++) {
          HmsScan hmsScan = scans[i];
          L.d("QrScanView", hmsScan == null ? "result is null index: " + i : "result: " + scans[i].getOriginalValue());
        }
      }
    } catch (Exception e) {
      L.e("QrScanView", e);
    }
    // Only the first result is used; any further codes in the same callback are ignored.
    if (scans == null || scans.length <= 0 || null == scans[0]) {
      return;
    }
    HmsScan hmsScan = scans[0];
    String content = hmsScan.getOriginalValue();
    if (content == null || content.length() <= 0) {
      return;
    }
    // a purely numeric result is treated as a misread
    Matcher isNum = NUMERIC_PATTERN.matcher(content);
    if (isNum.matches()) {
      L.d("QrScanView", "scan result error, rescan");
      return;
    }

    // On these configurations the text goes to the listener instead of Wi-Fi Direct. The raw
    // string is sent first; for Moto or EasyRide the parsed map follows, so the listener gets two
    // callbacks. notifyFinish runs before either.
    if (Config.isMotorGy() || Config.isMotoOrEasyRide()) {
      notifyFinish();
      if (executeListener != null) {
        executeListener.onScanCallBack(content);
      }
      if (Config.isMotoOrEasyRide() && executeListener != null) {
        executeListener.onScanCallBack(parseParams(content));
      }
      return;
    }

    if (content.length() > 0) {
      Vibrator vibrator = null;
      // A vibrator failure is logged and skipped so it cannot block the connection flow.
      try {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
          vibrator.vibrate(200);
        }
      } catch (Exception e) {
        L.e("QrScanView", e);
      }

      Map<String, String> params = parseParams(content);

      String action = params.get("action");
      String name = params.get("name");
      String mac = params.get("mac");
      String ssid = params.get("ssid");
      String wifiPwd = params.get("pwd");
      String uuid = params.get("sn");
      // A missing action skips these checks. "wifi" with no name but both ssid and pwd set shows
      // the scannedIOS error. Any other action is parsed as a pid, and a positive pid that
      // supports neither AP internet nor P2P mode shows the same error. A non-numeric action is
      // only logged and the flow continues.
      if (action != null && action.length() > 0) {
        if (action.equalsIgnoreCase("wifi")) {
          if ((name == null || name.length() <= 0)
                  && null != ssid && ssid.length() > 0 && null != wifiPwd && wifiPwd.length() > 0) {
            showErrorFragment(createBundle("scannedIOS", true));
            return;
          }
        } else {
          try {
            int pid = Integer.parseInt(action);
            if (pid > 0 && !ECP_C2P_CLIENT_INFO.supportApModeAccessInternet(pid)
                    && !ECP_C2P_CLIENT_INFO.supportWifiP2pMode(pid)) {
              Bundle bundle = createBundle("scannedIOS", true);
              showErrorFragment(bundle);
              return;
            }
          } catch (NumberFormatException e) {
            L.e("QrScanView", "convert action error action: " + action);
          }
        }
      }
      // Stored before the name check so that searchDevice, the event handler and the timeout path
      // can read them; a scan without a name opens the help page instead.
      deviceName = name;
      macAddress = mac;
      carUuid = uuid;
      if (name == null || name.length() <= 0) {
        notifyFinish();
        ActivityBridge.getImpl().toEasyHelpFragment(0, activity.getString(R.string.user_help));
        return;
      }
      // Searching happens only while this device's hotspot is off; with the hotspot on, the error
      // fragment is shown with connected=false.
      if (!WifiUtls.isWifiApOpen(getContext())) {
        L.d("QrScanView", "device name is:" + deviceName);
        searchDevice(true);
      } else {
        Bundle bundle = createBundle("connected", false);
        showErrorFragment(bundle);
      }
    }
  }

  /**
   * Builds the single-flag bundle read by WifiDirectErrorFragment; the keys used here are
   * "scannedIOS" and "connected".
   */
  private Bundle createBundle(String key, boolean value) {
    Bundle bundle = new Bundle();
    bundle.putBoolean(key, value);
    return bundle;
  }

  /**
   * Splits the URL query on '&', takes the key from the text before the first '=' and URL-decodes
   * the rest as UTF-8, so "a=b=c" gives a to "b=c". Items with no '=' are dropped and a repeated
   * key keeps its last value. Text that is not a URL, or a URL with no query (getQuery returns
   * null), ends in the catch, and the entries parsed so far are returned, often none.
   */
  private Map<String, String> parseParams(String params) {
    Map<String, String> map = new HashMap<>();
    try {
      URL url = new URL(params);
      String query = url.getQuery();
      String[] arrSplit = query.split("[&]");
      for (String item : arrSplit) {
        int firstIndex = item.indexOf("=");
        if (firstIndex != -1) {
          String key = item.substring(0, firstIndex);
          String value = item.substring(firstIndex + 1);
          String parseResult = URLDecoder.decode(value, "UTF-8");
          L.e("QrScanView", "parseResult: key = " + key);
          L.e("QrScanView", "parseResult: value = " + value);
          if (parseResult != null) {
            map.put(key, parseResult);
          }
        }
      }
      L.d("QrScanView", "params parse result:" + map);
    } catch (Exception e) {
      L.e("QrScanView", e);
    }
    return map;
  }

  private void dismissLoadingDialog() {
    // Posted to the main thread so the timeout and other background paths can call it.
    CBThreadPoolExecutor.runOnMainThread(() -> {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    });
  }

  /**
   * The dialog type depends on the configuration; its enter button opens the app's permission
   * settings. If the factory returns null, nothing is shown.
   */
  private static void showPermissionDialog(int titleRes, int contentRes) {
    BaseDialog dialog = Config.isMotoOrEasyRide() ? (BaseDialog) (VirtualDialogFactory.create(StandardDialog.class)) :
      (BaseDialog) DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
    if (dialog != null) {
      dialog.setTitle(titleRes);
      dialog.setContent(contentRes);
      dialog.setEnterText(R.string.to_setting);
      dialog.setActionListener(new StandardDialog.OnActionListener() {
        @Override
        public void onEnterClick() {
          PermissionUtils.startAppPermissionDefault(MainApplication.getInstance());
        }
      });
      dialog.show();
    }
  }

  /**
   * A non-empty sn is stored as the car UUID before connecting. If this peer is already connected
   * while the static connected flag is set, the connected=true error appears. If another peer
   * holds the link, it is disconnected and the connect runs on the pool 100 ms later, while
   * notifyFinish runs at once. Otherwise it connects, or shows the dialog of a connection already
   * in progress.
   */
  private void connectDevice(WifiP2pDevice device) {
    if (activity == null) {
      L.w("QrScanView", "mActivity is null");
      return;
    }
    if (carUuid != null && carUuid.length() > 0) {
      ClientVerify.setCarUUID(carUuid);
    }
    if (device.status == WifiP2pDevice.CONNECTED && WifiDirectService.mWifiDirectConnected) {
      showErrorFragment(createBundle("connected", true));
    } else if (WifiDirectService.mWifiDirectConnected) {
      L.d("QrScanView", "other device is connected, disconnect it");
      WifiDirectService.disconnect(activity);
      CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
        WifiDirectHandler.getInstance(activity).connectToDevice(activity, device, true);
      }, 100);
      notifyFinish();
    } else {
      WifiDirectHandler connectHandler = WifiDirectHandler.getInstance(activity);
      if (connectHandler.isConnecting()) {
        L.d("QrScanView", "current is doing connecting");
        connectHandler.showConnectingDialog(activity);
      } else {
        connectHandler.connectToDevice(activity, device, true);
      }
      notifyFinish();
    }
  }

  /**
   * Matches peers by exact name. A match cancels all waiting state (event subscription, timeout,
   * dialog) before connecting. With no match and showDialog false nothing happens, so the earlier
   * wait continues. If the dialog factory returns null, no timeout is scheduled.
   */
  private void searchDevice(boolean showDialog) {
    for (WifiDirectDevice direct : WifiDirectScanner.getInstance(MainApplication.getInstance()).getDeviceList()) {
      if (TextUtils.equals(direct.getName(), deviceName)) {
        L.d("QrScanView", "findWifiP2pDeviceObject match device:" + deviceName + ", showDialog:" + showDialog);
        unregisterEventBus();
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(timeoutRunnable);
        dismissLoadingDialog();
        handleP2pDevice(direct.getWifiP2pDevice());
        return;
      }
    }
    if (showDialog) {
      L.d("QrScanView", "show dialog and wait for device available");
      // Scanning and the scan line pause while the dialog waits, so no new result can replace the
      // stored target.
      if (remoteView != null) {
        remoteView.pauseContinuouslyScan();
      }
      if (scanLine != null) {
        scanLine.pause();
      }
      loadingDialog = DialogFactory.createPhoneDialog(MirrorLoadingDialog.class);
      if (loadingDialog != null) {
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss(int dismissType) {
            L.d("QrScanView", "onDismiss() dismissType:" + dismissType);
            // Only dismiss type 2 closes the view and cancels the timeout; any other type leaves
            // the timeout scheduled.
            if (dismissType == 2) {
              notifyFinish();
              CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(timeoutRunnable);
            }
          }
        });
        loadingDialog.show();
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(timeoutRunnable, 20000);
      }
    }
  }

  /**
   * Asks the host to close this view; the error, help, connect and back-button paths all call it.
   */
  private void notifyFinish() {
    if (actionListener != null) {
      actionListener.onFinish();
    }
  }

  /**
   * Requires Wi-Fi Direct to be enabled. With no device, which is the timeout path, it builds a
   * WifiP2pDevice from the scanned name and MAC marked AVAILABLE, but only when a MAC is present
   * and the last peer discovery succeeded; otherwise the connected=false error appears.
   */
  private void handleP2pDevice(WifiP2pDevice device) {
    if (!WifiDirectUtil.isEnable()) {
      Bundle bundle = createBundle("connected", false);
      showErrorFragment(bundle);
      return;
    }

    if (device == null) {
      L.d("QrScanView", deviceName + " not in device list");
      if (TextUtils.isEmpty(macAddress)) {
        L.d("QrScanView", "macAddress is null, to error view");
        Bundle bundle = createBundle("connected", false);
        showErrorFragment(bundle);
        return;
      }

      boolean result = WifiDirectScanner.getInstance(MainApplication.getInstance()).getDiscoverPeersResult();
      if (!result) {
        L.d("QrScanView", "discoverPeers failed, to error view");
        Bundle bundle = createBundle("connected", false);
        showErrorFragment(bundle);
        return;
      }

      L.d("QrScanView", "new WifiP2pDevice object by mac:" + macAddress);
      WifiP2pDevice p2pDevice = new WifiP2pDevice();
      p2pDevice.deviceName = deviceName;
      p2pDevice.deviceAddress = macAddress;
      p2pDevice.status = WifiP2pDevice.AVAILABLE;
      connectDevice(p2pDevice);
    } else {
      L.d("QrScanView", device.deviceName + " in device list, status:" + device.status);
      connectDevice(device);
    }
  }

  private void showErrorFragment(Bundle bundle) {
    // Runs on the main thread and only when the top activity is a BaseActivity; the scan view is
    // finished before the error fragment is added with the given bundle.
    CBThreadPoolExecutor.runOnMainThread(() -> {
      if (activity instanceof BaseActivity) {
        notifyFinish();
        ActivityBridge.getImpl().addFragment(new WifiDirectErrorFragment(), bundle);
      }
    });
  }

  public QrScanView(Context context) {
    this(context, null);
  }

  public QrScanView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The activity comes from the top of the activity stack, not from the context; the vibrator,
    // strings, RemoteView and connection calls all use it.
    activity = ActivityStackManager.getInstance().getTopActivity();
    initViews();
  }

  private void initViews() {
    LinearLayout.inflate(getContext(), R.layout.layout_qr_scan, this);
    scanContainer = findViewById(R.id.rim);
    hintView = findViewById(R.id.qr_scan_hint);
    scanLine = findViewById(R.id.qr_scan_line);
    backButton = findViewById(R.id.iv_back);
    // The back button only asks the host to finish; teardown happens when the host calls
    // onDestroy.
    backButton.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        notifyFinish();
      }
    });

    if (macAddress != null && !macAddress.isEmpty()) {
      // post queues the search on the view's message queue instead of running it during inflation.
      post(() -> searchDevice(true));
    }

    if (null != scanBundle) {
      scanType = scanBundle.getString("KEY_SCAN_CODE_TYPE");
      scanFormat = TextUtils.equals(scanType, "SCAN_TYPE_QR_CODE") ? HmsScan.QRCODE_SCAN_TYPE : 0;
    }
  }

  /**
   * The window is a 240 dp square, centred horizontally and raised 40 dp. On a 1080x2400 screen at
   * density 3 the side is 720, so left is 180, right is 900, top is 1200-360-120=720 and bottom is
   * 1440. The four outer rects fill the screen around it for the hint mask. onCreate(null) runs
   * here, before onStart is allowed to start the view.
   */
  private void initScanView3() {
    final DisplayMetrics metrics = getResources().getDisplayMetrics();
    int width = getResources().getDisplayMetrics().widthPixels;
    int height = getResources().getDisplayMetrics().heightPixels;
    int rectCenterWidth = (int) (240 * metrics.density);

    centerRect = new Rect();
    centerRect.left = width / 2 - rectCenterWidth / 2;
    centerRect.right = width / 2 + rectCenterWidth / 2;
    centerRect.top = height / 2 - rectCenterWidth / 2 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    centerRect.bottom = centerRect.top + centerRect.width();

    ArrayList<Rect> rectList = new ArrayList<>();
    Rect top = new Rect();
    top.left = 0;
    top.top = 0;
    top.right = width;
    top.bottom = centerRect.top;
    rectList.add(top);

    Rect left = new Rect();
    left.left = 0;
    left.top = centerRect.top;
    left.right = centerRect.left;
    left.bottom = centerRect.bottom;
    rectList.add(left);

    Rect right = new Rect();
    right.left = centerRect.right;
    right.top = centerRect.top;
    right.right = width;
    right.bottom = centerRect.bottom;
    rectList.add(right);

    Rect bottom = new Rect();
    bottom.left = 0;
    bottom.top = centerRect.bottom;
    bottom.right = width;
    bottom.bottom = height;
    rectList.add(bottom);


    L.d("QrScanView", "initScanView() mCenterRect: " + centerRect);

    remoteView = new RemoteView.Builder().setContext(activity)
            .setBoundingBox(centerRect)
            .setFormat(scanFormat)
            .setContinuouslyScan(false)
            .build();

    // Results go straight to handleScanResult; errors are only logged.
    remoteView.setOnResultCallback(this::handleScanResult);
    remoteView.setOnErrorCallback(code -> {
      L.e("QrScanView", "onError() code: " + code);
    });
    scanContainer.addView(remoteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    hintView.setRect(centerRect, rectList, getContext().getString(R.string.qr_scan_hint));
    remoteView.onCreate(null);
    L.d("QrScanView", "vScanView.onCreate()");
  }

  public static final int DEFAULT_FLAG = 0;

  /**
   * Registers for events only once. Discovery starts and the scanner is built only when the camera
   * is granted. The Bluetooth check runs either way, and a denial only shows a toast.
   */
  public void onActivityCreated(Bundle bundle) {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_CAMERA, new PermissionCheck.RequestResultListener() {
      @Override
      public void onResult(boolean isGranted) {
        if (isGranted) {
          WifiDirectScanner.getInstance(MainApplication.getInstance()).startScanner(false);
          resetState(QrScanView.this);
        }
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, new PermissionCheck.RequestResultListener() {
          @Override
          public void onResult(boolean isGranted) {
            if (!isGranted) {
              MToast.show("没有蓝牙扫描权限，可能影响部分功能");
            }
          }
        });
      }
    });
  }


  /**
   * Clears the target from any earlier scan or setDeviceData; the RemoteView is built and started
   * only the first time.
   */
  private static void resetState(QrScanView view) {
    view.deviceName = null;
    view.macAddress = null;
    view.carUuid = null;
    if (view.remoteView == null) {
      view.initScanView3();
      view.onStart();
    }
  }

  private void unregisterEventBus() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
      L.d("QrScanView", "removeEventBus");
    }
  }

  /**
   * Does nothing until initScanView3 has built the RemoteView; the scan line then gets the window
   * rect.
   */
  public void onStart() {
    if (remoteView != null) {
      remoteView.onStart();
      scanLine.setRect(centerRect);
      L.d("QrScanView", "vScanView.onStart()");
    }
  }

  public void onStop() {
    if (remoteView != null) {
      remoteView.onStop();
      L.d("QrScanView", "vScanView.onStop()");
    }
  }

  /**
   * Also dismisses the loading dialog and unsubscribes, so a late search event or dialog cannot
   * act on a destroyed view. The pending timeout runnable is removed as well.
   */
  public void onDestroy() {
    if (remoteView != null) {
      remoteView.onDestroy();
      L.d("QrScanView", "vScanView.onDestroy()");
    }
    CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(timeoutRunnable);
    dismissLoadingDialog();
    unregisterEventBus();
    executeListener = null;
  }

  /**
   * Theme changes do not affect this view.
   */
  public void onThemeChanged(Theme theme) {

  }

  /**
   * The host forwards results here; codes 1 and 2 come from request2QrFragment. Empty arrays,
   * which mean the request was cancelled, are ignored and only the first entry is checked. A grant
   * retries request2QrFragment with no execute listener. A denial that still allows a rationale is
   * only logged; otherwise a settings dialog for camera or location is shown.
   */
  public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 1:
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && permissions.length > 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            request2QrFragment(activity);
          } else {
            boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);
            // Permission denied.
            if (shouldShowRequest) {
              L.d("QrScanView", "shouldShowRequestPermissionRationale true permission: " + permissions[0]);
            } else {
              if (requestCode == 1) {
                showPermissionDialog(R.string.pemission_tips, R.string.please_open_camera_permission);
              } else if (requestCode == 2) {
                showPermissionDialog(R.string.pemission_tips, R.string.please_open_location_permission);
              }
            }
          }
        }
        break;
      }
      default:
    }
  }

  public void setBundle(Bundle bundle) {
    scanBundle = bundle;
  }

  /**
   * Presets the target; a later camera grant in onActivityCreated clears it through resetState.
   */
  public void setDeviceData(String name, String mac) {
    deviceName = name;
    macAddress = mac;
  }

  public void setOnActionListener(OnScanActionListener listener) {
    actionListener = listener;
  }

  /**
   * onDestroy sets this to null, so no callback arrives after teardown.
   */
  public void setOnExecuteListener(OnQrScanExecuteListener executeListener) {
    this.executeListener = executeListener;
  }

}
