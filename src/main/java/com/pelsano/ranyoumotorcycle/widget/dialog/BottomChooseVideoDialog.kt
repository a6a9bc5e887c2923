/*
 * Shows a bottom sheet that either records a new video through a camera intent or picks media from
 * the gallery. A recording is started with the caller's launcher, so its result comes back through
 * that launcher and not through this dialog. Gallery picks go through choosePicResult, which
 * passes the raw beans to chooseCallBack and a list of Files to mChooseFileCallBack, compressing
 * non-video items first when isNeedCompress is set. The isCancel flag records whether a usable
 * action happened. onDismiss reads it so mDismissCallBack fires only for dismissals that produced
 * nothing.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Intent
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.FileUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import com.pelsano.ranyoumotorcycle.databinding.DialogSelectVideoBinding
import com.pelsano.ranyoumotorcycle.utils.PictureSelectUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import java.io.File

class BottomChooseVideoDialog(
    val activity: FragmentActivity,
    private val maxCount: Int,
    private val launcher: ActivityResultLauncher<Intent>,
    private val isNeedCompress: Boolean = false,
    private val chooseCallBack: ((List<PhotoOrVideoSelectBean>) -> Unit)? = null // 回调文件参数
) : BottomPopupView(activity) {
    private lateinit var mViewBinding: DialogSelectVideoBinding

    /**
     * In compress mode this fires only once the collected list reaches the size of the result. It
     * therefore waits for the last item, including any compression, before firing.
     */
    var mChooseFileCallBack: ((List<File>) -> Unit)? = null

    /**
     * Called from onDismiss only while isCancel is still true. That covers the cancel button, a
     * denied permission, or an empty gallery result.
     */
    var mDismissCallBack: (() -> Unit)? = null

    /**
     * Cleared by takeVideo and by a non-empty choosePicResult, before their dismiss calls.
     */
    private var isCancel: Boolean = true  //是否点击取消

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_video
    }

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogSelectVideoBinding.bind(popupImplView)

        mViewBinding.cancel.clickWithTrigger {
            dismiss()
        }

        mViewBinding.camera.clickWithTrigger {
            if (XXPermissionUtils.isCameraGranted(activity)) {
                takeVideo()
            } else {
                // A denied camera permission dismisses while isCancel is still true, so it is
                // reported as a cancel.
                XXPermissionUtils.getCameraPermission(activity) {
                    if (it) {
                        takeVideo()
                    }else{
                        dismiss()
                    }
                }
            }
        }

        mViewBinding.gallery.clickWithTrigger {
            if (XXPermissionUtils.isStorageGranted(activity)) {
                chooseVideo()
            }else {
                XXPermissionUtils.getStoragePermission(activity) {
                    if (it) {
                        chooseVideo()
                    }else{
                        dismiss()
                    }
                }
            }

        }

        // Runs on every onCreate, after the click handlers are wired.
        PictureSelectUtils.photoPreLoad(activity)
    }

    private fun takeVideo() {
        // Must be cleared before dismiss, otherwise onDismiss would treat a started recording as a
        // cancel.
        this.isCancel = false
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // In MediaStore, a quality value of 1 requests high quality and 0 requests low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        launcher.launch(intent)
        dismiss()
    }

    private fun chooseVideo() {
        PictureSelectUtils.chooseVideo(activity, maxCount) {
            choosePicResult(it)
        }
    }

    private fun choosePicResult(result: List<PhotoOrVideoSelectBean>) {
        if (result.isNotEmpty()) {
            if (isNeedCompress) {
                val list = ArrayList<File>()
                result.forEach {
                    // Videos are added as-is, and every other item is compressed. For example,
                    // with two videos and one image, mChooseFileCallBack fires only after the
                    // image's compression adds the third file. List order follows the order in
                    // which files are added.
                    if (it.isVideo) {
                        val fileBypath = FileUtils.getFileByPath(it.path)
                        list.add(fileBypath)
                        if (list.size == result.size) {
                            mChooseFileCallBack?.invoke(list)
                        }
                    } else {
                        PictureSelectUtils.compress(activity, it.path) { file ->
                            it.path = file.path
                            list.add(file)
                            if (list.size == result.size) {
                                mChooseFileCallBack?.invoke(list)
                            }
                        }
                    }
                }
                chooseCallBack?.invoke(result)
            } else {
                // Without compression, the beans are delivered first. The File list is built from
                // each path only when a file listener is set.
                chooseCallBack?.invoke(result)
                if (mChooseFileCallBack != null) {
                    val list = ArrayList<File>()
                    result.forEach {
                        val fileBypath = FileUtils.getFileByPath(it.path)
                        list.add(fileBypath)
                    }
                    mChooseFileCallBack?.invoke(list)
                }
            }
            // An empty result leaves isCancel true, so it is reported through mDismissCallBack.
            this.isCancel = false
        }
        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        if (isCancel) {
            mDismissCallBack?.invoke()
        }
    }

}
