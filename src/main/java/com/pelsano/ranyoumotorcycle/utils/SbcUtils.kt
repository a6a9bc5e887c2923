/*
 * Sends SBC audio data to the device over Bluetooth in three steps: a hello, numbered chunks of
 * 256 characters, then an end message. Each reply arrives in onReceiveSbcResult, which moves to
 * the next step, while a timer retries a chunk or the end message before giving up. Progress and
 * the final result go to the SbcSendListener, which must be set before init or the first progress
 * report is lost.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import com.bw.yml.TimeOutHelper
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.MathUtils
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean

class SbcUtils(private var mActivity: Activity, private var mBluetoothOperate: BluetoothOperate) {
    private var mSbcList: MutableList<String> = mutableListOf()
    private var mStep = 0
    private var mCurSendIndex = 0//从1开始
    private var packageErrorTimes = 0 //包错误次数
    private var mSbcSendListener: SbcSendListener? = null
    private val mTimerHelper: TimeOutHelper = TimeOutHelper()
    /**
     * Fires when a write gets no reply in time, and counts as one failed attempt.
     */
    private val mTimeoutListener: TimeOutHelper.ITimeOut = TimeOutHelper.ITimeOut {
        handlePackageFail("package timeout...")
    }

    companion object {
        const val Package_Time_Out = 3000
        const val Step_Hello = 0
        const val Step_Send = 1
        const val Step_End = 2
        /**
         * -1 matches no branch of the step switches, so a successful reply or a failed control
         * result that arrives after stop changes nothing.
         */
        private const val Step_Idle = -1
        const val Max_Package_Send_Error_Times = 3

    }

    fun init(orgSbcData: String) {
        // Every chunk is 256 characters except a shorter last one; for example, 600 characters
        // gives 3 chunks of 256, 256 and 88.
        mSbcList = orgSbcData.chunked(256) as MutableList<String>
        LogUtils.d("sbc 包数量：" + mSbcList.size)
        BluetoothDataUtils.mInstance
            .addBlueOperateListener(SbcUtils::class.java.name, object :
                BluetoothDataUtils.BlueOperateListener {
                // This listener stays registered under the class name even after stop. On a failed
                // control result it moves on by step: after hello it sends the next chunk, while
                // sending it resends the current chunk if the index is within the list, and at the
                // end it resends the end message.
                override fun dispatchControlResult(isSuccess: Boolean) {
                    if (!isSuccess) {
                        when (mStep) {
                            Step_Hello -> {
                                sendSbc()
                            }

                            Step_Send -> {
                                if (mCurSendIndex <= mSbcList.size) {
                                    resendSbc()
                                } else {
                                    sayEnd()
                                }
                            }

                            Step_End -> {
                                sayEnd()
                            }
                        }
                    }
                }

                override fun onMotorStatusUpdate(motorStatus: MotorStatusBean) {
                }
            })
        sayStart()
    }

    /**
     * 开始
     */
    fun sayStart() {
        BluetoothDataUtils.mInstance.setCustomSoundSbcListener(object : BluetoothDataUtils.CustomSoundSbcListener {
            override fun onReceiveCustomSoundSbcResult(isSuccess: Boolean) {
                onReceiveSbcResult(isSuccess)

            }
        })
        mStep = Step_Hello
        mCurSendIndex = 0
        mBluetoothOperate.writeSbc(mStep, mCurSendIndex, "")
        mSbcSendListener?.onProgress(0)
    }

    /**
     * 开始发送
     */
    fun sendSbc() {
        mStep = Step_Send
        // After this increment, index 1 is the first chunk, read at mSbcList[index - 1], and each
        // new chunk starts with a fresh error count.
        mCurSendIndex++
        packageErrorTimes = 0
        val radio = MathUtils.decimalDivide(mCurSendIndex, mSbcList.size)
        // Multiplying by 100 and truncating turns a ratio of 0.375 into progress 37; the value is
        // capped at 100.
        var progress = (100 * radio).toInt()
        if (progress > 100) {
            progress = 100
        }
        mSbcSendListener?.onProgress(progress)
        mTimerHelper.startTimer(mTimeoutListener, Package_Time_Out.toLong())
        LogUtils.d(
            "传输sbc:type=$mStep,index=${mCurSendIndex},data=${mSbcList[mCurSendIndex - 1].length}｝,开头=${
                mSbcList[mCurSendIndex - 1].take(4)
            }"
        )
        mBluetoothOperate.writeSbc(mStep, mCurSendIndex, mSbcList[mCurSendIndex - 1])
    }

    fun resendSbc() {
        LogUtils.d("重新传输sbc:type=$mStep,index=${mCurSendIndex},data=${mSbcList[mCurSendIndex - 1].length}｝")
        mTimerHelper.startTimer(mTimeoutListener, Package_Time_Out.toLong())
        mBluetoothOperate.writeSbc(mStep, mCurSendIndex, mSbcList[mCurSendIndex - 1])
    }

    /**
     * 结束
     */
    fun sayEnd() {
        mStep = Step_End
        mCurSendIndex = 0
        mSbcSendListener?.onProgress(100)
        mTimerHelper.startTimer(mTimeoutListener, Package_Time_Out.toLong())
        mBluetoothOperate.writeSbc(mStep, mCurSendIndex, "")
    }

    /**
     * A retry repeats the current step: a chunk is resent with the same index, or the end message
     * is resent. A timeout in any other step only adds to the count.
     */
    private fun handlePackageFail(reason: String) {
        packageErrorTimes += 1
        LogUtils.d("发送失败：$reason,次数=${packageErrorTimes}")
        // With a limit of 3, the first two failures are retried and the third ends the transfer
        // with a false result.
        if (packageErrorTimes < Max_Package_Send_Error_Times) {
            when (mStep) {
                Step_Send -> {
                    resendSbc()
                }

                Step_End -> {
                    sayEnd()
                }
            }
        } else {
            stop()
            mSbcSendListener?.onSbcSendResult(false)
        }
    }

    /**
     * 停止
     */
    fun stop() {
        mStep = Step_Idle
        mCurSendIndex = 0
        packageErrorTimes = 0
        mTimerHelper.stopTimer()
        mTimerHelper.unRegisterListener()
        BluetoothDataUtils.mInstance.removeCustomSoundSbcListener()
    }

    /**
     * sbc 设置回调
     */
    fun onReceiveSbcResult(isSuccess: Boolean) {
        mTimerHelper.stopTimer()
        // A negative reply ends the transfer at once, with no retry.
        if (!isSuccess) {
            stop()
            mSbcSendListener?.onSbcSendResult(false)
            return
        } else {
            when (mStep) {
                Step_Hello -> {
                    LogUtils.d("Step_Hello 成功")
                    sendSbc()
                }

                Step_Send -> {
                    // Once the last chunk is acknowledged, the end message follows; for 3 chunks
                    // the order is hello, chunks 1 to 3, end, then success.
                    if (mCurSendIndex >= mSbcList.size) {
                        LogUtils.d("结束发送数据包")
                        sayEnd()
                    } else {
                        LogUtils.d("第${mCurSendIndex}发送成功，继续发送")
                        sendSbc()
                    }
                }

                Step_End -> {
                    LogUtils.d("Step_End 成功")
                    stop()
                    mSbcSendListener?.onSbcSendResult(true)
                }
            }
        }
    }

    fun setSbcSendListener(listener: SbcSendListener) {
        this.mSbcSendListener = listener
    }

    interface SbcSendListener {
        fun onProgress(radio: Int)
        fun onSbcSendResult(isSuccess: Boolean) // 代表发送结束结果
    }
}
