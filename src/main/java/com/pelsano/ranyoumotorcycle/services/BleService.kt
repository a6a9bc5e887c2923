/*
 * Keeps the app's process in the foreground by posting a persistent notification as soon as the
 * service is created. onCreate registers a high-importance channel, builds a notification on it
 * and calls startForeground. onDestroy blanks the name and key fields and removes that
 * notification. The service cannot be bound, and onStartCommand keeps the Service default.
 */
package com.pelsano.ranyoumotorcycle.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.IBinder

import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R

class BleService: Service() {

    private var mBlueName = "" //蓝牙名字
    private var mBlePresetKey = "" //蓝牙秘钥

    override fun onCreate() {
        super.onCreate()
        // The channel has to be registered before a notification on API 26 and later can use its
        // id, and the helper simply returns the id it was given.
        val channelId = createNotificationChannel("bleService", "蓝牙前台服务")
        val notification = Notification.Builder(this, channelId)
                .setSmallIcon(R.mipmap.icon_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.icon_launcher))
                .setContentText("钱江智行运行中")
                .setContentTitle("钱江智行").build()
        // FLAG_NO_CLEAR keeps a "clear all" from removing the notification while the service runs.
        notification.flags = Notification.FLAG_NO_CLEAR
        // 110 is the notification id, and the notification stays up until stopForeground in
        // onDestroy.
        startForeground(110, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        mBlueName = ""
        mBlePresetKey = ""
        // STOP_FOREGROUND_REMOVE takes the notification down as well, instead of leaving it posted
        // without its service.
        stopForeground(STOP_FOREGROUND_REMOVE)
        LogUtils.d("蓝牙前台服务被销毁")
        super.onDestroy()
    }

    /**
     * Returning null means callers can only start this service; bindService clients get no binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * @param channelId 通知通道的唯一标识
     * @param channelName 通知通道的名称（用途）
     * */
    private fun createNotificationChannel(channelId: String, channelName: String): String{
        // If a channel with this id already exists, Android keeps its current importance and only
        // updates its name.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        return channelId
    }
}
