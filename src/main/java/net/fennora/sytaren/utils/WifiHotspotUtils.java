/*
 * Creates and tracks the phone-side Wi-Fi access point through one of several platform paths, and
 * exposes its SSID, passphrase, group-owner IP and auth label to callers. initCreateApType must
 * run first: it obtains the WifiP2pManager and a channel and picks mCreateType. createHotspot then
 * uses mCreateType to dispatch to a Wi-Fi Direct group with explicit config, a plain group, a
 * local-only hotspot or a reflective setWifiApEnabled call. initCreateApInfo decides whether an
 * existing P2P group can be kept or must be removed first. All state is static and shared,
 * including the credentials, the creatingAP guard, the registered StatusCallback and a main-thread
 * handler that polls connection info before reporting success.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;

public class WifiHotspotUtils {

  /**
   * Credentials currently advertised: filled by whichever creation path succeeded, by
   * initCreateApInfo from an existing group, or by the setters, and emptied by clearApInfo and
   * before a group is removed.
   */
  private static String pwd = "";
  private static String ssid = "";
  /**
   * Group-owner address, written only by checkConnectionInfo, so validSsid stays false until that
   * call has found an address.
   */
  private static String ip = "";
  /**
   * Creation strategy chosen and persisted by initCreateApType; createHotspot, closeWifiHotspot,
   * needOpenWifi and isQType all branch on it. Until initCreateApType runs it holds the default 0,
   * which equals CREATE_TYPE_NOR.
   */
  public static int mCreateType;
  /**
   * Handshake channel code held in memory; getChannel falls back to the persisted copy when this
   * is empty.
   */
  public static String mChannel = "";
  public static final int CREATE_TYPE_NOR = 0;
  public static final int CREATE_TYPE_CUS = 1; // wifiDirect 5 GHz且安卓10以上
  public static final int CREATE_TYPE_LESS_8 = 2; // 安卓8以下自定义网络
  public static final int CREATE_TYPE_P = 3; // 安卓9 其中一款
  /**
   * Kept in memory and persisted by setSupportIP, and read back through getSupportIP.
   */
  private static boolean mSupportIP = false;
  /**
   * Re-entry guard for the creation paths that check it; set before the asynchronous request and
   * cleared when that request completes or fails.
   */
  private static boolean creatingAP;
  /**
   * Configuration of the reflective or local-only hotspot; the Wi-Fi Direct paths do not set it.
   */
  public static WifiConfiguration wifiConfiguration;

  /**
   * Security label reported by getAuth, recomputed from allowedProtocols whenever a
   * WifiConfiguration is built or received; if the set is non-empty but has neither WPA nor RSN,
   * the previous label stays.
   */
  private static String auth = "WPA2";

  public static WifiConfiguration getWifiConfiguration() {
    return wifiConfiguration;
  }

  /**
   * Reservation returned when a local-only hotspot starts; the platform keeps that hotspot up
   * while the reservation is held, so callers stop it through getHotspotReservation.
   */
  private static WifiManager.LocalOnlyHotspotReservation hotspotReservation;
  /**
   * Listener from the latest createHotspot call; every asynchronous result path reports to
   * whichever listener is stored when it fires.
   */
  private static StatusCallback callback;

  /**
   * Frequency requested for the explicit-config P2P group; zero means none was recorded, so
   * createCustomAP_p asks for the 5 GHz band instead.
   */
  private static int phoneApFrequency;

  public static WifiManager.LocalOnlyHotspotReservation getHotspotReservation() {
    return hotspotReservation;
  }

  /**
   * Set by initCreateApType; the P2P creation paths dereference these without a null check, so
   * initCreateApType must have run before them.
   */
  private static WifiP2pManager wifiP2pManager;
  private static WifiP2pManager.Channel channel;

  public static WifiP2pManager getWifiP2pManager() {
    return wifiP2pManager;
  }

  /**
   * Number of connection-info polls since the last group creation that returned null.
   */
  private static int tryTimes = 0;

  /**
   * Polls connection info after a P2P group is created. Message 1 is queued 2000 ms after
   * createGroup succeeds, and each null result requeues it until three attempts have failed. For
   * example, three null results leave tryTimes at 3 and stop polling without calling
   * createSuccess. A non-null result on any attempt reports createSuccess and resets the counter.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1 && tryTimes < 3) {
        wifiP2pManager.requestConnectionInfo(channel, wifiP2pInfo -> {
          L.d("WifiHotspotUtils", "onConnectionInfoAvailable  wifiP2pInfo = "
              + GsonUtils.toJson(wifiP2pInfo) + ",tryTimes = " + tryTimes);
          if (wifiP2pInfo == null) {
            tryTimes++;
            if (tryTimes < 3) {
              // Drops any queued poll so that only one retry is pending.
              mainHandler.removeMessages(1);
              mainHandler.sendEmptyMessageDelayed(1, 2000);
            }
          } else {
            if (callback != null) {
              callback.createSuccess();
            }
            tryTimes = 0;
          }
        });
      }
    }
  };

  /**
   * Refreshes ip from the group-owner address, then runs the runnable. Without a manager or
   * channel, the runnable runs at once on the caller's thread. Otherwise it runs inside the P2P
   * callback, and ip keeps its previous value when no owner address is reported.
   */
  public static void checkConnectionInfo(Runnable runnable) {
    if (wifiP2pManager == null || channel == null) {
      runnable.run();
      return;
    }
    wifiP2pManager.requestConnectionInfo(channel, wifiP2pInfo -> {
      if (wifiP2pInfo == null || wifiP2pInfo.groupOwnerAddress == null) {
        L.d("WifiHotspotUtils", "checkConnectionInfo cannot get ip");
      } else {
        ip = wifiP2pInfo.groupOwnerAddress.getHostAddress();
        L.d("WifiHotspotUtils", "checkConnectionInfo ip: " + ip);
      }
      runnable.run();
    });
  }

  /**
   * True only when the SSID, passphrase and IP are all non-empty.
   */
  public static boolean validSsid() {
    return !TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(ip);
  }

  /**
   * Reports whether the current P2P group already carries the stored pre-AP credentials. The
   * listener gets true only if the group exists, has at least one client, and its trimmed name and
   * passphrase are non-empty and equal BleNetHelper's stored values. It gets false when no manager
   * can be obtained. Below Android 10, or without 5 GHz support, neither branch runs and the
   * listener is not called. The static credentials are not changed.
   */
  public static void getPreApSsidSameWithNow(OnResultListener onResultListener) {
    WifiManager wm = (WifiManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    boolean support5G = wm.is5GHzBandSupported();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && support5G) {
      if (wifiP2pManager == null) {
        initCreateApType();
      }
      if (wifiP2pManager != null) {
        wifiP2pManager.requestGroupInfo(channel, wifiP2pGroup -> {
          boolean needCreate = false;
          if (wifiP2pGroup != null) {
            // These locals shadow the static ssid and pwd fields.
            final String ssid = wifiP2pGroup.getNetworkName();
            final String pwd = wifiP2pGroup.getPassphrase();
            L.d("WifiHotspotUtils", "wifiP2pGroup = " + GsonUtils.toJson(wifiP2pGroup)
                + ", ssid = " + BleNetHelper.get().getPreApSsid() + ", pwd = " + BleNetHelper.get().getPreApPwd());
            if (wifiP2pGroup.getClientList() == null || wifiP2pGroup.getClientList().size() < 1) {
              // do nothing
            } else {
              String tempSsid = ssid.trim();
              String tempPwd = pwd.trim();
              if (!TextUtils.isEmpty(tempSsid) && !TextUtils.isEmpty(tempPwd) &&
                  tempSsid.equals(BleNetHelper.get().getPreApSsid()) &&
                  tempPwd.equals(BleNetHelper.get().getPreApPwd())) {
                needCreate = true;
              }
            }
          }
          L.d("WifiHotspotUtils", "getPreApSsidSameWithNow = " + needCreate);
          if (onResultListener != null) {
            onResultListener.onResult(needCreate);
          }
        });
      } else {
        if (onResultListener != null) {
          onResultListener.onResult(false);
        }
      }
    }
  }

  /**
   * Same as the three-argument form with no recovery and no expected frequency.
   */
  public static synchronized void initCreateApInfo(Runnable runnable) {
    initCreateApInfo(runnable, 0);
  }
  /**
   * 判断热点的SSID和密码是否有效
   *
   * @param runnable runnable
   */
  public static synchronized void initCreateApInfo(Runnable runnable, int oldFrequency) {
    initCreateApInfo(runnable, false, oldFrequency);
  }

  /**
   * 判断热点的SSID和密码是否有效
   *
   * @param runnable runnable
   */
  public static synchronized void initCreateApInfo(Runnable runnable, boolean reCoverApSsid, int oldFrequency) {
    Context context = MainApplication.getInstance();
    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    boolean support5G = wm.is5GHzBandSupported();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && support5G) {
      wifiP2pManager.requestGroupInfo(channel, wifiP2pGroup -> {
        boolean ssidAndPwdSame = false;
        boolean reConnectedSsid = false;
        boolean isSameFrequency = false;
        boolean isEmpty;
        int currentFrequency = 0;
        if (wifiP2pGroup != null) {
          ssid = wifiP2pGroup.getNetworkName();
          pwd = wifiP2pGroup.getPassphrase();
          currentFrequency = wifiP2pGroup.getFrequency();
          if (ssid != null) {
            ssid = ssid.trim();
          }
          if (pwd != null) {
            pwd = pwd.trim();
          }
        } else {
          pwd = "";
          ssid = "";
        }
        // Both being empty means no usable group exists, which alone is enough to run the runnable
        // without removing anything.
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(pwd)) {
          isEmpty = true;
        } else {
          isEmpty = false;
        }
        if (ssid != null && ssid.equals(BleNetHelper.get().getPreApSsid()) && pwd != null && pwd.equals(BleNetHelper.get().getPreApPwd())) {
          ssidAndPwdSame = true;
        }
        // With reCoverApSsid set, any group with non-empty credentials counts as reusable, even if
        // they differ from the stored ones.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd) && reCoverApSsid) {
          reConnectedSsid = true;
        }
        // With no stored credentials, whatever group exists is accepted, subject to the frequency
        // check.
        boolean isEmptyPreSsid = TextUtils.isEmpty(BleNetHelper.get().getPreApSsid())
            && TextUtils.isEmpty(BleNetHelper.get().getPreApPwd());
        if (mChannel == null) {
          mChannel = getChannel();
        }
        // A positive oldFrequency must match exactly. Otherwise the frequency matters only for the
        // handshake channels isBleFord accepts, which require 5745 MHz. For example, oldFrequency
        // 0, channel 43501 and a group at 5180 MHz give false.
        if (oldFrequency > 0) {
          isSameFrequency = currentFrequency == oldFrequency;
        } else {
          isSameFrequency = !isBleFord() || currentFrequency == 5745;
        }
        L.d("WifiHotspotUtils", "initCreateApInfo wifiP2pGroup = " + GsonUtils.toJson(wifiP2pGroup) +
            ",ssid = " + ssid + ", pwd = " + pwd +
            ", pre ssid = " + BleNetHelper.get().getPreApSsid() +
            ", pre pwd = " + BleNetHelper.get().getPreApPwd()
            + "recoverSsid = " + reCoverApSsid + ",isSameFrequency = " + isSameFrequency + ", isEmpty = " + isEmpty);
        // This parses as isEmpty || ((ssidAndPwdSame || isEmptyPreSsid || reConnectedSsid) &&
        // isSameFrequency). For example, if the group's credentials equal the stored ones but its
        // frequency differs from a positive oldFrequency, the group is removed before the runnable
        // runs. With no group at all, isEmpty alone runs it.
        if (isEmpty || (ssidAndPwdSame || isEmptyPreSsid || reConnectedSsid) && isSameFrequency) {
          runnable.run();
        } else {
          L.d("WifiHotspotUtils", "clear cache ssid and pwd");
          // 移除旧的wifiP2p组后再执行
          pwd = "";
          ssid = "";
          // The scanner is stopped before removal; removeGroup(Runnable) then schedules the
          // runnable whether removal succeeds or fails.
          WifiDirectScanner.getInstance(context).stopScanner(() -> removeGroup(runnable));
        }
      });
    } else {
      L.d("WifiHotspotUtils", "clear cache ssid and pwd");
      pwd = "";
      ssid = "";
      WifiDirectScanner.getInstance(context).stopScanner(() -> removeGroup(runnable));

    }
  }

  /**
   * Returns the in-memory channel, or the value persisted under wifi_hotspot_channel when the
   * field is null or empty, or empty when neither is set.
   */
  public static String getChannel() {
    if (TextUtils.isEmpty(mChannel)) {
      return SpUtil.getString(MainApplication.getInstance(), "wifi_hotspot_channel", "");
    }
    return mChannel;
  }

  /**
   * Tears down the reflective hotspot for the types closeWifiHotspot handles, then forgets the
   * configuration and credentials; ip and any P2P group are left as they are.
   */
  public static void clearApInfo() {
    L.ps("WifiHotspotUtils", "clearApInfo");
    closeWifiHotspot();
    creatingAP = false;
    wifiConfiguration = null;
    pwd = "";
    ssid = "";
  }

  /**
   * Cancels a pending connection-info poll, so that poll no longer reports createSuccess; tryTimes
   * is not reset here.
   */
  public static void clearWaitSendHotsSport() {
    L.d("WifiHotspotUtils", "clearWaitSendHotsSport");
    mainHandler.removeMessages(1);
  }

  /**
   * Obtains the P2P manager and a channel bound to the main looper, replacing any earlier channel
   * each time it runs. It then picks the creation type from the SDK level and 5 GHz support and
   * persists it. Android 10 or later with 5 GHz support gets CREATE_TYPE_CUS; every other device
   * is assigned CREATE_TYPE_P.
   */
  public static void initCreateApType() {
    int ver = Build.VERSION.SDK_INT;
    WifiManager wm = (WifiManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    boolean support5G = wm.is5GHzBandSupported();
    L.d("WifiHotspotUtils", "support5G = " + support5G);
    wifiP2pManager = MainApplication.getInstance().getApplicationContext().getSystemService(WifiP2pManager.class);
    channel = wifiP2pManager.initialize(MainApplication.getInstance(), Looper.getMainLooper(), new WifiP2pManager.ChannelListener() {
      @Override
      public void onChannelDisconnected() {
        L.d("WifiHotspotUtils", "onChannelDisconnected");
      }
    });
    if (ver >= Build.VERSION_CODES.Q && support5G) {
      //创建5G热点
      L.d("WifiHotspotUtils", " CREATE_TYPE_CUS;");
      mCreateType = CREATE_TYPE_CUS;
    } else if (ver == Build.VERSION_CODES.P) {
      L.d("WifiHotspotUtils", " CREATE_TYPE_P;");
      mCreateType = CREATE_TYPE_P;
    } else {
      L.d("WifiHotspotUtils", " CREATE_TYPE_NOR;");
      mCreateType = CREATE_TYPE_P;
    }
    SpUtil.put(MainApplication.getInstance(), "sp_ble_net_local_ap_type", mCreateType);
  }

  /**
   * 手机创建AP热点
   *
   * @param callback 创建AP callback对象
   */
  public static synchronized void createHotspot(StatusCallback callback) {
    // Stores the callback for all later asynchronous results, then dispatches on mCreateType. A
    // value outside the four constants does nothing and never calls back.
    WifiHotspotUtils.callback = callback;
    L.d("WifiHotspotUtils", "mCreateType == " + WifiHotspotUtils.mCreateType);
    if (mCreateType == CREATE_TYPE_NOR) {
      WifiHotspotUtils.createAp();
    } else if (mCreateType == CREATE_TYPE_P) {
      WifiHotspotUtils.createApP();
    } else if (mCreateType == CREATE_TYPE_CUS) {
      WifiHotspotUtils.createCustomAP();
    } else if (mCreateType == CREATE_TYPE_LESS_8) {
      createApLess8();
    }
  }

  /**
   * Turns Wi-Fi off, then enables a hidden WPA-PSK access point named DIRECT-xy-custom with a
   * generated key through the reflective setWifiApEnabled call, and reports the returned boolean
   * to the callback. If the reflection throws, the guard is released but the callback is not told.
   */
  private static void createApLess8() {
    L.d("WifiHotspotUtils", "createApLess8() creatingAP = " + creatingAP);
    if (creatingAP) {
      return;
    }
    creatingAP = true;
    WifiManager wifiManager = (WifiManager)
        MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    //检测并关闭wifi
    try {
      // Wi-Fi is disabled first; an error here is logged and creation continues.
      if (wifiManager.isWifiEnabled()) {
        wifiManager.setWifiEnabled(false);
      }
    } catch (Exception e) {
      L.e("WifiHotspotUtils", e);
    }

    wifiConfiguration = new WifiConfiguration();
    wifiConfiguration.SSID = "DIRECT-xy-custom";
    wifiConfiguration.preSharedKey = WifiApUtils.generatePassphrase();
    wifiConfiguration.hiddenSSID = true;
    wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);//开放系统认证
    wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
    wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

    wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
    wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
    wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
    wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
    // allowedProtocols is not set in this method, so the label depends only on what the new
    // configuration starts with.
    if (wifiConfiguration.allowedProtocols.isEmpty()) {
      auth = "WPA";
    } else if (wifiConfiguration.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
      auth = "WPA";
    } else if (wifiConfiguration.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
      auth = "WPA2";
    }
    try {
      Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
      if ((boolean) method.invoke(wifiManager, wifiConfiguration, true)) {
        L.d("WifiHotspotUtils", "热点已开启 SSID: DIRECT-xy-custom");
        if (callback != null) {
          callback.createSuccess();
        }
      } else {
        L.e("WifiHotspotUtils", "创建热点失败");
        if (callback != null) {
          callback.createFailed();
        }
      }
      creatingAP = false;
    } catch (Exception e) {
      e.printStackTrace();
      L.e("WifiHotspotUtils", "创建热点失败");
      creatingAP = false;
    }
  }

  /**
   * When a Wi-Fi Direct connection is marked active, the group is removed first and creation
   * follows a successful removal; otherwise the scanner is stopped and creation runs once that
   * finishes.
   */
  private static void createCustomAP() {
    if (WifiDirectService.mWifiDirectConnected) {
      L.d("WifiHotspotUtils", "mWifiDirectConnected =  true");
      removeGroup(true);
      return;
    }
    Context context = MainApplication.getInstance();
    WifiDirectScanner.getInstance(context).stopScanner(WifiHotspotUtils::createCustomAP_p);
  }

  /**
   * Refreshes mChannel through getChannel and is true only for the three listed channel codes.
   * Those codes pin the group to 5745 MHz in createCustomAP_p and in the frequency check of
   * initCreateApInfo.
   */
  private static boolean isBleFord() {
    mChannel = getChannel();
    L.d("WifiHotspotUtils", "isBleFord = " + mChannel);
    return "43501".equals(mChannel) ||
        "43503".equals(mChannel) ||
        "47501".equals(mChannel);
  }

  /**
   * Stores the handshake channel in memory and persists it. An empty value removes the stored key,
   * so getChannel then returns empty. The log line prints the value from before the update.
   */
  public static void onHandShakeResponse(Context context, String channel) {
    L.d("WifiHotspotUtils", "onHandShakeResponse channel = " + mChannel);
    mChannel = channel;
    if (TextUtils.isEmpty(mChannel)) {
      SpUtil.remove(context, "wifi_hotspot_channel");
    } else {
      SpUtil.put(context, "wifi_hotspot_channel", mChannel);
    }
  }

  /**
   * Builds an explicit-config P2P group. The builder first receives the fixed name
   * DIRECT-xy-custom and a random passphrase. After build, reflection overwrites the config's
   * networkName and passphrase with the stored pre-AP values, or with freshly generated ones when
   * none are stored. The static credentials follow only if that write succeeds. Success starts the
   * connection-info poll, which then reports createSuccess.
   */
  private static void createCustomAP_p() {
    L.d("WifiHotspotUtils", "createCustomAP() creatingAP = " + creatingAP);
    if (creatingAP) {
      return;
    }

    pwd = WifiApUtils.generatePassphrase();
    ssid = "DIRECT-xy-custom";

    creatingAP = true;
    WifiP2pConfig.Builder wifiP2pConfig = new WifiP2pConfig.Builder().setNetworkName(ssid).setPassphrase(pwd);
    L.d("WifiHotspotUtils", "isNeedBuildApOnAppStart: " + BleNetHelper.get().isNeedBuildApOnAppStart() + ", phoneApFrequency: " + phoneApFrequency);
    // Frequency priority: a handshake channel that needs 5745 MHz, then a recorded phone AP
    // frequency, then any 5 GHz frequency chosen by the platform.
    if (isBleFord()) {
      L.d("WifiHotspotUtils", "isBleFord");
      wifiP2pConfig.setGroupOperatingFrequency(5745);
    } else if (phoneApFrequency > 0) {
      wifiP2pConfig.setGroupOperatingFrequency(phoneApFrequency);
      L.d("WifiHotspotUtils", "create ap frequency is: " + phoneApFrequency);
    } else {
      wifiP2pConfig.setGroupOperatingBand(WifiP2pConfig.GROUP_OWNER_BAND_5GHZ);
    }
    WifiP2pConfig p2pConfig = wifiP2pConfig.build();

    try {
      // This local shadows the static field, which is why the assignment below names the class.
      String ssid;
      if (TextUtils.isEmpty(BleNetHelper.get().getPreApSsid())) {
        ssid = WifiApUtils.generateNetworkName();
      } else {
        ssid = BleNetHelper.get().getPreApSsid();
      }
      Field field = WifiP2pConfig.class.getDeclaredField("networkName");
      field.setAccessible(true);
      field.set(p2pConfig, ssid);
      WifiHotspotUtils.ssid = ssid;
    } catch (Exception e) {
      L.e("WifiHotspotUtils", e);
    }
    try {
      String passphrase;
      if (TextUtils.isEmpty(BleNetHelper.get().getPreApPwd())) {
        passphrase = WifiApUtils.generatePassphrase();
      } else {
        passphrase = BleNetHelper.get().getPreApPwd();
      }
      Field field = WifiP2pConfig.class.getDeclaredField("passphrase");
      field.setAccessible(true);
      field.set(p2pConfig, passphrase);
      WifiHotspotUtils.pwd = passphrase;
    } catch (Exception e) {
      L.e("WifiHotspotUtils", e);
    }

    // These two requests only log the state before the group is created.
    wifiP2pManager.requestGroupInfo(channel, wifiP2pGroup -> L.d("WifiHotspotUtils", "wifiP2pGroup = " + GsonUtils.toJson(wifiP2pGroup)));
    wifiP2pManager.requestConnectionInfo(channel, wifiP2pInfo -> L.d("WifiHotspotUtils", "onConnectionInfoAvailable  wifiP2pInfo = " + GsonUtils.toJson(wifiP2pInfo)));
    wifiP2pManager.createGroup(channel, p2pConfig, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        creatingAP = false;
        // ssid and pwd here are the static fields, since the local ssid is scoped to its try
        // block.
        L.d("WifiHotspotUtils", "CreateGroup ssid : " + ssid + ", pwd: " + pwd);
        tryTimes = 0;
        // Success is not reported here; the handler polls connection info and reports it.
        mainHandler.sendEmptyMessageDelayed(1, 2000);
      }

      @Override
      public void onFailure(int i) {
        L.e("WifiHotspotUtils", "createApGroup onFailure int = " + i + "， model = " + Build.MODEL + ",version = " + Build.VERSION.SDK_INT);
        if (callback != null) {
          callback.createFailed(i);
        }
        creatingAP = false;
        // In the VIRTUAL_MAP projection, a generic ERROR falls back to a group without explicit
        // config, after createFailed(i) has already been reported.
        if (BuildConfigBridge.getImpl().getProjectionType() == ProjectionType.VIRTUAL_MAP.value() && i == WifiP2pManager.ERROR) {
          ssid = "";
          pwd = "";
          createApLessQ_p();
        }
      }
    });
  }

  /**
   * Removes the group when a Wi-Fi Direct connection is marked active and creates a plain group
   * after removal; otherwise it stops the scanner first and then creates one.
   */
  private static void createApP() {
    if (WifiDirectService.mWifiDirectConnected) {
      L.d("WifiHotspotUtils", "mWifiDirectConnected =  true");
      removeGroupP();
      return;
    }
    Context context = MainApplication.getInstance();
    WifiDirectScanner.getInstance(context).stopScanner(WifiHotspotUtils::createApLessQ_p);
  }


  /**
   * Creates a group whose name and passphrase the platform chooses. The static credentials are not
   * filled here, and success is reported through onlyCallBackSuccess rather than createSuccess.
   */
  private static void createApLessQ_p() {
    L.d("WifiHotspotUtils", "createApLessQ_p");
    wifiP2pManager.createGroup(channel, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        L.d("WifiHotspotUtils", "createApLessQ_p onSuccess");
        if (callback != null) {
          callback.onlyCallBackSuccess();
        }
      }

      @Override
      public void onFailure(int i) {
        L.e("WifiHotspotUtils", "createApLessQ_p onFailure ：" + i);
        if (callback != null) {
          callback.createFailed();
        }
      }
    });
  }

  /**
   * 手机创建AP热点
   */
  public static void createAp() {
    // Guards against overlapping requests; the guard is cleared by the local-only hotspot
    // callbacks or by the exception path in createAP_p.
    L.d("WifiHotspotUtils", "createAp() creatingAP = " + creatingAP);
    if (creatingAP) {
      return;
    }
    creatingAP = true;
    createAP_p();
  }

  /**
   * Starts a local-only hotspot. On start, it keeps the reservation, copies the SSID and
   * pre-shared key from its configuration, derives the auth label and reports createSuccess. It
   * does not check creatingAP itself, so calling it directly bypasses the guard in createAp.
   */
  public static void createAP_p() {
    L.d("WifiHotspotUtils", "createAP_p()");
    WifiManager wifiManager = (WifiManager)
        MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    try {
      wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
        @Override
        public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
          super.onStarted(reservation);
          L.d("WifiHotspotUtils", "createAp onStarted()");
          hotspotReservation = reservation;
          wifiConfiguration = reservation.getWifiConfiguration();
          ssid = wifiConfiguration.SSID;
          pwd = wifiConfiguration.preSharedKey;
          // Same derivation as createApLess8: empty or WPA gives WPA, RSN without WPA gives WPA2,
          // and otherwise the previous label stays.
          if (wifiConfiguration.allowedProtocols.isEmpty()) {
            auth = "WPA";
          } else if (wifiConfiguration.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
            auth = "WPA";
          } else if (wifiConfiguration.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
            auth = "WPA2";
          }
          L.d("WifiHotspotUtils", String.format("wifiConfiguration auth = %s ssid = %s pwd = %s", auth, ssid, pwd));
          if (callback != null) {
            callback.createSuccess();
          }
          creatingAP = false;
          printHotspotMode(wifiConfiguration);
        }

        @Override
        public void onStopped() {
          super.onStopped();
          L.d("WifiHotspotUtils", "createAp onStopped()");
          creatingAP = false;
        }

        @Override
        public void onFailed(int reason) {
          super.onFailed(reason);
          L.e("WifiHotspotUtils", "createAp onFailed reason = " + reason);
          if (callback != null) {
            callback.createFailed();
          }
          creatingAP = false;
          // clearApInfo also empties ssid, pwd and wifiConfiguration after the failure has been
          // reported.
          clearApInfo();
        }
      }, null);
    } catch (Exception e) {
      L.e("WifiHotspotUtils", "createAp() e = " + e.toString());
      creatingAP = false;
      if (callback != null) {
        callback.createFailed();
      }
    }
  }

  /**
   * Does nothing for CREATE_TYPE_NOR, CREATE_TYPE_P and CREATE_TYPE_CUS. For any other type, such
   * as CREATE_TYPE_LESS_8, it reads the current AP configuration and disables the AP through
   * reflection, passing both arguments as one array.
   */
  private static void closeWifiHotspot() {
    switch (mCreateType) {
      case CREATE_TYPE_NOR:
        break;
      case CREATE_TYPE_P:
      case CREATE_TYPE_CUS:
        break;
      default:
        L.d("WifiHotspotUtils", "closeWifiHotspot()");
        Object[] value = new Object[2];
        WifiManager wifiManager = (WifiManager)
            MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
          Method method2 = wifiManager.getClass().getMethod("getWifiApConfiguration");
          method2.setAccessible(true);
          value[0] = (WifiConfiguration) method2.invoke(wifiManager);
          Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
          value[1] = false;
          method.invoke(wifiManager, value);
        } catch (Exception e) {
          e.printStackTrace();
          L.e("WifiHotspotUtils", "closeWifiHotspot() e = " + e.toString());
        }
        break;
    }
  }

  /**
   * Stops the Wi-Fi Direct connect executor, then removes the group. needCreate matters only when
   * a connection is marked active. In that case, creation follows a successful removal, or runs at
   * once if there is no manager, and a failed removal reports createFailed(i). Without an active
   * connection, the group is removed and nothing is created.
   */
  private static void removeGroup(boolean needCreate) {
    L.d("WifiHotspotUtils", "removeGroup ()  needCreate = " + needCreate);
    WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).stopWifiDirectExecutor();
    if (WifiDirectService.mWifiDirectConnected) {
      if (wifiP2pManager != null) {
        wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
          @Override
          public void onSuccess() {
            L.d("WifiHotspotUtils", "removeGroup onSuccess");
            if (needCreate) {
              createCustomAP_p();
            }
          }

          @Override
          public void onFailure(int i) {
            L.e("WifiHotspotUtils", "removeGroup onFailure i = " + i);
            if (needCreate && callback != null) {
              callback.createFailed(i);
            }
          }
        });
      } else {
        if (needCreate) {
          createCustomAP_p();
        }
      }
    } else {
      if (wifiP2pManager != null) {
        wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
          @Override
          public void onSuccess() {
            L.d("WifiHotspotUtils", "removeGroup onSuccess");
          }

          @Override
          public void onFailure(int i) {
            L.e("WifiHotspotUtils", "removeGroup onFailure i = " + i);
          }
        });
      }
    }
  }


  /**
   * Creates a plain group only after removal succeeds; a failed removal reports the reason code to
   * the callback.
   */
  private static void removeGroupP() {
    wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        L.d("WifiHotspotUtils", "removeGroupP removeGroup onSuccess");
        createApLessQ_p();
      }

      @Override
      public void onFailure(int i) {
        L.e("WifiHotspotUtils", "removeGroupP removeGroup onFailure : " + i);
        if (callback != null) {
          callback.createFailed(i);
        }
      }
    });
  }

  /**
   * Makes sure a manager exists, removes the group, and schedules the runnable on the thread pool
   * 100 ms later on both success and failure, so callers always continue. Success also clears the
   * connected flag. The channel field is used as it stands.
   */
  private static void removeGroup(Runnable runnable) {
    Context context = MainApplication.getInstance();
    if (wifiP2pManager == null) {
      wifiP2pManager = context.getApplicationContext().getSystemService(WifiP2pManager.class);
    }
    wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        L.d("WifiHotspotUtils", "removeGroupP removeGroup onSuccess");
        if (WifiDirectService.mWifiDirectConnected) {
          WifiDirectService.mWifiDirectConnected = false;
        }
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(runnable, 100);
      }

      @Override
      public void onFailure(int i) {
        L.e("WifiHotspotUtils", "removeGroupP removeGroup onFailure : " + i);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(runnable, 100);
      }
    });
  }

  /**
   * Reads the hidden apBand field by reflection and logs 0 as 2.4g, 1 as 5g and anything else as
   * any; failures are only logged.
   */
  private static void printHotspotMode(WifiConfiguration config) {
    try {
      Field apBandField = WifiConfiguration.class.getDeclaredField("apBand");
      apBandField.setAccessible(true);
      int apBand = (int) apBandField.get(config);
      L.d("WifiHotspotUtils", String.format("apBand == %s :  %s ", apBand,
          apBand == 0 ? "2.4g " : (apBand == 1 ? "5g" : "any")));
    } catch (Exception e) {
      L.e("WifiHotspotUtils", "e == " + e.toString());
      e.printStackTrace();
    }
  }

  public static void reset() {

  }

  /**
   * createFailed(int) carries a WifiP2pManager reason code from the P2P paths, and createFailed()
   * is used where no code exists. onlyCallBackSuccess does nothing by default and is called only
   * from the plain group path.
   */
  public interface StatusCallback {
    default void onlyCallBackSuccess() {

    }

    void createSuccess();

    void createFailed(int type);

    void createFailed();
  }

  /**
   * 获取热点的SSID
   */
  public static String getWifiHotspotSsid() {
    return ssid;
  }

  /**
   * 获取热点的pwd
   */
  public static String getWifiHotspotPwd() {
    return pwd;
  }

  /**
   * 获取热点的ip
   */
  public static String getWifiHotspotIp() {
    return ip;
  }

  /**
   * 获取mac地址
   */
  public static String getMac() {
    // Finds wlan0 and formats its hardware address as uppercase two-digit hex pairs joined by
    // colons; for example, bytes 0x0A and 0xB1 give 0A:B1. Returns empty when wlan0 has no
    // hardware address, and the initial default when wlan0 is absent or an error occurs.
    String macSerial = "02:00:00:00:00:00";
    try {
      List<NetworkInterface> interfaces;
      try {
        interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      } catch (Exception ex) {
        L.e("WifiHotspotUtils", "findValidInterfaceByName " + ex);
        interfaces = new ArrayList<>();
      }
      for (NetworkInterface nif : interfaces) {
        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

        byte[] macBytes = nif.getHardwareAddress();
        if (macBytes == null) {
          return "";
        }

        StringBuilder res1 = new StringBuilder();
        for (byte b : macBytes) {
          res1.append(String.format("%02X:", b));
        }

        // Drops the trailing colon that the loop leaves.
        if (res1.length() > 0) {
          res1.deleteCharAt(res1.length() - 1);
        }
        return res1.toString();
      }
    } catch (Exception e) {
      //ignore
    }
    return macSerial;
  }

  public static String getAuth() {
    return auth;
  }

  public static boolean needOpenWifi() {
    // True for CREATE_TYPE_P or CREATE_TYPE_CUS.
    return isQType() || WifiHotspotUtils.mCreateType == WifiHotspotUtils.CREATE_TYPE_CUS;
  }

  public static int spApType() {
    // Type saved by initCreateApType, or -1 if nothing was saved.
    return SpUtil.getInt(MainApplication.getInstance(), "sp_ble_net_local_ap_type", -1);
  }

  public static boolean isQType() {
    // True only for CREATE_TYPE_P.
    return mCreateType == CREATE_TYPE_P;
  }

  public static void setPwd(String pwd) {
    WifiHotspotUtils.pwd = pwd;
  }

  public static void setSsid(String ssid) {
    WifiHotspotUtils.ssid = ssid;
  }

  public static void setPhoneApFrequency(int frequency) {
    // Frequency that createCustomAP_p uses when the handshake channel does not force 5745 MHz; it
    // is also persisted.
    phoneApFrequency = frequency;
    SpUtil.put(MainApplication.getInstance(), "sp_ble_phone_ap_frequency", phoneApFrequency);
  }

  public static void setSupportIP(boolean supportIP) {
    mSupportIP = supportIP;
    SpUtil.put(MainApplication.getInstance(), "sp_ble_support_ip", mSupportIP);
  }

  public static boolean getSupportIP() {
    return mSupportIP;
  }

  /**
   * Receives the result of getPreApSsidSameWithNow.
   */
  public interface OnResultListener {
    void onResult(boolean needCreate);
  }
}
