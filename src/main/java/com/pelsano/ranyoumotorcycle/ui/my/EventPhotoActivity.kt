/*
 * Takes a back-camera photo with CameraX, shows it under a watermark text, date and time, and
 * returns the saved, compressed snapshot path as the "result" extra. dynamicUI reads the
 * watermark. loadData binds the camera once photo permission is granted. The capture button writes
 * a file, and its callback switches the screen from preview mode to result mode. openCamera and
 * showTakeResult toggle the same five views in opposite ways to move between these two modes.
 * mTakePhoto records whether a shot is pending: cancel clears it, and confirm acts only when it is
 * set.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Context
import android.content.Intent
import android.view.Surface
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.UriUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.databinding.ActivityEventPhotoBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.PictureSelectUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

class EventPhotoActivity : BaseActivity<ActivityEventPhotoBinding, BaseViewModel<IBaseView>>() {

    private var mCamera: Camera? = null
    private var mImageCapture: ImageCapture? = null

    /**
     * Stays empty unless the intent supplies a value under the WaterMark key.
     */
    private var mWaterMark = ""
    /**
     * Path of the last capture; it is null while the live preview is shown.
     */
    private var mTakePhoto: String? = null

    companion object {
        /**
         * Launching goes through a scheme URL, which is why dynamicUI checks intent.data query
         * parameters before extras.
         */
        fun start(context: Context, url: String) {
            WebUtils.schemeSkip(context, url)
        }

        /**
         * Used both as the URI query-parameter name and as the extra key.
         */
        const val WaterMark = "content"
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .autoDarkModeEnable(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // The extra is consulted only when the intent has no data URI; a URI without the parameter
        // leaves mWaterMark empty.
        intent.data?.run {
            val queryNames = queryParameterNames
            // For example, ...?content=abc sets mWaterMark to "abc"; other parameter names are
            // ignored.
            for (name in queryNames) {
                if (name == WaterMark) {
                    mWaterMark = getQueryParameter(WaterMark).toString()
                }
            }
        } ?: kotlin.run {
            if (intent.hasExtra(WaterMark)) {
                mWaterMark = intent.getStringExtra(WaterMark).toString()
            }
        }
        mViewBinding.acEventPhotoContent.text = mWaterMark
        // The date is fixed when the screen opens, while the HH:mm time is taken later, at
        // capture.
        mViewBinding.acEventPhotoData.text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")).toString()
    }

    override fun loadData() {
        super.loadData()
        // This only switches the views to preview mode; the real camera binding happens in
        // startCamera after the permission check.
        openCamera()
        if (XXPermissionUtils.isPhotoGranted(this)) {
            startCamera()
        } else {
            XXPermissionUtils.getPhotoPermission(this) { status ->
                if (status) {
                    startCamera()
                } else {
                    ToastUtils.show("该功能因缺少必要权限，无法使用")
                }
            }
        }
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.acEventPhotoCancel.clickWithTrigger {
            // The camera stays bound, so clearing the path and showing the preview again is enough
            // to retake. Confirm does nothing until a new capture succeeds.
            mTakePhoto = null
            openCamera()
        }
        mViewBinding.acEventPhotoSure.clickWithTrigger {
            mTakePhoto?.run {
                saveBill()
            }
        }

        mViewBinding.acEventPhotoCameraCancel.clickWithTrigger {
            // Cancel also returns RESULT_OK, with an empty result string, so callers tell "no
            // photo" apart by the empty path.
            val intent = Intent()
            intent.putExtra("result", "")
            setResult(RESULT_OK, intent)
            this@EventPhotoActivity.finish()
        }
        mViewBinding.acEventPhotoCameraSure.clickWithTrigger {
            takeStaticPhoto()
        }
    }

    private fun openCamera() {
        mViewBinding.acEventPhotoPreview.visibility = View.VISIBLE
        mViewBinding.acEventPhotoVerticalImage.visibility = View.GONE
        mViewBinding.acEventPhotoCameraControl.visibility = View.VISIBLE
        mViewBinding.acEventPhotoAddressLl.visibility = View.GONE
        mViewBinding.acEventPhotoOptionRl.visibility = View.INVISIBLE
    }

    private fun saveBill() {
        showProgressDialog()
        // The returned image is a render of this layout, including any overlays inside it, not the
        // raw camera file at mTakePhoto.
        val bit = ViewUtils.loadBitmapFromView(mViewBinding.acEventPhotoLl)
        val file = ImageUtils.fileSaveToPublic(bit)
        // The progress dialog closes only in the compress callback, and the result carries the
        // compressed file's path.
        PictureSelectUtils.compress(this@EventPhotoActivity, file) {
            dismissProgress()
            val intent = Intent()
            intent.putExtra("result", it.path)
            setResult(RESULT_OK, intent)
            this@EventPhotoActivity.finish()
        }
    }

    private fun startCamera() {
        //得到 CameraProvider, 作用是关联照相机的生命期到 CameraX
        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> =
            ProcessCameraProvider.getInstance(this)

        //把对象请求添加到 Listener, 查询完成后执行
        cameraProviderFuture.addListener({
            // The listener runs on the main executor, so binding and view access happen on the UI
            // thread, and get() returns at once because the future has completed.
            try {
                //得到 CameraProvider
                val cameraProvider = cameraProviderFuture.get()

                //创建预览配置对象
                val preview: Preview = Preview.Builder().build()

                //创建图像捕获配置对象
                val builder: ImageCapture.Builder = ImageCapture.Builder()
                builder.setFlashMode(ImageCapture.FLASH_MODE_OFF)
                // Capture rotation is fixed at ROTATION_0 rather than following the device
                // orientation.
                builder.setTargetRotation(Surface.ROTATION_0)
                // Stored so takeStaticPhoto can use it; until then, capture clicks return early.
                mImageCapture = builder.build()

                //选择相机
                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build()

                //解绑所有对象
                cameraProvider.unbindAll()

                //绑定相机等对象到一起, 实现相机的功能
                mCamera = cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, mImageCapture
                )
                // The preview surface is attached after binding, so frames go to the PreviewView.
                preview.setSurfaceProvider(mViewBinding.acEventPhotoPreview.surfaceProvider)
            } catch (e: ExecutionException) {
                // If get() throws, mImageCapture is never assigned, so it stays null and the
                // capture button stays inert.
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Reverses each visibility that openCamera sets, and stamps the capture time in HH:mm.
     */
    private fun showTakeResult() {
        mViewBinding.acEventPhotoPreview.visibility = View.GONE
        mViewBinding.acEventPhotoVerticalImage.visibility = View.VISIBLE
        mViewBinding.acEventPhotoCameraControl.visibility = View.GONE
        mViewBinding.acEventPhotoAddressLl.visibility = View.VISIBLE
        mViewBinding.acEventPhotoOptionRl.visibility = View.VISIBLE

        mViewBinding.acEventPhotoTime.text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("HH:mm")).toString()
    }

    private fun takeStaticPhoto() {
        // Does nothing until startCamera has built the capture use case.
        val imageCapture = mImageCapture ?: return
        val outputFileOptions:ImageCapture.OutputFileOptions = ImageCapture.OutputFileOptions.Builder(
                    FileUtils.getPublicPictureFile()).build()

        // Save callbacks arrive on this background executor, which is why onImageSaved hops to the
        // UI thread before touching views.
        imageCapture.takePicture(outputFileOptions, Executors.newSingleThreadExecutor(),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    runOnUiThread {
                        // The saved content Uri is turned into a file path, which both the image
                        // loader and the confirm check rely on.
                        mTakePhoto = UriUtils.uri2File(outputFileResults.savedUri).path

                        ImageLoader.load(mTakePhoto, mViewBinding.acEventPhotoVerticalImage, this@EventPhotoActivity)

                        showTakeResult()

                    }
                }
            }
        )
    }
}
