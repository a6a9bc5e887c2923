/*
 * Shows a bottom sheet for taking a photo or picking media, asking for camera and storage
 * permissions first when they are missing. Camera and gallery results both reach choosePicResult.
 * It reports the PhotoOrVideoSelectBean list through chooseCallBack, and File objects through
 * mChooseFileCallBack, compressing images first when isNeedCompress is set. isCancel records
 * whether a non-empty result arrived. onDismiss fires mDismissCallBack only when none did, so
 * denied permissions and empty picks count as cancels.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.FileUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import com.pelsano.ranyoumotorcycle.databinding.DialogSelectPicBinding
import com.pelsano.ranyoumotorcycle.utils.PictureSelectUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import java.io.File

class BottomPicDialog(
    val context: FragmentActivity,
    private val maxCount: Int,
    private val mediaType: Int = Type_Image,
    private val isNeedCompress: Boolean = false,
    private val chooseCallBack: ((List<PhotoOrVideoSelectBean>) -> Unit)? = null
) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_pic
    }

    private lateinit var mViewBinding: DialogSelectPicBinding


    private var isCancel: Boolean = true

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogSelectPicBinding.bind(popupImplView)
        mViewBinding.tvCancle.clickWithTrigger {
            dismiss()
        }
        mViewBinding.tvTakePhoto.clickWithTrigger {
            context.let {
                if (XXPermissionUtils.isStorageAndCameraGranted(it))
                    takePhoto()
                else {
                    XXPermissionUtils.getStorageAndCameraPermission(
                        it
                    ) { isGranted ->
                        if (isGranted)
                            takePhoto()
                        else
                            dismiss()
                    }
                }
            }
        }
        mViewBinding.tvChoosePic.clickWithTrigger {
            context.let {
                if (XXPermissionUtils.isStorageGranted(it))
                    choosePic()
                else
                    XXPermissionUtils.getStoragePermission(
                        it
                    ) { isGranted ->
                        if (isGranted)
                            choosePic()
                        else
                            dismiss()
                    }
            }
        }
        // Preloading runs once as the sheet is created, before either button is tapped.
        context.let {
            PictureSelectUtils.photoPreLoad(it)
        }
    }

    private fun takePhoto() {
        context.let {
            PictureSelectUtils.openCamera(it){result->
                choosePicResult(result)
            }
        }
    }

    private fun choosePic(){
        context.let {
            // A mediaType outside the three constants matches no branch, so no picker opens and
            // the sheet stays up.
            when(mediaType){
                Type_Image ->{
                    PictureSelectUtils.choosePhoto(it, maxCount){result->
                        choosePicResult(result)
                    }
                }
                Type_Video ->{
                    PictureSelectUtils.chooseVideo(it, maxCount){result->
                        choosePicResult(result)
                    }
                }
                Type_All ->{
                    // This variant passes 1 ahead of maxCount, while the photo-only and video-only
                    // pickers take maxCount alone.
                    PictureSelectUtils.choosePhotoOrVideo(it, 1, maxCount){result->
                        choosePicResult(result)
                    }
                }
            }
        }
    }

    /**
     * Assigned by the caller after construction. While it is null, no File list is delivered.
     */
    var mChooseFileCallBack: ((List<File>) -> Unit)? = null


    private fun choosePicResult(result: List<PhotoOrVideoSelectBean>){
        if(result.isNotEmpty()) {
            if(isNeedCompress){
                val compressFiles = ArrayList<File>()
                // Files are collected in the order they are added: videos straight away, images
                // only inside the compression callback. The File callback fires once the count
                // reaches result.size. With one video and two images it fires on the third
                // addition.
                result.forEachIndexed { index, bean ->
                    if (bean.isVideo) {
                        val localMediaFile = FileUtils.getFileByPath(bean.path)
                        compressFiles.add(localMediaFile)
                        if (compressFiles.size == result.size) {
                            mChooseFileCallBack?.invoke(compressFiles)
                        }
                    } else {
                        context.let {context->
                            PictureSelectUtils.compress(context, bean.path) {
                                // The bean is changed in place, so the list given to
                                // chooseCallBack shows the compressed path for each image whose
                                // compression has finished by the time it is read.
                                bean.path = it.path
                                compressFiles.add(it)
                                if (compressFiles.size == result.size) {
                                    mChooseFileCallBack?.invoke(compressFiles)
                                }
                            }
                        }
                    }
                }
                // chooseCallBack runs right after the loop starts compression, without waiting for
                // the File callback.
                chooseCallBack?.invoke(result)
            }else{
                chooseCallBack?.invoke(result)
                // Paths are turned into File objects only when a File listener is set.
                if (mChooseFileCallBack != null) {
                    val resultFiles = ArrayList<File>()
                    result.forEachIndexed { index, localMedia ->
                        val localMediaFile = FileUtils.getFileByPath(localMedia.path)
                        resultFiles.add(localMediaFile)
                    }
                    mChooseFileCallBack?.invoke(resultFiles)
                }
            }
            isCancel = false
        }
        // Dismisses even on an empty list, which leaves isCancel true so onDismiss reports a
        // cancel.
        dismiss()
    }

    var mDismissCallBack: (() -> Unit)? = null

    override fun onDismiss() {
        super.onDismiss()
        if(isCancel) {
            mDismissCallBack?.invoke()
        }
    }

    /**
     * Allowed values for mediaType, with Type_Image as the constructor default.
     */
    companion object{
        const val Type_Image = 1
        const val Type_Video = 2
        const val Type_All = 3
    }
}
