/*
 * Talks to the sound-effect endpoints for one vehicle and reports each outcome to the attached
 * ISoundManageView. setMotorId stores the vehicle id that every request except getMotor sends, so
 * it must be called first. Each request shows a progress dialog when subscribed, dismisses it in
 * doFinally on success or error, and registers its subscription under the endpoint path. After an
 * upload, toggle or volume change succeeds, the full list is fetched again through getSoundEffect,
 * and the view is then told the action succeeded.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.SoundsDetail
import com.pelsano.ranyoumotorcycle.beans.car.SoundsManage
import com.pelsano.ranyoumotorcycle.contracview.car.ISoundManageView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.GetRequest
import com.zhouyou.http.request.PostRequest

/**
 * Reads and changes sound settings for the vehicle whose id is held in mVid.
 */
class SoundManageVM: BaseViewModel<ISoundManageView>() {

    /**
     *   车辆id
     */
    private var mVid: String = ""

    /**
     *   设置车辆id
     */
    fun setMotorId(motorId: String) {
        // Only stores the id and starts no request, so later calls use whatever id was set last.
        mVid = motorId
    }

    /**
     *   获取单个车辆信息
     */
    fun getMotor(motorId: String) {
        // Does not use mVid; it fetches every vehicle bound to the account and picks one locally.
        val disposable = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object: TypeToken<List<SimpleMotorInfo>>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // find returns the first vehicle whose id equals motorId, or null when none
                // matches, and the view gets that null as well.
                val result = it.find { motor ->
                    motor.id == motorId
                }
                mView?.getMotorInfo(result)
            }, {
                // On error the view is not called; the failure is only logged and handed to the
                // shared HTTP error handler.
                LogUtils.d("获取车辆报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    /**
     *   获取所有的提示音
     */
    fun getSoundEffect() {
        (EasyHttp.get("vehicle-center/soundEffect/getSoundEffectListV2")
            .params("vid", mVid) as GetRequest)
            .execute<SoundsManage>(SoundsManage::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // The view gets the whole SoundsManage object as parsed from the response.
                mView?.getSoundEffectResult(it)
            }, {
                // A failure sends null to the same callback, so the view must handle a missing
                // result.
                mView?.getSoundEffectResult(null)
                HTTPErrorCode.dealError(it)
            })
            .apply { addDisposable(this, "vehicle-center/soundEffect/getSoundEffectListV2") }
    }

    /**
     *   获取单个界面的提示音
     */
    fun getSoundEffectDetail(soundType: Int) {
        (EasyHttp.get("vehicle-center/soundEffect/getSoundEffectDetail")
            .params("vid", mVid)
            .params("soundType", soundType.toString()) as GetRequest)
            .execute<SoundsDetail>(SoundsDetail::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // A null systemSoundsList is skipped; otherwise every entry is stamped with the
                // requested soundType, so an entry in a later call carries its type (for example
                // 3) without a separate argument.
                it.systemSoundsList?.let {
                    it.forEach {
                        it.soundType = soundType
                    }
                }
                // The view receives soundType together with the detail; on error it is not called.
                mView?.getSoundEffectDetailResult(soundType, it)
            }, {
                HTTPErrorCode.dealError(it)
            })
            .apply { addDisposable(this, "vehicle-center/soundEffect/getSoundEffectDetail") }
    }

    /**
     *   保存自定义上传的提示音
     *   @param ossPath 文件上传的路径、即：soundUrl
     *   @param fileName 文件名、即：soundName
     */
    fun saveUploadSound(ossPath: String, fileName: String) {
        (EasyHttp.post("vehicle-center/soundEffect/uploadCustomizeSoundEffect")
            .params("vid", mVid)
            .params("soundUrl", ossPath)
            .params("soundName", fileName) as PostRequest)
            .upJson()
            .execute<Any>(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // This starts a second request with its own progress dialog, which runs alongside
                // the result callback below.
                getSoundEffect()    // 刷新页面
                mView?.saveUploadSoundResult(true)
            }, {
                // The failure result is sent before the error is passed to the shared handler.
                mView?.saveUploadSoundResult(false)
                HTTPErrorCode.dealError(it)
                LogUtils.e("保存文件失败：${it.message}")
            })
            .apply { addDisposable(this, "vehicle-center/soundEffect/uploadCustomizeSoundEffect") }
    }

    /**
     *    删除自定义的提示音
     *    @param soundId 自定义提示音的id
     */
    fun deleteCustomSound(soundId: String, deletePosition: Int) {
        (EasyHttp.post("vehicle-center/soundEffect/deleteCustomizeSoundEffect")
            .params("carId", mVid)
            .params("id", soundId) as PostRequest)
            .upJson()
            .execute<Any>(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // No list refresh follows; deletePosition is passed back unchanged so the view can
                // update its own list. The vehicle id is sent under the key carId here, not vid.
                mView?.deleteCustomSoundResult(true, deletePosition)
            }, {
                mView?.deleteCustomSoundResult(false, deletePosition)
                HTTPErrorCode.dealError(it)
            })
            .apply { addDisposable(this, "vehicle-center/soundEffect/deleteCustomizeSoundEffect") }
    }

    /**
     *   关闭提示音
     *   @param soundType 提示音的类型
     *   @param soundId 提示音的id
     */
    fun closeSound(soundType: Int, soundId: String) {
        // The order of arguments is swapped when forwarding: modifySound takes soundId first. Both
        // flags false send customizeChoose "0" and soundOn "false".
        modifySound(soundId, soundType, false, false)
    }

    /**
     *   修改提示音
     *   @param soundType 提示音的类型
     *   @param soundId 提示音的id
     *   @param isCustomSounds 是否使用自定义提示音
     *   @param soundOn 开关状态
     */
    fun modifySound(soundId: String,soundType: Int, isCustomSounds: Boolean, soundOn: Boolean) {
        (EasyHttp.post("vehicle-center/soundEffect/blueToothModifySoundEffect")
            .params("vid", mVid)
            .params("id", soundId)
            .params("soundOn", soundOn.toString())
            .params("soundType", soundType.toString())
            .params("customizeChoose", if (isCustomSounds) "1" else "0")  as PostRequest)
            .upJson()
            .execute<Any>(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // On success the list is fetched again before the view is told the change worked.
                getSoundEffect()        // 刷新页面
                mView?.saveModifySoundResult(true)
            }, {
                mView?.saveModifySoundResult(false)
                HTTPErrorCode.dealError(it)
            })
            .apply { addDisposable(this, "vehicle-center/soundEffect/blueToothModifySoundEffect") }
    }

    /**
     * Uses the same endpoint as modifySound, but sends a volume with soundType fixed at "6" and no
     * sound id. Success and failure are reported through saveModifySoundResult, just as for
     * modifySound.
     */
    fun modifySoundVolume(soundVolume: Int) {
        (EasyHttp.post("vehicle-center/soundEffect/blueToothModifySoundEffect")
            .params("vid", mVid)
            .params("soundVolume", soundVolume.toString())
            .params("soundType", "6")  as PostRequest)
            .upJson()
            .execute<Any>(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                getSoundEffect()        // 刷新页面
                mView?.saveModifySoundResult(true)
            }, {
                mView?.saveModifySoundResult(false)
                HTTPErrorCode.dealError(it)
            })
            .apply { addDisposable(this, "vehicle-center/soundEffect/blueToothModifySoundEffect") }
    }
}
