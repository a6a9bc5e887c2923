/*
 * A bottom popup that sends the sound file at filePath to the connected vehicle over Bluetooth and
 * reports the outcome through callBack. onCreate binds the view, takes the shared BluetoothOperate
 * instance, registers listeners in initClick and only then starts sendBlue, so status and
 * disconnect events are already handled when the transfer begins. sendBlue first sends a header
 * command; only if that succeeds does it read the file, hex-encode it and hand it to SbcUtils,
 * whose progress drives the bar and title. A failure at any stage, a lost connection or a sound
 * status result invokes callBack and dismisses, and onDismiss unregisters the connection listener.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.content.Context
import com.clj.fastble.data.BleDevice
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ConvertUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogSoundSendBinding
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.SbcUtils

class SoundSendDialog(
    context: Context,
    private val soundType: Int,
    private val filePath: String
) : BottomPopupView(
    context
) {

    lateinit var mViewBinding: DialogSoundSendBinding
    private lateinit var mBluetoothOperate: BluetoothOperate
    /**
     * Only the sound status listener can pass true here; every other path passes false.
     */
    var callBack: ((Boolean) -> Unit?)? = null
    private var mSbcUtils: SbcUtils? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogSoundSendBinding.bind(popupImplView)
        mBluetoothOperate = BluetoothOperate.mInstance
        initClick()
        sendBlue()
    }

    private fun initClick() {
        // Closing by hand dismisses without invoking callBack.
        mViewBinding.dialogSoundSendClose.clickWithTrigger {
            dismiss()
        }
        // The final result comes from this status listener, not from SbcUtils: onSbcSendResult
        // below acts only on failure.
        BluetoothDataUtils.mInstance
            .setCustomSoundStatusListener(object : BluetoothDataUtils.CustomSoundStatusListener {
                override fun onReceiveCustomSoundStatusResult(isSuccess: Boolean) {
                    LogUtils.d("音效传输完成:$isSuccess")
                    callBack?.invoke(isSuccess)
                    dismiss()
                }
            })

        // Keyed by the class name so that onDismiss can remove it with the same key.
        mBluetoothOperate.addBlueConnectListener(
            SoundSendDialog::class.java.name,
            object : BluetoothOperate.BlueConnectListener {
                override fun onScanStarted() {

                }

                override fun onScanning(bleDevice: BleDevice) {
                }

                override fun onScanResult(isScanSuccess: Boolean) {
                }

                override fun onStartConnect() {
                }

                override fun onConnectResult(isConnect: Boolean) {
                    // Only a lost connection matters here; a successful connect is ignored.
                    if (!isConnect) {
                        dismiss()
                        callBack?.invoke(false)
                    }
                }

                override fun onBlueErrLog(errMeg: String) {
                }

            });

    }

    private fun sendBlue() {
        val length = FileUtils.getFileLength(filePath)
        val fileExtension = FileUtils.getFileExtension(filePath)
        // The header carries soundType, the file extension and the byte length as an Int; the file
        // body is sent only once the lambda reports isSend true.
        mBluetoothOperate.sendCustomSound(
            1,3,soundType, fileExtension, length.toInt()
        ) { isSend ->
            if (isSend) {
                //蓝牙指令传输成功
                mSbcUtils = SbcUtils(
                    context as Activity, mBluetoothOperate
                )
                // The whole file is read into memory and passed to SbcUtils.init as a hex string.
                val fileStream = FileUtils.getFileStream(filePath)
                val bytes = ConvertUtils.inputStream2Bytes(fileStream)
                val binary = ConvertUtils.bytes2HexString(bytes)
                mSbcUtils?.init(binary)
                mSbcUtils?.setSbcSendListener(object : SbcUtils.SbcSendListener {
                    override fun onSbcSendResult(isSuccess: Boolean) {
                        if (!isSuccess) {
                            callBack?.invoke(false)
                            dismiss()
                        }
                    }

                    // The value is written unchanged to the progress bar and to the percent figure
                    // in the title.
                    override fun onProgress(radio: Int) {
                        mViewBinding.dialogSoundSendProgress.progress = radio
                        mViewBinding.dialogSoundSendTitle.text = "请保持车辆蓝牙连接 设置中${radio}%"
                    }

                })
            } else {
                // The header command failed, so the body is never sent; report false, close and
                // show a toast.
                callBack?.invoke(false)
                dismiss()
                ToastUtils.show("自定义音效设置失败")
            }
        }
    }

    /**
     * Removing the listener stops a later disconnect from calling back or dismissing after the
     * dialog has closed.
     */
    override fun onDismiss() {
        super.onDismiss()
        mBluetoothOperate.removeBlueConnectListener(SoundSendDialog::class.java.name)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sound_send
    }
}
