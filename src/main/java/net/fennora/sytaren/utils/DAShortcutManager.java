/*
 * Builds the list of ECP_P2C_PAGE_LIST_RESULT.Shortcut entries for a page list and can push that
 * list from a background thread. getShortcuts first turns the home layout from PageSetting into
 * local shortcuts, gated by feature, config and channel checks. It then adds an optional
 * channel-specific entry. When the system virtual display is not usable and app support is on, it
 * adds either VM entries or phone third-party app entries, and it appends a browser entry last.
 * preload runs getShortcuts on a new thread and hands the wrapped result to PXCService, while an
 * AtomicBoolean readable through onPreload marks the run.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.twinspace.TwinSpaceMoreAppUtils;
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceUpdate;
import net.fennora.sytaren.mirror.PhoneGridCardShower;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_LIST_RESULT;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;

public class DAShortcutManager {

    /**
     * Set to true when a background preload starts and back to false after its send attempt;
     * onPreload reads it.
     */
    private static final AtomicBoolean preloading = new AtomicBoolean(false);

    /**
     * Result order: home-layout entries in array order, then the YF08 mirror entry, then VM or
     * third-party app entries, then the browser entry. A null from any createShortcut call is
     * dropped rather than added.
     */
    public static List<ECP_P2C_PAGE_LIST_RESULT.Shortcut> getShortcuts(Context context) {
        long start = System.currentTimeMillis();
        List<ECP_P2C_PAGE_LIST_RESULT.Shortcut> localShorts = new ArrayList<>();
        ArrayList<IHomeType> array = PageSetting.getHomeArray();
        // An empty home array skips only the local entries; the channel, app and browser sections
        // below still run.
        if (array.isEmpty()) {
            L.d("LocalShortcutUtil","getShortcuts() array isEmpty");
        } else {
            boolean useSystemVirtualDisplay = net.fennora.sytaren.common.base.MediaProjectService.getInstance().canUseSystemVirtualDisplay();
            if (useSystemVirtualDisplay) {
                // Inserting at index 1 is valid here because the isEmpty check guarantees at least
                // one element; CAR_VIVO then sits second in the order.
                array.add(1, IHomeType.CAR_VIVO);
            }
            for (IHomeType item : array) {
                ECP_P2C_PAGE_LIST_RESULT.Shortcut sc = null;
                // Each case builds a shortcut with a fixed page id and title only when its feature
                // check passes; a case that leaves sc null drops the item, as does any type
                // reaching default.
                switch (item) {
                    case NAVI:
                        if (CustomMadeManager.config().supportNavi() || BMapBridge.get().enableBMap()) {
                            sc = LocalShortcutUtil.createShortcut(context, 1, R.string.navigate);
                        }
                        break;
                    case PERSONAL_CENTRAL:
                        // Outside SDK builds the setting entry is always created; in SDK builds
                        // KeyConfig must allow it.
                        if (Config.isSdk() && !KeyConfig.get().supportEcSetting()) {
                            break;
                        }
                        sc = LocalShortcutUtil.createShortcut(context, 16, R.string.ec_setting);
                        break;
                    case VM:
                        if (VMBridge.getImpl().supportVM()) {
                            if (Config.supportVmMainIcon() || Config.supportVirtualLauncher()) {
                                sc = LocalShortcutUtil.createShortcut(context, 100, ChannelUtil.isJSBD28Channel() ? R.string.vm_home_jsbd28 : R.string.vm_home);
                            }
                        }
                        break;
                    case GAME:
                        if (SpUtil.supportGame(context)) {
                            sc = LocalShortcutUtil.createShortcut(context, 124, R.string.game);
                        }
                        break;
                    case WEATHER:
                        if (CustomMadeManager.config().supportWeather()) {
                            sc = LocalShortcutUtil.createShortcut(context, 125, R.string.weather_titel);
                        }
                        break;
                    case CAR_VIVO:
                        sc = LocalShortcutUtil.createShortcut(context, -500, R.string.phone_app_manager_vivo);
                        break;
                    case WECHAT:
                        if (WechatUtil.isWechatEnable()) {
                            sc = LocalShortcutUtil.createShortcut(context, 15, R.string.wechat);
                        }
                        break;
                    case MUSIC:
                        if (KeyConfig.get().supportLocalMusic()) {
                            sc = LocalShortcutUtil.createShortcut(context, 14, R.string.music_native);
                            // Type 1 is set here before the shared step below ORs in 0x200, so the
                            // final type is 0x201.
                            if (sc != null) {
                                sc.setType(1);
                            }
                        }
                        break;
                    case QQ_MUSIC:
                        if (PhoneGridCardShower.isQQMusicSupported()) {
                            sc = LocalShortcutUtil.createShortcut(context, 12, R.string.music_qq);
                        } else {
                            L.w("LocalShortcutUtil", "not support qq music");
                        }
                        break;
                    case RADIO_MUSIC:
                        if (Config.isSdk() && !KeyConfig.get().supportXMLY()) {
                            break;
                        }
                        sc = LocalShortcutUtil.createShortcut(context, 13, R.string.music_radio);
                        break;
                    case XMLY_MUSIC:
                        if (Config.isSdk() && !KeyConfig.get().supportXMLY()) {
                            break;
                        }
                        sc = LocalShortcutUtil.createShortcut(context, 11, R.string.music_xmly);
                        break;
                    case IM:
                        if (ImDispatcher.get().isTalkieEnabled()) {
                            sc = LocalShortcutUtil.createShortcut(context, 4, R.string.talk_back);
                        }
                        break;
                    default:
                        break;
                }
                if (sc != null) {
                    // Every surviving local shortcut is marked install state 3 and gains bit 0x200
                    // in its type, with existing type bits kept.
                    sc.setInstallState(3);
                    sc.setType(sc.getType() | 0x200);
                }
                if (sc != null) {
                    L.d("LocalShortcutUtil", "getShortcuts() " + sc);
                    localShorts.add(sc);
                }
            }
        }

        L.d_tolong("DAShortcutManager", localShorts.size() + " localShorts：" + localShorts);
        // A separate copy, so the later sections extend the returned list and leave localShorts as
        // logged.
        List<ECP_P2C_PAGE_LIST_RESULT.Shortcut> shortcuts = new ArrayList<>(localShorts);

        if (ChannelUtil.isYF08Channel()) {
            ECP_P2C_PAGE_LIST_RESULT.Shortcut shortcut = LocalShortcutUtil.createShortcut(
                    context,
                    101,
                    R.string.phone_mirror_projection);
            if (shortcut != null) {
                shortcut.setInstallState(3);
                shortcut.setType(shortcut.getType() | 0x200);
                shortcuts.add(shortcut);
            }
        }

        AppInfoManager appInfoManager = AppInfoManager.getInstance();

        // Read again here; when the system virtual display is usable, no VM or third-party app
        // entries are added at all.
        boolean useSystemVirtualDisplay = MediaProjectService.getInstance().canUseSystemVirtualDisplay();
        // 第三方应用
        if (!useSystemVirtualDisplay && appInfoManager.isSupportApp()) {
            // The VM path is taken only when VM is supported and neither the VM main icon nor the
            // virtual launcher is enabled; otherwise the phone's third-party app list is used.
            if (VMBridge.getImpl().supportVM() && !Config.supportVmMainIcon() && !Config.supportVirtualLauncher()) {
                if (ChannelUtil.isGWM05Channel()) {
                    ECP_P2C_PAGE_LIST_RESULT.Shortcut shortcut = LocalShortcutUtil.createShortcut(
                            context,
                            100,
                            R.string.vm_home);
                    if (shortcut != null) {
                        // Type is set outright to 256, without the 0x200 bit used for local
                        // entries; install state comes from the checks below.
                        shortcut.setType(256);
                        long romPackageSize = VmFlowManager.getInstance().getRomPackageSize();
                        // Bytes to whole MiB by integer division, e.g. 5,767,168 / 1,048,576 = 5,
                        // so 5.5 MiB is reported as 5.
                        int size =  (int) (romPackageSize / ((int)Math.pow(1024, 2)));
                        shortcut.setPackageSize(size);
                        // VM Rom是否可以使用
                        if (VMBridge.getImpl().isRunning()) {
                            shortcut.setInstallState(16384);
                        } else if (VMBridge.getImpl().isLaunching()) {
                            shortcut.setInstallState(8192);
                        } else if (VmFlowManager.getInstance().isRomInstalled()) {
                            shortcut.setInstallState(3);
                        } else if (VMBridge.getImpl().isRomInstalling()) {
                            shortcut.setInstallState(2);
                        } else if (VmFlowManager.getInstance().isRomDownloading()) {
                            shortcut.setInstallState(10);
                        } else {
                            shortcut.setInstallState(1);
                        }
                        L.d("DAShortcutManager", "getShortcuts() " + shortcut);
                        shortcuts.add(shortcut);
                    }
                }

                if (ChannelUtil.isYF08Channel()) {
                    ECP_P2C_PAGE_LIST_RESULT.Shortcut shortcut = LocalShortcutUtil
                            .createShortcut(context, 102, R.string.phone_app_manager);
                    if (shortcut != null) {
                        shortcut.setInstallState(3);
                        shortcut.setType(shortcut.getType() | 0x200);
                        shortcuts.add(shortcut);
                    }
                }

                List<VMBridge.InstallAppInfo> vmInstalledAppList = new ArrayList<>();
                boolean isInstalled = VmFlowManager.getInstance().isRomInstalled();
                boolean isVmUpdate = PalaceGridItemTwinSpaceUpdate.isVmUpdate();
                L.d("DAShortcutManager", "isRomInstalled=" + isInstalled + " isVmUpdate=" + isVmUpdate);
                // The VM app list is fetched only when the ROM is installed or an update is
                // flagged; otherwise it stays empty and no VM app entries are added.
                if (isInstalled || isVmUpdate) {
                    vmInstalledAppList = TwinSpaceMoreAppUtils.getVmInstalledAppList();
                }
                L.d("DAShortcutManager", "handle vm app list:" + vmInstalledAppList.size());
                for (VMBridge.InstallAppInfo item : vmInstalledAppList) {
                    String iconMd5 = IconDataUtil.getVmAppMd5(item);
                    // VM apps without an icon md5 are skipped, since each entry refers to its icon
                    // only by md5.
                    if (iconMd5.length() > 0) {
                        ECP_P2C_PAGE_LIST_RESULT.Shortcut shortcut = new ECP_P2C_PAGE_LIST_RESULT.Shortcut();
                        shortcut.setPage(item.ecpAppPage);
                        shortcut.setSequence(item.sortIndex);
                        shortcut.setName(item.appName);
                        shortcut.setIcon_md5(iconMd5);
                        int installState = VMBridge.getImpl().convertVmInstallState(item.vmInstallState);
                        shortcut.setInstallState(installState);
                        // Keeps the app's own type bits and adds 0x400; size uses the same
                        // truncating MiB division as the ROM entry.
                        shortcut.setType(item.type | 0x400);
                        shortcut.setPackageSize((int) (item.size / ((int)Math.pow(1024, 2))));
                        L.d("DAShortcutManager", "getShortcuts() " + shortcut);
                        shortcuts.add(shortcut);
                    }
                }
            } else {
                List<AppInfo> appInfos = appInfoManager.getAllAppInfos();
                if (appInfos != null && appInfos.size() > 0) {
                    for (AppInfo appInfo : appInfos) {
                        if (appInfo != null) {
                            String pkgName = appInfo.getPackage_name();
                            if (pkgName != null && pkgName.length() > 0) {
                                // The placeholder package "blank" stands for the app manager entry
                                // (page 17), added once per placeholder; on the YF08 channel
                                // nothing is added for it.
                                if ("blank".equals(pkgName)) {
                                    if (!ChannelUtil.isYF08Channel()) {
                                        // 应用管理入口 一个
                                        ECP_P2C_PAGE_LIST_RESULT.Shortcut shortcut = LocalShortcutUtil.createShortcut(
                                                context,
                                                17, R.string.phone_app_manager);
                                        // This entry keeps whatever install state and type
                                        // createShortcut set, unlike the local entries.
                                        if (shortcut != null) {
                                            L.d("DAShortcutManager", "getShortcuts() thirdApp 应用管理");
                                            shortcuts.add(shortcut);
                                        }
                                    }
                                } else {
                                    String iconMd5 = IconDataUtil.getThirdAppMd5(context, appInfo);
                                    // Apps without an icon md5 are skipped; the rest get type 2048
                                    // and no install state is set.
                                    if (iconMd5 != null && iconMd5.length() > 0) {
                                        ECP_P2C_PAGE_LIST_RESULT.Shortcut shortcut = new ECP_P2C_PAGE_LIST_RESULT.Shortcut();
                                        shortcut.setPage(appInfo.getEcpAppPage());
                                        shortcut.setName(appInfo.getName());
                                        shortcut.setIcon_md5(iconMd5);
                                        shortcut.setType(2048);
                                        L.d("DAShortcutManager", "getShortcuts() thirdApp " + appInfo.getName()
                                                + " " + appInfo.getPackage_name());
                                        shortcuts.add(shortcut);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The browser entry is appended last when supported, flagged the same way as local
        // entries.
        if (CustomMadeManager.config().supportBrowse()) {
            ECP_P2C_PAGE_LIST_RESULT.Shortcut shortcut = LocalShortcutUtil.createShortcut(
                    context, 99,
                    R.string.browser
            );
            if (shortcut != null) {
                shortcut.setInstallState(3);
                shortcut.setType(shortcut.getType() | 0x200);
                shortcuts.add(shortcut);
            }
        }

        L.d("DAShortcutManager", "getShortcuts() cost:" + (System.currentTimeMillis() - start) + ", size=" + shortcuts.size());
        return shortcuts;
    }

    /**
     * True only while a preload thread is between its start and its send attempt.
     */
    public static boolean onPreload() {
        return preloading.get();
    }

    /**
     * Returns without starting any work when the link channel is empty; otherwise the given
     * context is captured by the thread for both building and sending.
     */
    public static void preload(Context context) {
        String linkChannel = ChannelUtil.getLinkChannel(MainApplication.getInstance());

        L.d("DAShortcutManager", "preload() get link_channel: " + linkChannel);

        if (TextUtils.isEmpty(linkChannel)) {
            L.d("DAShortcutManager", "preload() get link_channel: null, return");
            return;
        }

        CBThreadPoolExecutor.runOnNewSubThread(() -> {
            L.d("DAShortcutManager", "preload() start");
            preloading.set(true);
            long start = System.currentTimeMillis();
            List<ECP_P2C_PAGE_LIST_RESULT.Shortcut> shortcuts = getShortcuts(context);
            L.d("DAShortcutManager", "preload() cost:" + (System.currentTimeMillis() - start));

            ECP_P2C_PAGE_LIST_RESULT result = new ECP_P2C_PAGE_LIST_RESULT(context, shortcuts);

            // The send call's return value is only logged; a failed or skipped send is not retried
            // here.
            L.d("DAShortcutManager", "preload() sendPageList() ret: "
                    + PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(result));
            preloading.set(false);
        });
    }

    /**
     * Forwards the type to IconDataUtil to drop its cached icon.
     */
    public static void removeIcon(int type) {
        IconDataUtil.removeIconCache(type);
    }
}
