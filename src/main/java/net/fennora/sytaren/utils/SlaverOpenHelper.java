/*
 * Holds two gates. supportOpenManagerApp decides whether the phone-management screen may open by
 * checking, in order, the SDK config, the car link's mirroring support, split-mirror mode and
 * app-list support, then the recorded connection type or a live connection. checkFlavor matches a
 * numeric flavor code against the running app's package name, and for some codes the market
 * channel, and answers whether they belong together. Both only read shared singletons such as
 * PXCService, SplitMirrorManager and AppInfoManager.
 */
package net.fennora.sytaren.utils;

import android.text.TextUtils;

import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;

public class SlaverOpenHelper {

    /**
     * true： 支持手机管理界面
     * false: 不支持手机管理界面
     */
    public static boolean supportOpenManagerApp() {
        // Checks run in order and stop at the first failure; split-mirror mode blocks the screen
        // even when every other check passes.
        if (!KeyConfig.sdkConfig().supportThirdApp())
            return false; // host app功能是否开启?

        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportScreenMirroring())
            return false; // 协议是否支持手机投屏?

        if (SplitMirrorManager.getInstance().supportSplitMirror())
            return false; // 是否为分屏模式?

        // Either the car link or the local app-info manager reporting app support is enough.
        boolean isSupportApp = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportThirdPartyApp()
                || AppInfoManager.getInstance().isSupportApp();
        if (!isSupportApp)
            return false; // 协议是否支持手机应用列表?

        // The stored connection type falls back to STANDARD when nothing was recorded, so only a
        // saved NI value or a live connection opens the screen.
        if (ConnectType.NI.equals(ConnectType.convertType(
                SpUtil.getInt(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value())))
                || PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting())
            return true; // 易联 或已建立有线手机投屏?

        return false;
    }

    public static boolean checkFlavor(Integer flavorInt, String marketChannel) {
        L.d("SlaverOpenHelper", "checkFlavor flavorInt: " + flavorInt + " channel: " + marketChannel);
        // A missing flavor puts no limit on the package.
        if (flavorInt == null) {
            return true;
        }

        // 0x80000000 is the int literal Integer.MIN_VALUE; flavorInt is unboxed for this
        // comparison, and a match accepts any package.
        if (flavorInt == 0x80000000) {
            return true;
        }

        String packageName = AppUtil.getPackageName();
        // An empty package name fails every flavor except the two accepted above.
        if (packageName.length() == 0) {
            L.e("SlaverOpenHelper", "checkFlavor packageName is null");
            return false;
        }

        L.d("SlaverOpenHelper", String.format("checkFlavor() packageName:%s with flavor:0x%s",
                packageName, Integer.toHexString(flavorInt)));

        //QR Flavor直接返回true
        if ("net.fennora.sytaren.qr".equals(packageName)) {
            return true;
        }
        if (Config.isMotorTool()) {
            return true;
        }

        // Each case compares case-insensitively against one or more package names; a flavor with
        // no case falls through to false. Some codes share a target, e.g. 0 and 0x3 accept the
        // same package, as do 2 and 0x4.
        switch (flavorInt) {
            case 0: {
                String targetPkg = "net.fennora.sytaren";
                return targetPkg.equalsIgnoreCase(packageName);
            }
            // Flavor 1 tries four packages in turn; only the second also needs a channel check.
            case 1:
                String evnngTargetPkg1 = "com.cmcciot.lifanmoto";
                if (evnngTargetPkg1.equalsIgnoreCase(packageName)) {
                    return true;
                }

                // 渠道: 34803
                evnngTargetPkg1 = "com.pelsano.ranyoumotorcycle";
                // The channel must be "default" or "34803"; equals on the literal makes a null
                // channel fail, and the code moves on to the next candidate.
                if (evnngTargetPkg1.equalsIgnoreCase(packageName) && ("default".equals(marketChannel) || "34803".equals(marketChannel))) {
                    return true;
                }

                evnngTargetPkg1 = "net.fennora.sytaren.neutral";
                if (evnngTargetPkg1.equalsIgnoreCase(packageName)) {
                    return true;
                }

                // The last candidate decides the result directly.
                evnngTargetPkg1 = "net.fennora.sytaren.hzsc";
                return evnngTargetPkg1.equalsIgnoreCase(packageName);

            case 2: {
                String targetPkg2 = "net.fennora.sytaren.wws";
                return targetPkg2.equalsIgnoreCase(packageName);
            }
            case 0x10: {
                String targetPkg3 = "net.fennora.sytaren.gwm";
                return targetPkg3.equalsIgnoreCase(packageName);
            }
            case 0x11: {
                String targetPkg4 = "com.oraev.superora";
                return targetPkg4.equalsIgnoreCase(packageName);
            }
            case 0x3:
                String targetPkg6 = "net.fennora.sytaren";
                return targetPkg6.equalsIgnoreCase(packageName);
            case 0x4: {
                String targetPkg7 = "net.fennora.sytaren.wws";
                return targetPkg7.equalsIgnoreCase(packageName);
            }
            case 0x30: {
                String targetPkg7 = "net.fennora.sytaren.motofun";
                // This package passes only on one of five listed channels: "66660002" gives true,
                // "66660003" false. TextUtils.equals accepts a null channel, which simply fails.
                // Any other package is compared with the case's own target.
                if ("net.fennora.motofun.wws".equalsIgnoreCase(packageName)) {
                    if (TextUtils.equals(marketChannel, "66660005") || TextUtils.equals(marketChannel, "66660002")
                            || TextUtils.equals(marketChannel, "66660008") || TextUtils.equals(marketChannel, "66660011")
                            || TextUtils.equals(marketChannel, "66660014")) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return targetPkg7.equalsIgnoreCase(packageName);
                }
            }
            case 0x31: {
                String targetPkg7 = "net.fennora.motofun.wws";
                return targetPkg7.equalsIgnoreCase(packageName);
            }
            case 0x32: {
                String targetPkg7 = "com.pelsano.ranyoumotorcycle";
                // The first package needs channel "default" or "9975". Otherwise, including that
                // package on another channel such as "1234", the result is whether the package
                // equals the second target, which is false for it.
                if (targetPkg7.equalsIgnoreCase(packageName) && ("default".equals(marketChannel) || "9975".equals(marketChannel))) {
                    return true;
                } else {
                    String targetPkg8 = "net.fennora.sytaren.easyride";
                    return targetPkg8.equalsIgnoreCase(packageName);
                }
            }
            case 0x33: {
                String targetPkg8 = "net.fennora.easyride.wws";
                return targetPkg8.equalsIgnoreCase(packageName);
            }
            case 0x34: {
                String targetPkg8 = "net.fennora.sytaren.guangyang";
                return targetPkg8.equalsIgnoreCase(packageName);
            }
            case 0x13:
                String targetPkg9 = "net.easycon.sytaren.xiaoruipai";
                return targetPkg9.equalsIgnoreCase(packageName);
            case 0x14:
                String targetPkg10 = "com.mideto.android.edrivelight";
                return targetPkg10.equalsIgnoreCase(packageName);
            case 0x15:
                String targetPkg11 = "net.fennora.sytaren.neutral.dlna";
                return targetPkg11.equalsIgnoreCase(packageName);

            // From 0x10000 upward, each flavor maps to one external package, some also accepting
            // suffixed variants such as ".dev".
            case 0x10000:
                String targetPkg12 = "com.lxt.cfmoto";
                return targetPkg12.equalsIgnoreCase(packageName) || "com.lxt.cfmoto.dev".equalsIgnoreCase(packageName);
            case 0x10001:
                String targetPkg13 = "com.cfmoto";
                return targetPkg13.equalsIgnoreCase(packageName) || "com.cfmoto.dev".equalsIgnoreCase(packageName);
            case 0x10002:
                String targetPkg14 = "com.cmcciot.lifanmoto";
                return targetPkg14.equalsIgnoreCase(packageName);
            // Accepts on package alone, without the channel condition that flavor 1 and 0x32 put
            // on the same package.
            case 0x10003:
                String targetPkg15 = "com.pelsano.ranyoumotorcycle";
                return targetPkg15.equalsIgnoreCase(packageName);
            case 0x10004:
                String targetPkg16 = "com.cfmoto.cfmotointernational";
                return targetPkg16.equalsIgnoreCase(packageName);
            case 0x10005:
                String targetPkg17 = "com.cfmoto.zeeho";
                return targetPkg17.equalsIgnoreCase(packageName);
            case 0x10006: {
                String targetPkg18 = "com.caigetuxun.app.gugu";
                return targetPkg18.equalsIgnoreCase(packageName);
            }
            case 0x10007: {
                String targetPkg18 = "cn.com.changan.cvim";
                return targetPkg18.equalsIgnoreCase(packageName);
            }
            case 0x10008: {
                String targetPkg18 = "com.navinfo.gw";
                return targetPkg18.equalsIgnoreCase(packageName);
            }
            case 0x10009: {
                String targetPkg18 = "com.lifan.pfmoto";
                return targetPkg18.equalsIgnoreCase(packageName);
            }
            case 0x1000A: {
                String targetPkg18 = "com.gwm.motorcycle";
                return targetPkg18.equalsIgnoreCase(packageName);
            }
            case 0x1000B: {
                String targetPkg18 = "com.haojin.liebian";
                return targetPkg18.equalsIgnoreCase(packageName);
            }
            case 0x1000C: {
                String targetPkg19 = "com.saicmaxus.maxuslife";
                return targetPkg19.equalsIgnoreCase(packageName);
            }
            case 0x1000D: {
                String targetPkg20 = "com.jac.superapp.jhpk";
                return targetPkg20.equalsIgnoreCase(packageName);
            }
            case 0x1000E: {
                String targetPkg21 = "com.yadea.smartmotoen";
                return targetPkg21.equalsIgnoreCase(packageName);
            }
            case 0x1000F: {
                String targetPkg21 = "com.baicorv.yueyequan_link";
                return targetPkg21.equalsIgnoreCase(packageName);
            }

            case 0x10010: {
                String targetPkg21 = "com.bjev.arcfox";
                return targetPkg21.equalsIgnoreCase(packageName);
            }
            case 0x10011: {
                String targetPkg21 = "com.segway.orv";
                return targetPkg21.equalsIgnoreCase(packageName);
            }
            case 0x10012: {
                String targetPkg21 = "com.jczy.cyclone";
                return targetPkg21.equalsIgnoreCase(packageName);
            }
            case 0x10013: {
                String targetPkg21 = "com.zhiche.kovemoto";
                return targetPkg21.equalsIgnoreCase(packageName);
            }
            case 0x10014: {
                String targetPkg21 = "com.jczy.senlan";
                return targetPkg21.equalsIgnoreCase(packageName);
            }

            case 0x10015: {
                String targetPkg21 = "com.bitech.automotive.teslarear";
                return targetPkg21.equalsIgnoreCase(packageName);
            }
            case 0x10016: {
                String targetPkg21 = "com.tayo.msbox";
                return targetPkg21.equalsIgnoreCase(packageName);
            }
            case 0x10017:
                String targetPkg22 = "com.sunao.qm.qm_android";
                return targetPkg22.equalsIgnoreCase(packageName);
            case 0x10018:
                String targetPkg23 = "com.jac.superapp.rfswc";
                return targetPkg23.equalsIgnoreCase(packageName);
            case 0x10019:
                String targetPkg24 = "tayo.com.ZontesIntelligence";
                return targetPkg24.equalsIgnoreCase(packageName);

            // Accepts the base package plus its ".pre", ".test" and ".dev" variants; codes 0x1001A
            // to 0x1001F have no case and end as false.
            case 0x10020: {
                String evnngTargetPkgX = "com.gac.nioapp";
                return evnngTargetPkgX.equalsIgnoreCase(packageName) || "com.gac.nioapp.pre".equalsIgnoreCase(packageName) || "com.gac.nioapp.test".equalsIgnoreCase(packageName) || "com.gac.nioapp.dev".equalsIgnoreCase(packageName);
            }
            case 0x10021: {
                String targetPkg25 = "com.benda.motor";
                return targetPkg25.equalsIgnoreCase(packageName);
            }
            case 0x10022:
                String targetPkg26 = "com.txj.sqzx";
                return targetPkg26.equalsIgnoreCase(packageName);

            // The empty default leaves the switch, so unmatched flavors reach the final return
            // false.
            default:
        }
        return false;
    }
}
