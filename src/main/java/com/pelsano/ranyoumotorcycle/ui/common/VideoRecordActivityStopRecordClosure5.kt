/*
 * Receives the bytes of a picture taken by the camera of a VideoRecordActivity and has the
 * activity save them. Once the image is saved, it stores the returned path in imgPath. It then
 * locks, stops and releases the activity's camera and shows the record-options layout in place of
 * the play button.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import android.hardware.Camera
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.pelsano.ranyoumotorcycle.R

internal class VideoRecordActivityStopRecordClosure5(val activity: VideoRecordActivity) : Camera.PictureCallback {
    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        // A null buffer ends the callback with nothing saved and the camera left untouched.
        if (data != null) {
            activity.saveImage(data) { imagepath ->
                Log.d(activity.TAG, "转为拍照，获取到图片数据 ${imagepath}")
                activity.imgPath = imagepath
                val camera = activity.mCamera
                camera.lock()
                camera.stopPreview()
                camera.release()
                // The flag is cleared on the activity right after this release.
                activity.cameraReleaseEnable = false
                // View changes are posted through runOnUiThread, because nothing here guarantees
                // that the saveImage callback runs on the main thread.
                activity.runOnUiThread {
                    activity.findViewById<Button>(R.id.mBtnPlay).visibility = View.INVISIBLE
                    activity.findViewById<LinearLayout>(R.id.mLlRecordOp).visibility =
                        View.VISIBLE
                }
            }
        }
    }

}
