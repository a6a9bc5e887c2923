/*
 * Drives the Hisi preview screen by reacting to lifecycle events and turning device socket
 * commands into view updates. On pause, preview is stopped on an IO coroutine, and previewStopped
 * is set once that stop returns. On each resume after the first, the main-thread handler polls
 * every 500 ms until that flag is set, then restarts preview. onDestroy drops any pending poll.
 */
package com.calrorel.camera.hisi.preview

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.calrorel.camera.base.BaseCamera
import com.calrorel.camera.bean.SocketCmd
import com.calrorel.camera.bean.SocketCmd.Cmd
import com.calrorel.gkdnavi.manager.DeviceConnectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Description: Hisi Preview Presenter
 */
class HisiPreviewPresenter : HisiPreviewContract.Presenter() {

    /**
     * Main-looper handler, so the delayed restart check runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * The first onResume only clears this flag and schedules no restart.
     */
    var isFirstLoad = true

    /**
     * Written by the IO coroutine in onPause and read by the main-thread poll; it stays false
     * while a stop is still running.
     */
    var previewStopped = false

    override fun onResume() {
        if (isFirstLoad) {
            isFirstLoad = false
            return
        }
        scheduleStartPreview()
    }

    override fun onPause() {
        // Cleared before the stop is launched, so a restart scheduled after this pause waits for
        // this particular stop to finish.
        previewStopped = false
        mView.attachedActivity.lifecycleScope.launch(Dispatchers.IO) {
            (mView as HisiPreviewContract.View).stopPreview()
            previewStopped = true
        }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun init(camera: BaseCamera) {
    }

    override fun parseSocketCmd(cmd: SocketCmd?) {
        when (cmd?.cmd) {
            Cmd.CMD_BACK_INSERT, Cmd.CMD_FRONT_INSERT -> {
                mView.showPip(true)
            }
            Cmd.CMD_START_RECORD, Cmd.CMD_START_EMERGENCY_RECORD -> {
                mView.showRecordState(true)
            }
            Cmd.CMD_STOP_RECORD -> {
                mView.showRecordState(false)
            }
            Cmd.CMD_MIC_ON -> {
                mView.showVoiceStatus(true)
            }
            Cmd.CMD_MIC_OFF -> {
                mView.showVoiceStatus(false)
            }
            Cmd.CMD_SDCARD_INSERT -> {
                // Card state codes used here are inserted 0, removed -1, error 1, and
                // format-related 2.
                mView.updateCardState(0)
            }
            Cmd.CMD_SDCARD_REMOVE -> {
                mView.updateCardState(-1)
            }
            Cmd.CMD_SDCARD_MAYBE_FORMAT, Cmd.CMD_SDCARD_FORMATTING, Cmd.CMD_SDCARD_FORMAT_ERROR -> {
                mView.updateCardState(2)
            }
            Cmd.CMD_SDCARD_ERROR -> {
                mView.updateCardState(1)
            }
            Cmd.CMD_BACK_REMOVE, Cmd.CMD_CAMERA_REMOVE, Cmd.CMD_CAMERA_ERROR -> {
                if (DeviceConnectManager.isConnect) {
                    DeviceConnectManager.currentCamera?.let {
                        // PiP stays visible only while more than one camera remains; for example,
                        // cameraNum 1 with currentCamera 1 hides PiP and calls switchCamera.
                        mView.showPip(it.previewVM.cameraNum > 1)
                        if (it.previewVM.cameraNum <= 1 && it.previewVM.currentCamera >= 1) {
                            mView.switchCamera()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    // 每 500ms 检查一次，等预览停止后再重新开始预览
    fun scheduleStartPreview() {
        // Each check that finds no completed stop reposts itself; for example, a stop that
        // finishes at 1.2 s is noticed at the 1.5 s check, and preview then restarts.
        handler.postDelayed({
            if (!previewStopped) {
                scheduleStartPreview()
                return@postDelayed
            }
            mView.startPreview(true)
        }, 500)
    }

}
