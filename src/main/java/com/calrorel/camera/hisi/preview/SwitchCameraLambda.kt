/*
 * Suspend function object that switches the camera through the view model and, on each emission,
 * shows the front camera and restarts preview with false.
 */
package com.calrorel.camera.hisi.preview

import kotlinx.coroutines.CoroutineScope

/**
 * 基于 ViewModel 的 switchCamera()，切换摄像头，完成后显示前摄像头并重新开始预览
 */
class SwitchCameraLambda(private val activity: HisiPreViewActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Does nothing when camera or previewVM is null; the emitted Boolean is ignored.
        activity.camera?.previewVM?.switchCamera()?.observe(activity, LiveDataFunctionObserver { _: Boolean ->
            activity.showCameraFront()
            activity.startPreview(false)
        })
    }
}
