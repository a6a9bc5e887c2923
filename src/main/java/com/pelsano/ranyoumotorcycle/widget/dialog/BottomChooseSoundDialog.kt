/*
 * Shows a bottom sheet with three choices: file, gallery and recording. Each choice first checks
 * the permission it needs, which is storage for file and gallery and record-audio for recording.
 * If the permission is missing, it is requested. When the permission is held or granted, the
 * dialog passes the matching companion constant to callBack and closes. When the request is
 * refused, the dialog closes without calling callBack. callBack must be assigned before the user
 * taps an option, or the choice is silently dropped.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomChooseSoundBinding
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils

class BottomChooseSoundDialog(activity: Activity) : BottomPopupView(activity) {

    /**
     * Bound in onCreate from popupImplView, so it must not be touched before the popup has been
     * created.
     */
    private lateinit var mViewBinding: DialogBottomChooseSoundBinding

    /**
     * 0文件   1图库  2录音
     */
    var callBack: ((Int) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_choose_sound
    }

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomChooseSoundBinding.bind(popupImplView)

        mViewBinding.dialogBottomChooseSoundCancel.clickWithTrigger {
            dismiss()
        }

        // File and gallery both depend on storage permission alone. Only the constant they report
        // differs.
        mViewBinding.dialogBottomChooseSoundFile.clickWithTrigger {
            if (XXPermissionUtils.isStorageGranted(context)) {
                callBack?.invoke(File)
                dismiss()
            }else{
                XXPermissionUtils.getStoragePermission(context) {
                    // The Boolean tells whether the request was granted. A refusal still closes
                    // the dialog, but callBack never fires.
                    if (it) {
                        callBack?.invoke(File)
                        dismiss();
                    } else {
                        dismiss()
                    }
                }
            }
        }
        mViewBinding.dialogBottomChooseSoundPhoto.clickWithTrigger {
            if (XXPermissionUtils.isStorageGranted(context)) {
                callBack?.invoke(Photo)
                dismiss()
            }else{
                XXPermissionUtils.getStoragePermission(context) {
                    if (it) {
                        callBack?.invoke(Photo)
                        dismiss();
                    } else {
                        dismiss()
                    }
                }
            }
        }
        // Recording asks for record-audio permission instead of storage. Otherwise it follows the
        // same grant-then-report flow as the other two options.
        mViewBinding.dialogBottomChooseSoundReconding.clickWithTrigger {
            if (XXPermissionUtils.isRecordAudioGranted(context)) {
                callBack?.invoke(Reconding)
                dismiss()
            } else {
                XXPermissionUtils.getRecordAudioPermission(context) {
                    if (it) {
                        callBack?.invoke(Reconding)
                        dismiss();
                    } else {
                        dismiss()
                    }
                }
            }
        }

    }

    /**
     * The values 0, 1 and 2 are what callBack delivers, so callers compare against these names.
     */
    companion object {
        const val File = 0
        const val Photo = 1
        const val Reconding = 2
    }
}
