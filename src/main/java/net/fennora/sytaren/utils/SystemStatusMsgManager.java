/*
 * Turns status-bar notifications from WeChat, QQ and the listed SMS apps into SystemStatusMsgInfo
 * beans and sends them to the car over a BLE bridge or PXC, or posts them on EventBus for the UI.
 * buildMsgInfo reads title and text from the notification extras, strips per-app count prefixes or
 * suffixes, sets a type for WeChat messages, and returns null when extras or text are missing.
 * sendMsgToCar drops app kinds the car has not enabled through setSupportBleMsgType and shortens
 * long content by display width with getSubString. Other helpers check or request
 * notification-listener access and map package names to labels, icons and background drawables.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.BleRespBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.SystemStatusMsgInfo;
import net.fennora.sytaren.im.constants.MsgTypeEnum;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PHONE_NOTIFICATION_MESSAGE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.greenrobot.eventbus.EventBus;

public class SystemStatusMsgManager {

    /**
     * Created lazily by getInstance.
     */
    public static SystemStatusMsgManager instance;

    //短信的应用的包名
    private static final List<String> messagePackages = Arrays.asList(
            "com.android.mms",
            "com.android.mms.service",
            "com.samsung.android.messaging",
            "com.google.android.apps.messaging",
            "com.hihonor.mms"
    );

    /**
     * All three flags start false, so sendMsgToCar drops WeChat, QQ and SMS messages until
     * setSupportBleMsgType enables them.
     */
    private boolean wxSupported = false;

    private boolean qqSupported = false;

    private boolean sysMsgSupported = false;

    /**
     * Arguments come in the order SMS, QQ, WeChat.
     */
    public void setSupportBleMsgType(boolean smsFlag, boolean qqFlag, boolean wxFlag) {
        sysMsgSupported = smsFlag;
        qqSupported = qqFlag;
        wxSupported = wxFlag;
    }

    /**
     * Returns null when extras are missing or no text is found. Otherwise the title defaults to ""
     * and appName may be null if the package lookup fails.
     */
    private SystemStatusMsgInfo buildMsgInfo(StatusBarNotification sbn) {
        SystemStatusMsgInfo bean = new SystemStatusMsgInfo();
        Bundle extras = sbn.getNotification().extras;
        if (extras == null) {
            String tag = "notification extras is null";
            L.w("SystemStatusMsgManager", tag);
            return null;
        }
        String appName = getAppName(sbn.getPackageName());
        String name = extras.getString(Notification.EXTRA_TITLE) == null ? "" : extras.getString(Notification.EXTRA_TITLE);
        String text = extras.getString(Notification.EXTRA_TEXT) != null ? new SpannableString(extras.getString(Notification.EXTRA_TEXT)).toString() : null;
        // Bundle.getString returns null when the stored value is a CharSequence that is not a
        // String, so this loop reads the raw EXTRA_TEXT object and converts it instead.
        if (TextUtils.isEmpty(text)) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    if (key.equals(Notification.EXTRA_TEXT)) {
                        text = new SpannableString((CharSequence) value).toString();
                        L.d("SystemStatusMsgManager", String.format("%s %s (%s)", key,
                                value.toString(), value.getClass().getName()));
                    }
                }
            }
        }
        if (TextUtils.isEmpty(text)) {
            String tag = "notification content is null";
            L.w("SystemStatusMsgManager", tag);
            return null;
        }
        // Newlines are removed so the patterns below, whose "." does not cross line breaks, can
        // match the whole text.
        text = text.replaceAll("\n", "");
        L.w("SystemStatusMsgManager", "getMessageBean @name:" + name + " @text:" + text);
        //微信红包正则
        String weChatPacketRegex = "^[\\s\\S]*\\[微信红包\\](.*)$";
        // Matches text that contains "[微信红包]" anywhere and captures whatever follows it.
        Pattern weChatPacketPattern = Pattern.compile(weChatPacketRegex);
        Matcher weChatPacketMatcher = weChatPacketPattern.matcher(text);

        //微信文本消息正则
        String messageCountRegex = "^(\\[[0-9]+条\\]){1}.*$";
        // Matches text that begins with a bracketed count such as "[3条]".
        Pattern messageCountPattern = Pattern.compile(messageCountRegex);
        Matcher messageCountMatcher = messageCountPattern.matcher(text);

        //QQ消息新消息数目
        String messageNumRegex = "(\\([0-9]+条新消息\\)){1}.*$";
        // Applied to the title, not the text, and used with find, so the "(n条新消息)" suffix can sit
        // after any prefix.
        Pattern messageNumPattern = Pattern.compile(messageNumRegex);
        Matcher messageNumMatcher = messageNumPattern.matcher(name);

        //短信消息数目
        String messageSmsRegex = "^(\\[[0-9]+ 条\\]){1}.*$";
        // SMS variant with a space before 条, such as "[2 条]".
        Pattern messageSmsPattern = Pattern.compile(messageSmsRegex);
        Matcher messageSmsMatcher = messageSmsPattern.matcher(text);

        // The base fields are set here; the WeChat, QQ and SMS branches below overwrite content or
        // title.
        bean.setAppName(appName);
        bean.setTitle(name);
        bean.setContent(text);
        bean.setPackageName(sbn.getPackageName());
        if (TextUtils.equals(sbn.getPackageName(), "com.tencent.mm")) {
            // "Tom: [微信红包]abc" becomes content "[微信红包]abc" with the money type, so the sender
            // prefix is removed.
            if (weChatPacketMatcher.matches()) {
                bean.type = MsgTypeEnum.MSG_RECEIVE_TYPE_MONEY;
                text = "[微信红包]" + weChatPacketMatcher.group(1);
                bean.content = text;
            } else if (text.endsWith("[语音]")) {
                bean.type = MsgTypeEnum.MSG_RECEIVE_TYPE_VOICE;
                text = "[语音消息]";
                bean.content = text;
            }else{
                //微信消息可能会前带有个数的字符
                if (messageCountMatcher.matches()) {
                    // For "[3条]Tom: hi" the group "[3条]" is removed, leaving "Tom: hi". replace
                    // removes every occurrence of the group, not only the leading one.
                    String group;
                    if ((group = messageCountMatcher.group(1)) != null && text.startsWith(group)) {
                        if ((group = messageCountMatcher.group(1)) != null) {
                            text = text.replace(group, "");
                        }
                    }
                }
                //内容可能带有"联系人:"前缀，需要去除
                String[] split = text.split(":");
                // Continuing the example, split gives "Tom", which equals the title, so "Tom:" is
                // removed and trim leaves "hi". A prefix that differs from the title stays in
                // place.
                if (split != null && split.length > 0) {
                    if (name.equals(split[0])) {
                        text = text.replace(name + ":", "");
                    }
                    L.w("SystemStatusMsgManager", "getMessageBean wx split @name:" + name + " @text:" + text);
                }
                bean.content = text.trim();
                // Any other WeChat text gets the text type; beans from other packages keep the
                // bean's default type.
                bean.type = MsgTypeEnum.MSG_RECEIVE_TYPE_TEXT;
            }
        }

        //QQ消息标题可能出现(n条新消息)的后缀
        if (TextUtils.equals(sbn.getPackageName(), "com.tencent.mobileqq")) {
            if (messageNumMatcher.find()) {
                String group;
                // "Tom(2条新消息)" becomes "Tom"; the suffix is only removed when the title ends with
                // it.
                if ((group = messageNumMatcher.group(1)) != null && name.endsWith(group)) {
                    name = name.replace(group, "");
                    L.w("SystemStatusMsgManager", "getMessageBean qq replace name @name:" + name + " @text:" + text);
                    bean.title = name;
                }
            }
        }

        String pkgName = sbn.getPackageName();
        if (messagePackages.contains(pkgName)) {
            // "[2 条]hello" becomes "hello". Here text is still the newline-stripped original,
            // because the WeChat branch did not run.
            if (messageSmsMatcher.matches()) {
                String group = messageSmsMatcher.group(1);
                if (group != null && text.startsWith(group)) {
                    if ((group = messageSmsMatcher.group(1)) != null) {
                        text = text.replace(group, "");
                        bean.content = text.trim();
                    }
                    L.w("SystemStatusMsgManager", "getMessageBean sys replace text @name:" + name + " @text:" + text);
                }
            }
        }

        return bean;
    }

    // 只监听特定package的信息
    public boolean isNeededType(String pkg) {
        // True for WeChat, QQ and any listed SMS package; a null package gives false.
        return TextUtils.equals(pkg, "com.tencent.mm"/*微信*/) ||
                TextUtils.equals(pkg, "com.tencent.mobileqq"/*QQ*/) ||
                messagePackages.contains(pkg)/*短信*/;
    }

    /**
     * Each kind is checked against its flag. A package outside the three groups passes with an
     * empty type string.
     */
    public void sendMsgToCar(StatusBarNotification sbn) {
        SystemStatusMsgInfo systemStatusMsgInfo = buildMsgInfo(sbn);
        if(systemStatusMsgInfo!=null) {
            String bleMsgType = "";
            if (TextUtils.equals(systemStatusMsgInfo.getPackageName(), "com.tencent.mm"/*微信*/)) {
                bleMsgType = "微信";
                if(!wxSupported) {
                    L.e("SystemStatusMsgManager","sendMsgToCar:  not support wx");
                    return;
                }
            }
            if (TextUtils.equals(systemStatusMsgInfo.getPackageName(), "com.tencent.mobileqq"/*QQ*/)) {
                bleMsgType = "QQ";
                if(!qqSupported) {
                    L.e("SystemStatusMsgManager","sendMsgToCar:  not support QQ");
                    return;
                }
            }
            String pkgName = systemStatusMsgInfo.getPackageName();
            if(messagePackages.contains(pkgName)) {
                bleMsgType = "短信";
                if(!sysMsgSupported) {
                    L.e("SystemStatusMsgManager","sendMsgToCar:  not support sys");
                    return;
                }
            }

            String content = systemStatusMsgInfo.content;
            String packet = TextUtils.isEmpty(content) ? "" : content;
            L.d("SystemStatusMsgManager", "packet.length() == " + packet.length());
            // The limit counts chars: 45 ASCII chars become the first 40 plus "..", but 30 Chinese
            // chars are sent whole even though their width is 60.
            if (packet.length() > 40) {
                String descContent = getSubString(packet, 40) + "..";
                packet = descContent;
            }
            L.d("SystemStatusMsgManager", "packet ===   " + packet);

            BleRespBridge.getImpl().sendAppMessage(systemStatusMsgInfo.getPackageName() ,bleMsgType, systemStatusMsgInfo.title, packet);
        }
    }

    /**
     * Double-checked lazy creation.
     */
    public static SystemStatusMsgManager getInstance() {
        if (instance == null) {
            synchronized (SystemStatusMsgManager.class) {
                if (instance == null) {
                    instance = new SystemStatusMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads "enabled_notification_listeners", a colon-separated list of flattened component names,
     * and returns true if any entry's package equals this app's. Entries that do not parse are
     * skipped, and a null or empty setting gives false.
     */
    public static boolean isPermissionEnabled() {

        Context context = MainApplication.getInstance();
        String pkgName = context.getPackageName();
        // 先判断有木有开启 “使用通知“权限  原理:读取系统使用通知
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries the settings action first. If no activity handles it, falls back to an explicit
     * settings component with a fragment extra. Returns false only when both attempts fail.
     */
    public boolean applyPermission(Context context){
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                L.e("SystemStatusMsgManager", e);
            }
        }
        return false;
    }

    /**
     * 把drawable转为bitmap
     */
    public Bitmap drawableToBitmap(Drawable drawable)// drawable 转换成bitmap
    {
        // Intrinsic sizes are used as they are; a drawable reporting -1 makes createBitmap throw.
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565 at 2 bytes per pixel, and others get ARGB_8888 to keep
        // alpha.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;        // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * 通过包名获取该应用icon
     */
    public Bitmap getAppIcon(String packname) {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        ApplicationInfo info;
        try {
            // Returns null when the package is not found.
            info = pm.getApplicationInfo(packname, 0);
            Drawable drawble = info.loadIcon(pm);
            Bitmap bitmap = drawableToBitmap(drawble);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("SystemStatusMsgManager", e);
            return null;
        }
    }


    /**
     * 通过包名获取该应用应用名
     */
    public String getAppName(String packname){
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        try {
            // Returns null when the package is not found, and buildMsgInfo stores that null as the
            // app name.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packname, 0);
            return applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            L.e("SystemStatusMsgManager", e);
            return null;
        }
    }


    public int getBgImg(String packageName) {
        // Unknown packages also get the generic message background, so the SMS branch does not
        // change the result.
        int bgId = R.drawable.bg_virtual_message;
        if (TextUtils.equals(packageName, "com.tencent.mm"/*微信*/)) {
            bgId = R.drawable.bg_virtual_wechat;
        } else if (TextUtils.equals(packageName, "com.tencent.mobileqq"/*QQ*/)) {
            bgId = R.drawable.bg_virtual_qq;
        } else if (messagePackages.contains(packageName)) {
            bgId = R.drawable.bg_virtual_message;
        }
        return bgId;
    }

    public int getCircleBgImg(String packageName) {
        // Same mapping as getBgImg, using the round pop-up drawables.
        int bgId = R.drawable.navigating_pop_message;
        if (TextUtils.equals(packageName, "com.tencent.mm"/*微信*/)) {
            bgId = R.drawable.navigating_pop_wechat;
        } else if (TextUtils.equals(packageName, "com.tencent.mobileqq"/*QQ*/)) {
            bgId = R.drawable.navigating_pop_qq;
        } else if (messagePackages.contains(packageName)) {
            bgId = R.drawable.navigating_pop_message;
        }
        return bgId;
    }

    /**
     * 根据长度截取字符串
     */
    public String getSubString(String str, int length) {
        // Chars above 256 count as width 2 and others as 1. Returns the prefix whose width reaches
        // exactly length, and leaves out a wide char that would overshoot by one. With length 4,
        // "ab中文" gives "ab中" (widths 1, 2, 4) and "abc中" gives "abc" (widths 1, 2, 3, 5). Strings
        // with fewer than length chars are returned whole, and length 0 gives "".
        char[] chArr = str.toCharArray();//把原字符串转成char[]数组
        if (chArr.length < length) {//判断原字符串的长度是否小于指定长度length，如果小于则返回原字符串
            return str;
        }
        int len = 0;//已累计的长度，双字节字符计为2
        for (int index = 0; index < chArr.length; index++) {
            int charWidth;//当前字符的长度
            if ((int) chArr[index] > 256)//判断字符编码是否大于256，若大于256则为双字节字符
            {
                len += 2;
                charWidth = 2;
            } else {
                len++;
                charWidth = 1;
            }
            if (len == length) {//判断原字符串长度截取至length时是否符合要求
                return str.substring(0, index + 1);
            } else if (len == length + 1 && charWidth == 2)//双字节字符超出length时不包含该字符
            {
                return str.substring(0, index);
            }
        }
        return "";
    }

    /**
     * Is the notification listener service enabled and applicable to the current icon?
     * 判断用户是否打开通知使用权限，部分Android版本上，可以进入 Settings -> Apps -> Special access -> Notification access 查看
     *
     * @param context context
     * @return true if enabled
     */
    public boolean notificationListenerEnable(Context context) {
        String packageName = context.getPackageName();
        String allNames = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (allNames != null) {
            // A plain substring test on the raw setting, unlike isPermissionEnabled, which
            // compares parsed package names.
            return allNames.contains(packageName);
        }
        return false;
    }

    public void senMsgByPxc(StatusBarNotification sbn) {
        // Nothing is sent when buildMsgInfo returns null. Otherwise the icon is loaded again from
        // the package, and the current time is formatted as the timestamp.
        SystemStatusMsgInfo systemStatusMsgInfo = buildMsgInfo(sbn);
        if(systemStatusMsgInfo!=null) {
            Application app = MainApplication.getInstance();
            PXCForCar pxcForCar = PXCService.getInstance(app).getPXCForCar();
            ECP_P2C_PHONE_NOTIFICATION_MESSAGE message = new ECP_P2C_PHONE_NOTIFICATION_MESSAGE(app);
            ECP_P2C_PHONE_NOTIFICATION_MESSAGE.NotifyInfo notifyInfo = new ECP_P2C_PHONE_NOTIFICATION_MESSAGE.NotifyInfo();
            notifyInfo.setIcon(getAppIcon(sbn.getPackageName()));
            notifyInfo.setTitle(systemStatusMsgInfo.getTitle());
            notifyInfo.setAppName(systemStatusMsgInfo.getAppName());
            notifyInfo.setContext(systemStatusMsgInfo.getContent());
            notifyInfo.setDateTime(TimeUtils.formatTime(System.currentTimeMillis()));
            L.d("SystemStatusMsgManager", "notifyInfo : " + notifyInfo.toString());
            message.setNotifyInfo(notifyInfo);
            pxcForCar.addSendCmdIfConnected(message);
        }
    }

    public void sendMsgToView(StatusBarNotification sbn) {
        SystemStatusMsgInfo systemStatusMsgInfo = buildMsgInfo(sbn);
        // Posts even when buildMsgInfo returns null, so SYSTEM_STATUS_MSG subscribers can receive
        // a null payload.
        EventBus.getDefault().post(new EventCenter<>(EventCenter.SYSTEM_STATUS_MSG, systemStatusMsgInfo));
    }
}
