/*
 * Receives push SDK callbacks and turns them into in-app reactions. Pass-through data is parsed as
 * JSON, and the two vehicle-share-cancel types post a refresh H5Event on EventBus and send a
 * feedback receipt. When the app is in the foreground, an arriving notification either opens a
 * dialog on the top activity's UI thread (system exit notices and all vehicle messages) or posts
 * NewMessageArrive. On a click, getSkipUrl picks a target route and skipWithUrl either starts it
 * in the running app or launches the app with it. The class keeps no mutable state; every callback
 * works only from its arguments.
 */
package com.pelsano.ranyoumotorcycle.services

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewMessageArrive
import com.pelsano.ranyoumotorcycle.ui.MainActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.start.SplashActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.UserDateHelper
import com.pelsano.ranyoumotorcycle.utils.WebUtils

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * GT个推接收消息服务
 * */
class GtIntentService : GTIntentService() {

    private val TAG = "GT-PUSH"

    //收到个推 cid
    override fun onReceiveClientId(context: Context?, clientid: String?) {
        // The client id is only logged, not stored or passed on.
        LogUtils.d(TAG, "Gs个推Id:$clientid")
    }

    //解析透传推送信息
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage) {
        // The payload is decoded as UTF-8 here for the log, and decoded again below for parsing.
        LogUtils.d(TAG,"onReceiveMessageData = " + String(msg.payload!!, Charsets.UTF_8))
        // An empty payload ends handling, so nothing is refreshed or acknowledged.
        if (msg.payload.isEmpty()) return
        // Malformed JSON returns without handling; a missing "msgType" reads as an empty string.
        val json = runCatching { JSONObject(String(msg.payload, Charsets.UTF_8)) }.getOrNull() ?: return
        // Only the two share-cancel types trigger work, and every other msgType is dropped without
        // a log.
        val msgType = json.optString("msgType")
        //车辆共享取消的通知:
        if (msgType == Constants.MOTOR_CANCEL_SHARE || msgType == Constants.MOTOR_CANCEL_SHARE_BY) {
            //刷新车辆列表
            postRefreshMotorMsg()
            //上报透传消息回执
            pushGtClick(context, msg.taskId,msg.messageId)
        }
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        // Command results are only logged.
        LogUtils.d(TAG, "onReceiveCommandResult=$cmdMessage")
    }

    //收到通知的回调：app在前台时，下线通知和车辆消息弹框提示，其余消息直接更新红点
    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage?) {
        LogUtils.d(
            TAG, "onNotificationMessageClicked -> " +
                "appid = " + message?.appid +
                "\ntaskid = " + message?.taskId +
                "\nmessageid = " + message?.messageId +
                "\ncid = " + message?.clientId +
                "\ncontent = " + message?.content +
                "\ntitle = " + message?.title +
                "\nurl = " + message?.url +
                "\nintentUri = " + message?.intentUri +
                "\npayload = " + message?.payload
        )

        // A missing mainType or msgType key makes getString throw, and a non-numeric value makes
        // toInt throw. Either lands in the catch below, which only logs, so no dialog appears and
        // no NewMessageArrive is posted.
        try {
            //拿到消息的type
            if (!message?.payload.isNullOrEmpty()) {
                val json = JSONObject(message?.payload)
                // getString also returns JSON numbers as text, so "12" and 12 both parse to 12.
                val mainType = json.getString("mainType").toInt()
                val msgType = json.getString("msgType").toInt()
                //只在app前台时处理
                if (AppUtils.isAppForeground()) {
                    // && binds tighter than ||, so this reads (system and exit notice) or vehicle.
                    // A system message with any other msgType falls to the else branch.
                    if (mainType == Constants.MESSAGE_MAIN_TYPE_SYSTEM && msgType == Constants.SYSTEM_TYPE_EXIT
                        || mainType == Constants.MESSAGE_MAIN_TYPE_MOTOR) {
                        //需要弹框提示
                        LogUtils.d("收到通知，需要弹框提示")
                        val acty = ActivityUtils.getTopActivity()
                        // With no top activity the callback returns without posting
                        // NewMessageArrive either.
                        if (acty == null) return
                        //在ui线程弹框提示
                        acty.runOnUiThread {
                            // Dialogs must be created on the main thread, so runOnUiThread runs
                            // the block at once if already there and otherwise posts it to the
                            // main thread.
                            showDialog(
                                mainType,
                                msgType,
                                message?.content.toString(),
                                acty
                            )
                        }
                    } else {
                        //没有弹框
                        EventBus.getDefault().post(NewMessageArrive())
                    }

                    // The app is in the foreground and the payload is not empty, and the method
                    // returns either way. In the background with a non-empty payload, nothing
                    // reaches the app.
                    return
                }
            } else {
                // A null or empty payload always posts NewMessageArrive, whether or not the app is
                // in the foreground.
                EventBus.getDefault().post(NewMessageArrive())
            }
        } catch (e: Throwable) {
            LogUtils.d("收到通知，notificationExtras解析出错：${e.message}")
        }
    }

    //点击通知消息处理-跳转
    override fun onNotificationMessageClicked(
        context: Context?,
        message: GTNotificationMessage?
    ) {
        LogUtils.d(
            TAG, "onNotificationMessageClicked -> " +
                "appid = " + message?.appid +
                "\ntaskid = " + message?.taskId +
                "\nmessageid = " + message?.messageId +
                "\ncid = " + message?.clientId +
                "\ncontent = " + message?.content +
                "\ntitle = " + message?.title +
                "\nurl = " + message?.url +
                "\nintentUri = " + message?.intentUri +
                "\npayload = " + message?.payload
        )
        // A null message is logged above and otherwise ignored.
        if (message==null) return

        // getSkipUrl parses the payload with no catch of its own, and none exists here. A payload
        // that is not JSON, or that lacks mainType or msgType, throws out of this callback and
        // nothing is opened.
        val url = getSkipUrl(message)
        skipWithUrl(message, url)
    }

    /**
     * 获取推送消息跳转url
     * 优先级：payload>message.intentUri>message.url
     * http链接包装为内部网页跳转链接
     * */
    private fun getSkipUrl(msg: GTNotificationMessage): String {
        // Payload wins over intentUri, which wins over url; a payload without a "url" key reads
        // it as an empty string.
        var url: String? = if (!msg.payload.isNullOrEmpty()) {
            val json = JSONObject(msg.payload)
            // msgType is read before mainType, and both keys must be present.
            val msgType = json.getString("msgType").toInt()
            val mainType = json.getString("mainType").toInt()
            val deepLink = json.optString("url").toString()
            // When a payload exists, the mainType route table decides, and the payload's url is
            // used only for a mainType outside the four known ones.
            getNotificationTargetUri(mainType, msgType, deepLink)
        } else {
            // intentUri is used only when non-empty; otherwise url is returned as it is, even if
            // null or empty.
            if (!msg.intentUri.isNullOrEmpty()) {
                msg.intentUri
            } else msg.url
        }
        if (url != null && url.startsWith("http")) {
            url = "qjmotor://motorcycle/comWebview?url=$url"
        }
        LogUtils.d("需要跳转的连接:$url")
        // Returns an empty string if there is no payload and both intentUri and url are null.
        return url ?: ""
    }

    /**
     * 根据跳转连接进行跳转
     * */
    private fun skipWithUrl(msg: GTNotificationMessage, url: String?) {
        // A null or empty url, such as the "" fallback from getSkipUrl, means only bringing the
        // app up.
        if (!url.isNullOrEmpty()) {
            // The app counts as running only if MainActivity is also in the activity stack; a
            // running process without it takes the launchApp path, which is passed the url.
            if (AppUtils.isAppRunning(msg.pkgName) && ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
                LogUtils.d("MainActivity正在运行")
                //App已经在后台运行。直接跳转
                ActivityUtils.startActivity(WebUtils.getSkipIntent(url))
            } else {
                LogUtils.d("App没有正在运行")
                //App没有正在运行。需要启动app+跳转
                AppUtils.launchApp(msg.pkgName, url)
            }
        } else {
            //无需跳转,只打开App
            if (AppUtils.isAppRunning(msg.pkgName) && ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
                //App已经在后台运行。不需要跳转
            } else {
                //App没有正在运行。
                AppUtils.launchApp(msg.pkgName)
            }
        }
    }

    /**
     * 上报消息展示回执
     * */
    private fun pushGtShow(context: Context?, taskId: String,messageId: String): Boolean {
        // Differs from pushGtClick only in the feedback code passed, and it returns the SDK call's
        // Boolean unchanged.
        return PushManager.getInstance()
            .sendFeedbackMessage(context, taskId, messageId, 60001)
    }

    /**
     * 上报消息点击回执
     * */
    private fun pushGtClick(context: Context?, taskId: String,messageId: String): Boolean {
        // Called from onReceiveMessageData for share-cancel messages, where the Boolean result is
        // ignored.
        return PushManager.getInstance()
            .sendFeedbackMessage(context, taskId, messageId, 60002)
    }

    /**
     * 收到通知时，弹框提示用户
     * */
    fun showDialog(mainType: Int, msgType: Int, content: String, activity: Activity?) {
        // A null activity makes the whole call do nothing.
        if (activity != null) {
            // Only system exit notices and vehicle messages produce a dialog; the interaction and
            // follow branches are empty.
            if (mainType == Constants.MESSAGE_MAIN_TYPE_SYSTEM) {
                //系统通知
                if (msgType == Constants.SYSTEM_TYPE_EXIT) {
                    //下线通知
                    val topAty = ActivityUtils.getTopActivity().javaClass.name
                    // The test runs on the top activity's fully qualified class name and is
                    // case-sensitive, so it matches through a lowercase "login" anywhere in the
                    // package or class name.
                    if (topAty.contains("login")) {
                        //已经在登录界面了就不弹框了
                        return
                    }
                    // Confirming the dialog clears the local user data through
                    // UserDateHelper.exitLogin on the same activity.
                    DialogUtils.noticeUserDialog(activity, "下线通知", content, "确定", "") {
                        //确认返回  清空本地用户信息
                        UserDateHelper.exitLogin(activity)
                    }
                }

            } else if (mainType == Constants.MESSAGE_MAIN_TYPE_INTERACT) {
                //互动通知

            } else if (mainType == Constants.MESSAGE_MAIN_TYPE_MOTOR) {
                //车辆通知
                showMotorDialog(msgType, content, activity)
            } else if (mainType == Constants.MESSAGE_MAIN_TYPE_FANS) {
                //关注通知
            }

        }
    }

    /**
     * 车辆相关消息提示
     * */
    private fun showMotorDialog(msgType: Int, content: String, activity: Activity) {
        // Three vehicle msgTypes get their own titles (vibration, collision and geofence), and any
        // other value gets the generic vehicle-reminder title.
        val logoText = when (msgType) {
            Constants.MOTOR_TYPE_SHAKE -> {
                "震动提醒"
            }

            Constants.MOTOR_TYPE_KNOCK -> {
                "碰撞提醒"
            }

            Constants.MOTOR_TYPE_FENCE -> {
                "电子围栏"
            }

            else -> {
                "车辆提醒"
            }
        }
        // Tapping the dialog's action opens the vehicle message H5 page in ComWebActivity.
        DialogUtils.noticeMotorMsgDialog(activity, logoText, content) {
            //消息-车辆消息页面
            ComWebActivity.start(activity, H5Config.msg_Motor)
        }
    }

    /**
     * 发送通知，需要 "android.permission.POST_NOTIFICATIONS" 通知权限
     * */
    private fun sendNotification(context: Context, message: GTNotificationMessage) {
        try {
            // The JSON is read from message.content, not from the payload. It needs the msgType,
            // mainType and deepLink keys, or the catch logs and nothing is posted.
            val json = JSONObject(message.content)
            val msgType = json.getString("msgType").toInt()
            val mainType = json.getString("mainType").toInt()
            val deepLink = json.getString("deepLink").toString()

            //创建通知渠道
            createNotificationChannel(context, msgType)
            // The channel is created just above with the same getChannelId(msgType) id, so the
            // builder always points at a registered channel.
            val notificationBuilder =
                NotificationCompat.Builder(context, getChannelId(msgType))

            val intent = Intent(context, SplashActivity::class.java)
            intent.apply {
                // NEW_TASK is required to start an activity from a non-activity context, and
                // CLEAR_TASK makes the splash screen the root of a fresh task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val uri = getNotificationTargetUri(mainType, msgType, deepLink)
            LogUtils.d("需要跳转的连接:${uri}")
            // SplashActivity receives the resolved route in the "targetSchemeUrl" extra.
            intent.putExtra("targetSchemeUrl", uri)

            // Android 12 (S) and later require an explicit mutability flag, so FLAG_IMMUTABLE is
            // used there. Older versions get FLAG_UPDATE_CURRENT, which replaces the extras of a
            // matching existing PendingIntent.
            val targetSchemeUrl = when (Build.VERSION.SDK_INT) {
                in Build.VERSION_CODES.S..Int.MAX_VALUE -> {
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                }

                else -> {
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            }

            notificationBuilder.apply {
                setContentTitle(message.title)
                setContentText(message.content)
                setSmallIcon(R.mipmap.icon_launcher)
                setContentIntent(targetSchemeUrl)

                setShowWhen(true)
                setWhen(TimeUtils.getNowMills())
                setAutoCancel(true)
                // PUBLIC shows the full content on the lock screen, and PRIORITY_HIGH governs
                // heads-up display on devices older than O, where channels do not exist.
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                priority = NotificationCompat.PRIORITY_HIGH
            }

            //没有通知权限时不发送
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Without the permission the notification is built and then dropped silently.
                return
            }
            // The numeric taskId is the notification id, so a repeated taskId replaces the earlier
            // notification. A non-numeric taskId throws NumberFormatException and ends in the
            // catch below.
            NotificationManagerCompat.from(context)
                .notify(message.taskId.toInt(), notificationBuilder.build())

        } catch (e: Throwable) {
            LogUtils.d("收到通知，notificationExtras解析出错：${e.message}")
        }
    }

    /**
     * 创建通知渠道
     * 注意：如果已创建过渠道，更新渠道重要程度，需要先删除该渠道，再重新创建该渠道。
     * */
    private fun createNotificationChannel(context: Context, msgType: Int) {
        val channel = NotificationChannel(
            getChannelId(msgType),
            getChannelName(msgType),
            NotificationManager.IMPORTANCE_HIGH
        )
        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun getChannelId(msgType: Int): String {
        // The argument is compared with the MESSAGE_MAIN_TYPE constants, and any value matching
        // none of them maps to "default".
        return if (msgType == Constants.MESSAGE_MAIN_TYPE_SYSTEM) {
            "system"
        } else if (msgType == Constants.MESSAGE_MAIN_TYPE_INTERACT) {
            "interact"
        } else if (msgType == Constants.MESSAGE_MAIN_TYPE_MOTOR) {
            "motor"
        } else if (msgType == Constants.MESSAGE_MAIN_TYPE_FANS) {
            "fans"
        } else "default"
    }

    private fun getChannelName(msgType: Int): String {
        // Uses the same comparison order as getChannelId, so each channel id always pairs with the
        // same channel name.
        return if (msgType == Constants.MESSAGE_MAIN_TYPE_SYSTEM) {
            "系统消息"
        } else if (msgType == Constants.MESSAGE_MAIN_TYPE_INTERACT) {
            "互动消息"
        } else if (msgType == Constants.MESSAGE_MAIN_TYPE_MOTOR) {
            "车辆消息"
        } else if (msgType == Constants.MESSAGE_MAIN_TYPE_FANS) {
            "关注消息"
        } else "其他消息"
    }

    /**
     * 根据1+2级业务分类，返回业务需要跳转的链接
     * */
    private fun getNotificationTargetUri(mainType: Int, msgType: Int, deepLink: String): String {
        //H5场景：qjmotor://motorcycle/comWebview?url=xxxxxx
        return if (mainType == Constants.MESSAGE_MAIN_TYPE_SYSTEM) {
            //系统消息
            if (msgType == Constants.SYSTEM_TYPE_EXIT) {
                "qjmotor://motorcycle/login"
            } else "qjmotor://motorcycle/comWebview?url=${H5Config.msg_System}"
        } else if (mainType == Constants.MESSAGE_MAIN_TYPE_INTERACT) {
            //互动消息
            "qjmotor://motorcycle/msgInteract"  //不需要传url
        } else if (mainType == Constants.MESSAGE_MAIN_TYPE_MOTOR) {
            //车辆消息
            "qjmotor://motorcycle/comWebview?url=${H5Config.msg_Motor}"
        } else if (mainType == Constants.MESSAGE_MAIN_TYPE_FANS) {
            //关注消息
            "qjmotor://motorcycle/msgFans"
        } else deepLink
    }

    /**
     * 通知车辆信息列表刷新
     * */
    private fun postRefreshMotorMsg() {
        // The event carries the name "refreshMotor" and an empty parameter map. Each H5Event
        // subscriber on the default EventBus receives it on the thread its subscription mode
        // selects.
        val event = H5Event("refreshMotor", mutableMapOf())
        EventBus.getDefault().post(event)
    }

}
