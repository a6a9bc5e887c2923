/*
 * Drives a home-screen widget that shows one motorcycle's range, battery bar, lock state and
 * available controls, and sends find-car and power commands from it. Taps on the widget come back
 * to onReceive as package-prefixed broadcast actions, which start network calls through EasyHttp.
 * While a call runs, a status line in the layout shows progress text. On success, either the
 * status line is hidden or a full update is requested, which re-enters onUpdate and rebuilds every
 * widget from a fresh vehicle fetch. Errors show their message for one second, or switch the
 * widget to an empty state that opens the app when the response code marks the session as invalid.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.WidgetMotorInfo
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * Implementation of App Widget functionality.
 */
class MotorWidget : AppWidgetProvider() {
    /**
     * Each id starts its own request to the same vehicle endpoint, so two placed widgets make two
     * fetches and each redraws only its own id.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        LogUtils.d("MotorWidget:onUpdate")
        for (appWidgetId in appWidgetIds) {
            updateMotorInfo(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
        LogUtils.d("MotorWidget:onEnabled")
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
        LogUtils.d("MotorWidget:onDisabled")
    }


    /**
     * super.onReceive must run first: it passes the ACTION_APPWIDGET_UPDATE broadcast sent by
     * updateWidgetInfo on to onUpdate, while the when block below handles only this widget's own
     * click actions.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        //收到广播
        super.onReceive(context, intent)
        if (context == null || intent == null) {
            return
        }
        LogUtils.d("onReceive:" + intent.action)
        when (intent.action) {
            // Actions are compared with the package name in front, exactly as the
            // get*PendingIntent helpers build them, so both sides must keep the same format.
            context.packageName + "." + ACTION_UPDATE_CLICK -> {
                updateWidgetInfo(context)
            }
            context.packageName + "." + ACTION_FIND_CLICK -> {
                findCar(context, if (intent.hasExtra(MOTOR_ID)) "${intent.getStringExtra(MOTOR_ID)}" else "")
            }
            // The current ACC state is fetched again before the toggle rather than read from the
            // widget, and it decides the direction: ACC on leads to powerOff, ACC off leads to
            // powerOn.
            context.packageName + "." + ACTION_LOCK_CLICK -> {
                val carId = if (intent.hasExtra(MOTOR_ID)) "${intent.getStringExtra(MOTOR_ID)}" else ""
                getNewAccStatus(context) {
                    sendPowerControl(context, carId, it)
                }
            }
        }
    }

    /**
     * Fetches the vehicle state and draws it. The "refreshing" text is pushed to all widgets when
     * the request is subscribed, and updateAppWidget hides it again. A non-empty cover URL delays
     * the draw until the bitmap has loaded; otherwise the placeholder image is used.
     */
    private fun updateMotorInfo(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        //更新摩托车信息
        EasyHttp.get("vehicle-center/vehicleCondition/findVehicleComponents")
            .execute<WidgetMotorInfo>(WidgetMotorInfo::class.java)
            .doOnSubscribe {
                showWidgetRequest(context, "刷新中...")
            }
            .subscribe(
                {
                    LogUtils.d("更新摩托车状态:${it.isAccOnEnabled}")
                    if (it.cover.isNotEmpty()) {
                        ImageLoader.loadBitmap(it.cover, context) { bitmap ->
                            updateAppWidget(context, appWidgetManager, appWidgetId, it, bitmap)
                        }
                    } else {
                        updateAppWidget(context, appWidgetManager, appWidgetId, it, null)
                    }

                },
                {
                    LogUtils.e("获取摩托车状态错误：$it")
                    showRequestResultWidget(context, it)
                })
    }

    /**
     * An empty carId, which arrives when the tap intent had no MOTOR_ID extra, ends the call
     * silently without any request or status text.
     */
    private fun findCar(context: Context, carId: String) {
        if (carId.isEmpty()) {
            return
        }
        EasyHttp.get("vehicle-center/vehicleCondition/findCarByCarId")
            .params("carId", carId)
            .execute<Any>(Any::class.java)
            .doOnSubscribe {
                showWidgetRequest(context, "指令下发中...")
            }
            .subscribe(
                {
                    LogUtils.d("寻车成功")
                    // A successful find only hides the status line and does not refetch, because a
                    // find command does not change the values shown.
                    finishWidgetRequest(context)
                },
                {
                    LogUtils.e("寻车失败" + it.message)
                    showRequestResultWidget(context, it)
                })
    }

    /**
     * type is the ACC state read just before the call: true sends powerOff and false sends
     * powerOn.
     */
    private fun sendPowerControl(context: Context, carId: String, type: Boolean) {
        EasyHttp.get(if (type) "vehicle-center/vehicleControl/powerOff" else "vehicle-center/vehicleControl/powerOn")
            .params("carId", carId)
            .execute<String>(String::class.java)
            .doOnSubscribe {
                showWidgetRequest(context, "指令下发中...")
            }
            .subscribe(
                {
                    // The transport can succeed while the body still reports failure, so the
                    // body's own result code is checked. Only 200 leads to a full widget refresh;
                    // any other code shows the body's message for one second.
                    if (CommonUtil.returnHttpResult(it) == 200) {
                        LogUtils.d("控车成功")
                        updateWidgetInfo(context)
                    } else {
                        LogUtils.d("控车失败：$it")
                        showWidgetRequest(context, CommonUtil.returnHttpResultMsg(it), false)
                    }

                },
                {
                    LogUtils.e("控车失败：" + it.message)
                    showRequestResultWidget(context, it)
                })
    }

    /**
     * Shows no progress text while it runs. On failure callBack is never invoked, so no power
     * command is sent and the error is shown instead.
     */
    private fun getNewAccStatus(context: Context, callBack: (Boolean) -> Unit) {
        EasyHttp.get("vehicle-center/vehicleCondition/findVehicleComponents")
            .execute<WidgetMotorInfo>(WidgetMotorInfo::class.java)
            .doOnSubscribe {

            }
            .subscribe(
                {
                    LogUtils.d("当前Acc状态：${it.isAccOnEnabled}")
                    callBack(it.isAccOnEnabled)
                },
                {
                    LogUtils.e("获取摩托车状态错误：$it")
                    showRequestResultWidget(context, it)
                })
    }

    private fun showRequestResultWidget(context: Context, err: Throwable) {
        when {
            err is ApiException -> {
                // These three codes replace the vehicle view with the empty view, whose tap opens
                // the app. Any other ApiException and any other Throwable only flash their
                // message.
                if (err.code == 401 || err.code == 403 || err.code == 10001) {
                    showEmptyWidget(context)
                } else {
                    showWidgetRequest(context, "${err.message}", false)
                }
            }
            else -> showWidgetRequest(context, "${err.message}", false)
        }
    }

    /**
     * With success left true, the text stays until a later update hides it. Passing false
     * schedules it to be hidden after one second through refreshSuccess.
     */
    private fun showWidgetRequest(context: Context, tip: String, success: Boolean = true) {
        // Construct the RemoteViews object
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // A partial update merges only the views changed here into each widget's current layout,
        // so the existing values and click handlers stay in place.
        val views = RemoteViews(context.packageName, R.layout.motor_widget)

        views.setViewVisibility(R.id.text_update_result, View.VISIBLE)
        views.setTextViewText(R.id.text_update_result, tip)
        // Push widget update to surface with the new data
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(ComponentName(context, MotorWidget::class.java)), views)
        if (!success) {
            refreshSuccess(context)
        }
    }

    /**
     * Unlike the status helpers, this is a full update of every widget, so the new RemoteViews
     * replaces whatever was set before and only the empty-text tap handler remains.
     */
    private fun showEmptyWidget(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val views = RemoteViews(context.packageName, R.layout.motor_widget)

        views.setViewVisibility(R.id.text_empty, View.VISIBLE)
        views.setViewVisibility(R.id.rl_motor, View.GONE)

        views.setOnClickPendingIntent(R.id.text_empty, getSplashPendingIntent(context))

        // Push widget update to surface with the new data
        appWidgetManager.updateAppWidget(ComponentName(context, MotorWidget::class.java), views)
    }

    private fun finishWidgetRequest(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val views = RemoteViews(context.packageName, R.layout.motor_widget)
        views.setViewVisibility(R.id.text_update_result, View.GONE)
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(ComponentName(context, MotorWidget::class.java)), views)
    }

    /**
     * Each call creates a new Timer, and the hide runs on that timer's thread 1000 ms later, not
     * on the main thread.
     */
    private fun refreshSuccess(context: Context) {
        val task = object : TimerTask() {
            override fun run() {
                finishWidgetRequest(context)
            }
        }

        Timer().schedule(task, 1000)
    }
    // Update widget
    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        motor: WidgetMotorInfo?,
        bitmap: Bitmap?
    ) {

        // updateAppWidget(appWidgetId, views) replaces the whole previous state. That is why every
        // text, image, visibility and click handler below is set on every pass, and why the null
        // branch must also set visibility before it returns.
        val views = RemoteViews(context.packageName, R.layout.motor_widget)

        if (motor == null) {
            views.setViewVisibility(R.id.text_empty, View.VISIBLE)
            views.setViewVisibility(R.id.rl_motor, View.GONE)
            appWidgetManager.updateAppWidget(appWidgetId, views)
            return
        } else {
            views.setViewVisibility(R.id.text_empty, View.GONE)
            views.setViewVisibility(R.id.rl_motor, View.VISIBLE)
        }


        // The range is rounded to a whole number (for example 12.6 becomes "13"), and a null range
        // shows "--".
        motor.enduranceMileage?.let {
            views.setTextViewText(R.id.text_endurance, "${it.roundToInt()}")
        } ?: views.setTextViewText(R.id.text_endurance, "--")
        // toInt truncates, so a percent of 57.9 fills the bar to 57 out of 100. A null percent
        // empties the bar.
        motor.percent?.let {
            views.setProgressBar(R.id.bar_endurance, 100, it.toInt(), false)
        } ?: views.setProgressBar(R.id.bar_endurance, 100, 0, false)

        views.setViewVisibility(R.id.text_update_result, View.GONE)
        // A blank or null report time falls back to the device's current time in MM-dd HH:mm
        // format.
        if (motor.reportTime?.isNotEmpty() == true) {
            views.setTextViewText(R.id.text_update, "更新于：${motor.reportTime}")
        } else {
            views.setTextViewText(
                R.id.text_update, "更新于：${
                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM-dd HH:mm"))
                }"
            )
        }

        // ACC on is shown as unlocked and ACC off as locked. The lock tap reads the same flag
        // again before it chooses between powerOff and powerOn.
        if (motor.isAccOnEnabled) {
            views.setImageViewResource(R.id.image_lock_state, R.drawable.ic_widget_unlock)
            views.setTextViewText(R.id.text_lock_state, "已解锁")
        } else {
            views.setImageViewResource(R.id.image_lock_state, R.drawable.ic_widget_lock)
            views.setTextViewText(R.id.text_lock_state, "已锁车")
        }

        if (bitmap != null) {
            views.setImageViewBitmap(R.id.image_motor, bitmap)
        }else{
            views.setImageViewResource(R.id.image_motor, R.drawable.ic_motor_place)
        }

        // Only brand codes "1" and "2" get a branded background; any other value, including null,
        // uses the plain rounded background.
        if (motor.brandCode == "1") {
            views.setImageViewResource(R.id.image_bg, R.drawable.ic_widget_bg_bnl)
        } else if (motor.brandCode == "2") {
            views.setImageViewResource(R.id.image_bg, R.drawable.ic_widget_bg_qj)
        } else {
            views.setImageViewResource(R.id.image_bg, R.drawable.shape_bg_ffffff_radius_16)
        }

        // Each control is shown only if its key string is in controlList, so hidden controls still
        // get click handlers but cannot be tapped.
        views.setViewVisibility(
            R.id.ll_lock_state, if (motor.controlList.contains("lockNet")) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
        views.setViewVisibility(
            R.id.rl_find, if (motor.controlList.contains("findCar")) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )

        views.setViewVisibility(
            R.id.rl_location, if (motor.controlList.contains("location")) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )


        // 设置Click点击事件
        views.setOnClickPendingIntent(R.id.text_update, getUpdatePendingIntent(context))
        // 设置Click点击事件
        views.setOnClickPendingIntent(R.id.ll_lock_state, getLockPendingIntent(context, motor))
        //寻车
        if (motor.imei?.isNotEmpty() == true) {
            // Without an imei, no find handler is set on this pass, and because this is a full
            // update the find button then does nothing even if it is visible.
            views.setOnClickPendingIntent(
                R.id.rl_find,
                getFindPendingIntent(context, motor)
            )
        }
        //定位：打开应用
        views.setOnClickPendingIntent(
            R.id.rl_location,
            getSplashPendingIntent(context)
        )
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Every broadcast uses request code 0 with FLAG_UPDATE_CURRENT. Intents that differ only in
     * extras therefore share one PendingIntent, and the MOTOR_ID from the latest update wins. From
     * API 31 on, a mutability flag is required, so FLAG_MUTABLE is added there.
     */
    private fun getPendingIntent(context: Context, intent: Intent): PendingIntent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    private fun getUpdatePendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, MotorWidget::class.java)
        intent.action = context.packageName + "." + ACTION_UPDATE_CLICK
        return getPendingIntent(context, intent)
    }

    /**
     * The motor id travels as the MOTOR_ID extra and is read back in onReceive before findCar
     * runs.
     */
    private fun getFindPendingIntent(context: Context, motor: WidgetMotorInfo): PendingIntent {
        val intent = Intent(context, MotorWidget::class.java)
        intent.action = context.packageName + "." + ACTION_FIND_CLICK
        intent.putExtra(MOTOR_ID, motor.id)
        return getPendingIntent(context, intent)
    }

    private fun getLockPendingIntent(context: Context, motor: WidgetMotorInfo): PendingIntent {
        val intent = Intent(context, MotorWidget::class.java)
        intent.action = context.packageName + "." + ACTION_LOCK_CLICK
        intent.putExtra(MOTOR_ID, motor.id)
        return getPendingIntent(context, intent)
    }

    /**
     * The tap opens the app through a deep-link intent. CLEAR_TASK together with NEW_TASK starts a
     * fresh task, and NEW_TASK is needed because the intent is launched from outside an activity.
     */
    private fun getSplashPendingIntent(context: Context): PendingIntent {
        val intent =
            WebUtils.getSkipIntent(
                "qjmotor://motorcycle/splash?targetSchemeUrl=qjmotor://motorcycle/motorTab"
            )
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        return pendingIntent
    }

    /**
     * Sends the standard update broadcast with all of this provider's ids back to itself.
     * super.onReceive turns it into onUpdate, which fetches and redraws every widget.
     */
    private fun updateWidgetInfo(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetIds =
            appWidgetManager.getAppWidgetIds(ComponentName(context, MotorWidget::class.java))
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, MotorWidget::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        context.sendBroadcast(intent)
    }

    /**
     * The action names get the package name in front at both places of use, and MOTOR_ID is the
     * extra key shared by the find and lock intents.
     */
    companion object {
        //更新点击事件
        const val ACTION_UPDATE_CLICK = "ACTION_UPDATE_CLICK"
        const val ACTION_FIND_CLICK = "ACTION_FIND_CLICK"
        const val ACTION_LOCK_CLICK = "ACTION_LOCK_CLICK"

        const val MOTOR_ID = "MOTOR_ID"
    }
}
