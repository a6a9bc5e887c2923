/*
 * Parses hex-text reply frames from the vehicle's Bluetooth link and passes the results to the app
 * through one shared instance, mInstance. Each receive method reads fields at fixed character
 * offsets, usually two hex characters per field. It then does one of two things. It may invoke a
 * one-shot callback and clear it, so a setter must run again before the next request gets an
 * answer. Or it may notify a listener that stays until it is removed or replaced. The keyed
 * operate and parameter listeners, and some single listeners, run on the top activity's UI thread;
 * the rest run on the caller's thread. receiveStatus also caches the latest lock, ACC and
 * emulated-card codes.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.ConvertUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.StringUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.beans.car.MobilePanel
import com.pelsano.ranyoumotorcycle.beans.car.MotorDefendBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean
import com.pelsano.ranyoumotorcycle.beans.car.NearbyBlue
import com.pelsano.ranyoumotorcycle.beans.car.NfcCard
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetAll
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetItem
import com.pelsano.ranyoumotorcycle.beans.car.VehicleInspection
import com.pelsano.ranyoumotorcycle.beans.request.AtmosphereLightsRequestBean
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, so the lazily built mInstance in the companion is the only instance,
 * and every field below is shared by all callers for the life of the process.
 */
class BluetoothDataUtils private constructor() {
    /**
     * One-shot slot. receiveVehicleInspection calls it with the parsed items and the raw frame, or
     * with an empty list and an empty string for frames of 12 characters or fewer, and then clears
     * it.
     */
    private var mVehicleInspectionCallBack: ((List<VehicleInspection>, String) -> Unit)? = null
    private var mYmodemDataListener: YmodemDataListener? = null
    /**
     * onBlueErrLog appends to it, one line per entry with the current time in front. receiveStatus
     * writes to it when a status frame cannot be fully parsed.
     */
    private var mLogBuffer: StringBuilder = StringBuilder()
    /**
     * Holds the lock code from the latest status frame. It is only updated when that same frame
     * also carried an ACC code.
     */
    private var mLockStatus: String = ""
    /**
     * Returned by getImitateNfcStatus. It is updated from the card status of each status frame.
     */
    private var mImitateNfcStatus: String = "00"
    /**
     * True when the latest usable status frame carried ACC code "01", false for any other ACC
     * code.
     */
    private var mAccStatus = false
    private var mPhysicalKeyCallBack: ((Boolean) -> Unit)? = null
    private var mDefendControlCallBack: ((Boolean) -> Unit)? = null
    private var mDefendStatusCallBack: ((MotorDefendBean) -> Unit)? = null
    private var mNfcControlCallBack: ((Boolean) -> Unit)? = null
    /**
     * One-shot slot that receives false and an empty MAC when the reply's address field is all F
     * characters.
     */
    private var mQueryMacCallBack: ((Boolean, String) -> Unit)? = null
    private var mOnlyBleDataCallBack: ((Boolean) -> Unit)? = null
    private var mOilSimpleStatusListener: ((String) -> Unit)? = null
    private var mEleSimpleStatusListener: ((String, Int, Double) -> Unit)? = null
    private var mSummaryItineraryListener: ((String) -> Unit)? = null
    private var mTirePressureListener: ((String) -> Unit)? = null
    /**
     * All parameter-set replies share this slot. receiveParameterSet clears it after each reply,
     * except one whose key is "0728", so that key can report more than once on one registration.
     */
    private var mParameterSetCallBack: ((Boolean, Long, String, String) -> Unit)? = null
    /**
     * One slot serves the atmosphere-light, auto-park and gear set replies. Only one of those
     * requests can wait for an answer at a time, and the next setter call replaces the waiting
     * callback.
     */
    private var mOtherParameterSetCallBack: ((Boolean, Long) -> Unit)? = null
    /**
     * The gear query and the other-parameter query both deliver (success, timestamp, mode, value)
     * from the same frame layout, but through separate slots.
     */
    private var mQueryGearSetCallBack: ((Boolean, Long, Int, Int) -> Unit)? = null
    private var mQueryOtherParameterSetCallBack: ((Boolean, Long, Int, Int) -> Unit)? = null
    private var mQueryAtmosphereLightsResultCallBack: ((Boolean, Long, AtmosphereLightsRequestBean) -> Unit)? =
        null
    private var mCustomSoundCallBack: ((Boolean) -> Unit)? = null
    private var mOTABrushCheckCallBack: ((Boolean) -> Unit)? = null
    private var mQueryNearbyBlueMacCallBack: ((List<NearbyBlue>) -> Unit)? = null
    private var mDeleteNfcCallBack: ((Boolean) -> Unit)? = null
    private var mNfcCardListCallBack: ((List<NfcCard>) -> Unit)? = null
    private var mDeleteNearbyBlueMacCallBack: ((Boolean) -> Unit)? = null
    private var mQueryCustomSoundTypeCallBack: ((Int) -> Unit)? = null
    private var mDeleteFamilyBlueKeyCallBack: ((Boolean) -> Unit)? = null

    //内部自定义监听，用于同步分发
    private var mOperateListenerMap: ConcurrentHashMap<String, BlueOperateListener> =
        ConcurrentHashMap<String, BlueOperateListener>()
    /**
     * Single slot: setNfcListener replaces any earlier listener. onImitateNfcStatusUpdate calls it
     * on the UI thread with each card code taken from receiveStatus.
     */
    private var mNfcListener: BlueNfcListener? = null
    /**
     * Keyed by caller-chosen strings, like the operate map. ConcurrentHashMap lets the UI-thread
     * loops in receiveAllParameterSet iterate while other threads add or remove keys, without a
     * ConcurrentModificationException.
     */
    private var mParameterAllListenerMap =
        ConcurrentHashMap<String, ParameterSetAllListener>()
    /**
     * receiveOtaVersion calls it directly on the caller's thread with the whole frame, unparsed.
     */
    private var mOtaVersionListener: OtaVersionListener? = null

    //设备状态变化监听
    private var mBlueDefendStatusListener: BlueDefendStatusListener? = null
    /**
     * Receives a MobilePanel built from each dashboard frame of 52 or more characters, on the
     * caller's thread. removeOnlyBleMotorListener leaves it in place.
     */
    private var mMobilePanelListener: MobilePanelListener? = null
    /**
     * Called on the UI thread with the raw history frame. removeOnlyBleMotorListener clears it.
     */
    private var mHistoryReportListener: HistoryReportListener? = null

    //OTA任务状态监听
    private var mOTATaskStatusListener: OTATaskStatusListener? = null

    //外设蓝牙连接监听
    private var mConnectNearbyBlueListener: ConnectNearbyBlueListener? = null

    //蓝牙连接监听
    private var mRequireBtConnectCallBack: ((Boolean) -> Unit)? = null

    //SBC状态监听
    private var mCustomSoundSbcListener: CustomSoundSbcListener? = null

    //自定义音效状态监听
    private var mCustomSoundStatusListener: CustomSoundStatusListener? = null

    //外设蓝牙设备扫描监听
    private var mSyncNearbyBlueMacListener: SyncNearbyBlueMacListener? = null

    //外设蓝牙连接状态监听
    private var mNearbyBlueConnectChangeListener: NearbyBlueConnectChangeListener? = null

    /**
     * Implemented by each screen registered through addBlueOperateListener. Both methods are
     * posted to the UI thread of the top activity and reach every registered key with the same
     * value.
     */
    interface BlueOperateListener {
        //控制结果返回
        fun dispatchControlResult(isSuccess: Boolean)

        //车辆状态变化返回
        fun onMotorStatusUpdate(motorStatus: MotorStatusBean)
    }

    //NFC卡片异步监听
    interface BlueNfcListener {
        //模拟卡状态变化监听
        fun onImitateNfcStatusUpdate(imitateStatus: String)
    }

    //防护状态监听
    interface BlueDefendStatusListener {
        //防护状态变化监听
        fun onDefendStatusChange(isDefendOpen: Boolean)
    }

    //车辆历史数据监听
    interface HistoryReportListener {
        //车辆历史数据上报
        fun onReceiveHistoryReport(decrypt: String)
    }

    //仪表数据监听
    interface MobilePanelListener {
        //车辆仪表数据变化监听
        fun onReceiveMobilePanel(data: MobilePanel)
    }

    //查询车辆参数状态监听
    interface ParameterSetAllListener {
        //车辆状态变化监听
        fun onParameterSetAllListener(setAll: ParameterSetAll)
    }

    //OTA任务状态监听
    interface OTATaskStatusListener {
        //OTA任务状态变化监听
        fun onOtaTaskStatus(decrypt: String)
    }

    //OTA版本号监听
    interface OtaVersionListener {
        //OTA版本号变化监听
        fun onReceiveOtaVersion(decrypt: String)
    }

    //YModem升级数据内容
    interface YmodemDataListener {
        //YModem升级数据内容
        fun onReceiveYmodemData(byteArray: ByteArray)
    }

    //车辆自检返回
    interface VehicleInspectionListener {
        //车辆自检结果
        fun onReceiveVehicleInspection(decrypt: String)
    }

    //自定义音效状态监听
    interface CustomSoundStatusListener {
        //自定义音效状态
        fun onReceiveCustomSoundStatusResult(isSuccess: Boolean)
    }

    //自定义音效是否在传输中
    interface CustomSoundSbcListener {
        //自定义音效状态
        fun onReceiveCustomSoundSbcResult(isSuccess: Boolean)
    }

    //蓝牙连接监听
    interface ConnectNearbyBlueListener {
        /**
         * isSuccess is true only for result code "01". mac is empty when the reply is shorter than
         * 14 characters.
         */
        fun onConnectNearbyBlueResult(isSuccess: Boolean, mac: String)
    }

    //外设蓝牙同步MAC地址监听
    interface SyncNearbyBlueMacListener {
        /**
         * isScanning is true only for status "01", and nearbyBlue then holds exactly one device;
         * for any other status the list is empty.
         */
        fun onReceiveSyncNearbyBlueMacResult(isScanning: Boolean, nearbyBlue: List<NearbyBlue>)
    }

    //外设蓝牙连接状态监听
    interface NearbyBlueConnectChangeListener {
        /**
         * The status inside the passed NearbyBlue is 2 for connect code "01" and 0 for anything
         * else.
         */
        fun onNearbyBlueConnectChanged(nearbyBlue: NearbyBlue)
    }

    //接收权限认证结果
    fun receiveAuthorityResult(decrypt: String, callBack: (Boolean) -> Unit) {
        // Only codes "00" and "01" invoke the callback. Any other code, or a frame under two
        // characters, invokes nothing, so the caller's callback may never run. On success the
        // callback runs first, then startHearBeat is called on BluetoothOperate.mInstance.
        if (decrypt.length >= 2) {
            val s = decrypt.substring(0, 2)
            if (s == "00") {
                LogUtils.d("蓝牙回复：鉴权成功")
                callBack.invoke(true)
                BluetoothOperate.mInstance.startHearBeat()
            } else if (s == "01") {
                LogUtils.d("蓝牙回复：鉴权失败")
                callBack.invoke(false)
            }
        }
    }

    //接收control回复
    fun receiveControlResult(decrypt: String) {
        // Codes "02" and "03" show a toast and then report failure. "01" reports failure without a
        // toast, and unknown codes report nothing. Every result reaches all keyed operate
        // listeners through dispatchControlResult.
        if (decrypt.length >= 2) {
            val s = decrypt.substring(0, 2)
            if (s == "00") {
                LogUtils.d("蓝牙回复：控制命令下发成功")
                dispatchControlResult(true)
            } else if (s == "01") {
                LogUtils.d("执行失败")
                dispatchControlResult(false)
            } else if (s == "02") {
                ToastUtils.showShort("车辆行驶中无法上锁")
                dispatchControlResult(false)
            } else if (s == "03") {
                ToastUtils.showShort("请先关闭“启动按钮”")
                dispatchControlResult(false)
            }
        }
    }

    //接收到状态更新
    fun receiveStatus(decrypt: String) {
        // All fields start empty, so any field not reached before an exception stays empty and is
        // skipped by the checks after the try.
        var isNfcOpen: String = ""
        var cardStatus: String = ""
        var isSeatOpen: String = ""
        var lockStatusCode: String = ""
        var defendStatusCode: String = ""
        var accStatusCode: String = ""
        var packageStatus: String = ""
        // Worked example with a 20-character frame. Lock, defend and ACC are filled, and the card
        // code comes from substring(18). The seat code is empty, from substring(20). substring(22)
        // then throws; the catch logs it, so the NFC switch and package codes stay empty.
        try {
            //1锁车状态
            lockStatusCode = if (decrypt.length >= 14) {
                // Field layout: lock 12–14, defend 14–16, ACC 16–18, card 18–20, seat 20–22, NFC
                // switch 22–24, package 24–26. Lock and defend fall back to empty strings on short
                // frames. The later fields take the tail with substring(start): that is empty when
                // the frame ends exactly at start, and throws when it ends before start.
                decrypt.substring(12, 14)
            } else {
                ""
            }
            //2防护状态
            defendStatusCode = if (decrypt.length >= 16) {
                decrypt.substring(14, 16)
            } else {
                ""
            }
            //3，ACC状态
            accStatusCode = if (decrypt.length > 18) {
                // The else branch returns whatever is left. At length 17 the ACC code is a single
                // character; at length 16 it is empty.
                decrypt.substring(16, 18)
            } else {
                decrypt.substring(16)
            }
            //仿真卡状态
            cardStatus = if (decrypt.length > 20) {
                decrypt.substring(18, 20)
            } else {
                decrypt.substring(18)
            }
            //5坐桶状态
            isSeatOpen = if (decrypt.length > 22) {
                decrypt.substring(20, 22)
            } else {
                decrypt.substring(20)
            }
            //6NFC开关状态
            isNfcOpen = if (decrypt.length > 24) {
                decrypt.substring(22, 24)
            } else {
                decrypt.substring(22)
            }
            //7打包状态
            packageStatus = if (decrypt.length > 26) {
                decrypt.substring(24, 26)
            } else {
                decrypt.substring(24)
            }
        } catch (e: Exception) {
            LogUtils.d("卡状态获取异常：${e.message}")
            onBlueErrLog("卡状态获取异常：${e.message}")
        }
        LogUtils.d("收到状态同步的消息:lockStatusCode=${lockStatusCode}, " + " accStatusCode=${accStatusCode}" +
                "，defendStatusCode=${defendStatusCode}, cardStatus=${cardStatus}" +
                ",isSeatOpen=$isSeatOpen,isNfcOpen=$isNfcOpen,packageStatus=$packageStatus")
        // A motor status update needs both the lock and the ACC code. A frame under 17 characters
        // never yields an ACC code, so only the checks after this one can fire for it.
        if (lockStatusCode.isNotEmpty() && accStatusCode.isNotEmpty()) {
            mLockStatus = lockStatusCode
            mAccStatus = accStatusCode == "01"
            val motorStatusBean = MotorStatusBean(
                lockStatusCode,
                defendStatusCode,
                accStatusCode,
                isSeatOpen,
                isNfcOpen,
                packageStatus
            )
            onMotorStatusUpdate(motorStatusBean)
        }
        //防护状态存在
        if (defendStatusCode.isNotEmpty()) {
            // Fires on every frame that has a defend code, not only when the value changes, and
            // runs on the caller's thread.
            mBlueDefendStatusListener?.onDefendStatusChange(defendStatusCode == "01")
        }
        //模拟NFC卡状态存在
        if (cardStatus.isNotEmpty()) {
            // The cached value is what getImitateNfcStatus returns. The listener call is posted to
            // the UI thread.
            mImitateNfcStatus = cardStatus
            onImitateNfcStatusUpdate(cardStatus)
        }
        //镖局卡状态存在
        if (isNfcOpen.isNotEmpty()) {
            // The NFC switch code also answers a pending setNfcControlCallBack request. A status
            // frame can answer it before receiveNfcCheckStatusResult does, and whichever arrives
            // first clears the slot.
            mNfcControlCallBack?.invoke(isNfcOpen == "01")
            mNfcControlCallBack = null
        }
    }

    //接收防护状态回复
    fun receiveDefendControlResult(decrypt: String) {
        // Only "00" counts as success. A frame under two characters returns early and leaves the
        // callback waiting.
        if (decrypt.length < 2) return
        val s = decrypt.substring(0, 2)
        mDefendControlCallBack?.invoke(s == "00")
        mDefendControlCallBack = null
    }


    /**
     * Posts to the UI thread of the top activity. When ActivityUtils reports no top activity, the
     * result is dropped rather than queued. Every listener in the keyed map receives the same
     * value.
     */
    fun dispatchControlResult(isSuccess: Boolean) {
        if (ActivityUtils.getTopActivity() != null) {
            ActivityUtils.getTopActivity().runOnUiThread {
                for ((_, value) in mOperateListenerMap) {
                    value.dispatchControlResult(isSuccess)
                }
            }
        }
    }


    /**
     * Appends one line made of the current time from TimeUtils.getNowString, a separator and the
     * message.
     */
    fun onBlueErrLog(errMeg: String) {
        mLogBuffer.append(TimeUtils.getNowString() + "  ：" + errMeg + "\n")
    }

    /**
     * Delivers the same MotorStatusBean to every keyed listener on the UI thread. It is dropped
     * when there is no top activity.
     */
    private fun onMotorStatusUpdate(motorStatus: MotorStatusBean) {
        if (ActivityUtils.getTopActivity() != null) {
            ActivityUtils.getTopActivity().runOnUiThread {
                for ((_, value) in mOperateListenerMap) {
                    value.onMotorStatusUpdate(motorStatus)
                }
            }
        }
    }

    /**
     * Delivers on the UI thread to the single NFC listener, read at run time, so a listener
     * removed before the post runs receives nothing.
     */
    private fun onImitateNfcStatusUpdate(cardStatus: String) {
        if (ActivityUtils.getTopActivity() != null) {
            ActivityUtils.getTopActivity().runOnUiThread {
                mNfcListener?.onImitateNfcStatusUpdate(cardStatus)
            }
        }
    }


    //接收NFC开关状态结果
    fun receiveNfcCheckStatusResult(decrypt: String) {
        // Frames of three or more characters are cut to their first two. Shorter ones are parsed
        // whole, so "0" and "00" both give true and "01" gives false. The text must be hex,
        // because toInt(16) throws otherwise and nothing here catches it.
        var status = decrypt
        if (decrypt.length >= 3) {
            status = decrypt.substring(0, 2)
        }
        LogUtils.d("收到NFC开关状态结果：$status")
        mNfcControlCallBack?.invoke(status.toInt(16) == 0)
        mNfcControlCallBack = null
    }


    //接收查询的mac地址回复
    fun receiveQueryMacResult(decrypt: String) {
        // The address is the 12 hex characters at 12–24. A frame under 24 characters returns early
        // and leaves the callback waiting.
        if (decrypt.length < 24) return
        val s = decrypt.substring(12, 24)
        var isSuccess = false
        var mac = ""
        // An all-F address is reported as failure with an empty MAC.
        if (s != "FFFFFFFFFFFF") {
            mac = s
            isSuccess = true
            LogUtils.d("收到mac地址：$mac")
        }
        mQueryMacCallBack?.invoke(isSuccess, mac)
        mQueryMacCallBack = null
    }



    //接收到NFC卡列表
    fun receiveNfcList(decrypt: String) {
        // Every path ends by invoking and clearing the list callback. Short frames, a status other
        // than "00", and frames under five characters all give an empty list.
        val nfcCardList = ArrayList<NfcCard>()
        if (decrypt.length < 3) {
            mNfcCardListCallBack?.invoke(nfcCardList)
            mNfcCardListCallBack = null
            return
        }
        val status = decrypt.substring(0, 2)
        if (status == "00" && decrypt.length >= 5) {
            val tmp = decrypt.substring(2, 4)
            val i = tmp.toInt(16)
            val content = decrypt.substring(4)
            // The count at 2–4 caps how many 20-character records are read, and a shorter trailing
            // piece is skipped. Example: "00" + "02" + 40 record characters yields two cards, each
            // an 8-character id followed by the next 12 characters.
            val list = content.splitIntoParts(20)
            list.forEachIndexed { index, tmp ->
                if (index < i && tmp.length == 20) {
                    //8位卡id
                    val tmpId = tmp.substring(0, 8)
                    //12位卡模拟ID
                    val tmpMac = tmp.substring(8)
                    nfcCardList.add(NfcCard(tmpId, tmpMac))
                }
            }
            LogUtils.d("收到NFC列表：" + nfcCardList)
            mNfcCardListCallBack?.invoke(nfcCardList)
            mNfcCardListCallBack = null
        } else {
            mNfcCardListCallBack?.invoke(nfcCardList)
            mNfcCardListCallBack = null
        }
    }

    //接收到NFC卡删除的结果
    fun receiveNfcDeleteResult(decrypt: String) {
        // Success is the code "00". Frames of one or two characters are compared whole, so "00"
        // succeeds and "0" fails.
        var status = decrypt
        if (decrypt.length >= 3) {
            status = decrypt.substring(0, 2)
        }
        mDeleteNfcCallBack?.invoke(status == "00")
        mDeleteNfcCallBack = null
        LogUtils.d("收到NFC删除结果：$status")
    }

    //接收燃油车，简化车况
    fun receiveOilSimpleStatusResult(decrypt: String) {
        // Passes the frame through unparsed. The listener persists until
        // removeOnlyBleMotorListener clears it.
        mOilSimpleStatusListener?.invoke(decrypt)
    }

    //接收电车，简化车况
    fun receiveEleSimpleStatusResult(decrypt: String) {
        LogUtils.d("电车简易车况：$decrypt")
        // Frames under 88 characters return without calling the listener.
        if (decrypt.length < 88) return
        //1、挡位数
        val dangWeiStr = decrypt.substring(14, 16)
        // When dangWeiCount is zero, no gear fields are read: start stays 0 and dangWeiStatus
        // stays empty. average() of an empty list is NaN, and NaN.toInt() is 0, so the speed
        // passed on is 0.
        val dangWeiCount = dangWeiStr.toInt(16)
        //档位信息
        var dangWeiStatus = ArrayList<Int>()
        //发动机转速起始位置
        var start = 0
        //电机转速起始位置
        var jiDianStart: Int
        if (dangWeiCount > 0) {
            //当前档位
            jiDianStart = ConvertUtils.hexString2Int(decrypt.substring(28, 30))
            dangWeiStatus.add(jiDianStart)
            //档位1状态
            start = decrypt.substring(32, 34).toInt(16)
            if (dangWeiCount > 1) {
                // The second gear's fields sit after the first gear's variable-length data,
                // shifted by twice the length byte read at 32–34. That shift moves every later
                // offset.
                jiDianStart = ConvertUtils.hexString2Int(decrypt.substring(46 + start * 2, 48 + start * 2))
                dangWeiStatus.add(jiDianStart)
                //档位2状态
                start += decrypt.substring(50 + start * 2, 52 + start * 2).toInt(16)
            }
        }
        //电量（SOC）
        start = 16 + dangWeiCount * 18 + start * 4 + 34
        // Worked offsets: with no gears, the charge byte is at 50–52. With one gear whose length
        // byte is 2, start = 16 + 18 + 8 + 34 = 76, so the charge byte is read at 76–78.
        val dianLiangHex = decrypt.substring(start, start + 2)
        val dianLiang = ConvertUtils.hexString2Int(dianLiangHex)

        //平均车速
        val aveCheSu = dangWeiStatus.average().toInt()
        // The third listener argument is the parsed charge value divided by 10, so a parsed 100 is
        // passed as 10.0.
        val chuHangGongLi = dianLiang / 10.0

        //解析编码后
        mEleSimpleStatusListener?.invoke(decrypt, aveCheSu, chuHangGongLi)
    }

    //接收总计里程
    fun receiveSummaryItinerary(decrypt: String) {
        mSummaryItineraryListener?.invoke(decrypt)
    }


    //接收到GPS信息
    fun receiveGps(decrypt: String) {
        // The frame is read as 12, 8 and 8 hex characters. A non-hex field throws and is logged
        // together with the frame.
        if (decrypt.length < 28) return
        try {
            val jingDuHex = decrypt.substring(0, 12)
            val weiDuHex = decrypt.substring(12, 20)
            val weiDu = weiDuHex.toInt(16)
            val gaoDuHex = decrypt.substring(20, 28)
            val gaoDu = gaoDuHex.toInt(16)
        } catch (e: Exception) {
            LogUtils.d("收到GPS信息：${decrypt},异常：${e.message}")
        }
    }


    //接收到胎压压力信息
    fun receiveTirePressure(decrypt: String) {
        mTirePressureListener?.invoke(decrypt)
    }


    //接收到，同步所有的参数设置
    fun receiveAllParameterSet(decrypt: String) {
        LogUtils.d("收到同步所有参数设置结果：$decrypt")
        try {
            // Frames under 12 characters return inside the try, and no listener is called.
            if (decrypt.length < 12) return
            var time = decrypt.substring(0, 12).toLong(16)
            val list: ArrayList<ParameterSetItem> = ArrayList()
            var start = 12
            // If the leading 12 characters, read as hex milliseconds, fall more than 60 seconds
            // after now, they are not treated as a timestamp. The count is then read from the
            // start of the frame, and the time becomes now.
            if (time > TimeUtils.getNowMills() + 60 * 1000) {
                time = TimeUtils.getNowMills()
                start = 0
            }
            //参数数量
            var count = decrypt.substring(start, start + 2).toInt(16)
            //总时间戳6+2+4+4  | (参数数量*每个参数6位)
            val totalLenght = 2 + start + count * 6
            // If the frame is shorter than the count requires (2 + start + count × 6), it is
            // re-read as a frame with no timestamp. Example with a timestamp: 12 time characters,
            // count "02" and two 6-character items make 26, equal to totalLenght, so items are
            // read from position 14.
            if (decrypt.length < totalLenght) {
                time = TimeUtils.getNowMills()
                count = decrypt.substring(0, 2).toInt(16)
                start = 2
            } else {
                start += 2
            }
            if (count > 0) {
                for (i in 0 until count) {
                    // Each item is a 4-character key followed by a 2-character value, read in
                    // order from start.
                    val startIndex = start + i * 6
                    val s1 = decrypt.substring(startIndex, startIndex + 4)
                    val s2 = decrypt.substring(startIndex + 4, startIndex + 6)
                    list.add(ParameterSetItem(s1, s2))
                }
            }
            // Each registered listener gets its own ParameterSetAll holding the raw frame, the
            // time and the items. Nothing is delivered when there is no top activity, or when any
            // substring or hex error above has jumped to the catch.
            if (ActivityUtils.getTopActivity() != null) {
                ActivityUtils.getTopActivity().runOnUiThread {
                    for ((_, value) in mParameterAllListenerMap) {
                        value.onParameterSetAllListener(ParameterSetAll(decrypt, time, list))
                    }
                }
            }
            LogUtils.d("收到同步所有参数设置结果：" + list)
        } catch (e: Exception) {
            LogUtils.d("收到同步所有参数设置结果：${e.message}")
        }
    }

    //接收到参数设置结果
    fun receiveParameterSet(decrypt: String) {
        LogUtils.d("收到参数设置结果：原始数据$decrypt")
        if (decrypt.length < 8) return
        val result = decrypt.take(2)
        // A frame of 22 or more characters may carry a 12-character timestamp after the result
        // code. It is used only if it is at most 60 seconds in the future. Otherwise the same
        // frame is read as key 2–6 and value 6–8, with the current time. Example: "00" "0001" "05"
        // (8 characters) gives success, key "0001", value "05" and time now.
        if (decrypt.length >= 22) {
            val timeStr = decrypt.substring(2, 14)
            val time = timeStr.toLong(16)
            if (time < TimeUtils.getNowMills() + 60 * 1000) {
                LogUtils.d("收到参数设置结果：有时间戳，${result}，time=$time,setKey=${decrypt.substring(14, 18)}，setValue=${decrypt.substring(18, 20)}")
                mParameterSetCallBack?.invoke(
                    result == "00",
                    time,
                    decrypt.substring(14, 18),
                    decrypt.substring(18, 20)
                )
                // Key "0728" keeps the callback registered for further replies; every other key
                // clears it.
                if (decrypt.substring(14, 18) != "0728") {
                    mParameterSetCallBack = null
                }
            } else {
                LogUtils.d("收到参数设置结果：无时间戳，${result},setKey=${decrypt.substring(2, 6)}，setValue=${decrypt.substring(6, 8)}")
                mParameterSetCallBack?.invoke(
                    result == "00",
                    TimeUtils.getNowMills(),
                    decrypt.substring(2, 6),
                    decrypt.substring(6, 8)
                )
                if (decrypt.substring(2, 6) != "0728") {
                    mParameterSetCallBack = null
                }
            }
        } else {
            LogUtils.d("收到参数设置结果：无时间戳，${result},setKey=${decrypt.substring(2, 6)}，setValue=${decrypt.substring(6, 8)}")
            mParameterSetCallBack?.invoke(
                result == "00",
                TimeUtils.getNowMills(),
                decrypt.substring(2, 6),
                decrypt.substring(6, 8)
            )
            if (decrypt.substring(2, 6) != "0728") {
                mParameterSetCallBack = null
            }
        }
    }

    //接收到车辆自检结果
    fun receiveVehicleInspection(decrypt: String) {
        val result = arrayListOf<VehicleInspection>()
        // Frames of 12 characters or fewer answer with an empty list and an empty raw string.
        if (decrypt.length <= 12) {
            mVehicleInspectionCallBack?.invoke(result, "")
            mVehicleInspectionCallBack = null
            return
        }
        var count = 0
        //仪表名称
        count = if (decrypt.length >= 14) {
            decrypt.substring(12, 14).toInt(16)
        } else {
            decrypt.substring(12).toInt(16)
        }

        // A zero count answers with an empty list but passes the raw frame.
        if (count == 0) {
            mVehicleInspectionCallBack?.invoke(result, decrypt)
            mVehicleInspectionCallBack = null
            return
        }
        // Worked example: count 2, item "A1" "00", then "B2" "01" plus 10 characters. A1 has no
        // fault and the next start is 18. B2 has a fault and the next start is 32. A frame shorter
        // than its counts claim throws out of this method.
        var dashboardStart = 14
        // Each item is a 2-char name, a 2-char sub-count and 10 chars per sub-item. An item counts
        // as a fault when its sub-count is above zero.
        for (i in 1..count) {
            //仪表名称
            val dashboardName = decrypt.substring(dashboardStart, dashboardStart + 2)
            //仪表状态结果
            val subcount = decrypt.substring(dashboardStart + 2, dashboardStart + 4).toInt(16)
            result.add(VehicleInspection(dashboardName, subcount > 0))
            //下一项起始位置
            dashboardStart += 4 + subcount * 10
        }
        // The callback receives the items in frame order together with the raw frame, and is then
        // cleared.
        LogUtils.d("收到车辆自检结果：$decrypt,result=$result")
        mVehicleInspectionCallBack?.invoke(result, decrypt)
        mVehicleInspectionCallBack = null
    }

    //接收到手机仪表数据
    fun receiveMobileDashboard(decrypt: String) {
        // Only frames of at least 52 characters are handled. The fields up to character 52 are
        // then read by fixed offset.
        if (decrypt.length >= 52) {
            // Status (12–14) falls back to "00" and gear (18–20) to 0 when the field is "FF".
            // Speed (14–18), distance (26–36) and travel time (36–42) are plain hex. The five
            // flags at 42–52 are true only for "01".
            LogUtils.d("收到仪表：$decrypt")
            //2车辆状态
            val cheLiangStatus: String =
                if (decrypt.substring(12, 14) != "FF") decrypt.substring(12, 14) else "00"
            //3速度
            val cheSu = decrypt.substring(14, 18).toInt(16)
            //4档位
            val dangWeiIndex: Int =
                if (decrypt.substring(18, 20) != "FF") decrypt.substring(
                    18,
                    20
                ).toInt(16) else 0
            //5功率百分比
            val gongLv: Int =
                if (decrypt.substring(20, 24).contains("FF")
                ) {
                    // Any "FF" inside the four power characters sets the value to 0. So "00FF"
                    // gives 0 rather than 255, and so does "1FF0".
                    0
                } else {
                    decrypt.substring(20, 24).toInt(16)
                }
            val gongLvStr: String
            //保持
            val keep = decrypt.substring(24, 26)
            // When the characters at 24–26 are "FF", the power text is empty. Otherwise it is
            // characters 34–36 read as hex and written in decimal, so "1E" becomes "30".
            gongLvStr = if (keep == "FF") {
                ""
            } else {
                decrypt.substring(34, 36).toInt(16).toString()
            }
            //6当前里程,单位米
            val distance = decrypt.substring(26, 36).toInt(16)
            //7当前行驶时间
            val totalTime = decrypt.substring(36, 42).toInt(16)

            //放电状态
            val dianchi = decrypt.substring(42, 44) == "01"
            //快充状态
            val kuaichong = decrypt.substring(44, 46) == "01"
            //慢充状态
            val manchong = decrypt.substring(46, 48) == "01"
            //远程空调开关
            val yuanchengkongtiao = decrypt.substring(48, 50) == "01"
            //通风开关
            val feng = decrypt.substring(50, 52) == "01"
            LogUtils.dTag("仪表", "速度：$cheSu,功率：$gongLv，distance=$distance,travelTime=$totalTime")
            val mobilePanelBean = MobilePanel(
                cheLiangStatus,
                cheSu,
                dangWeiIndex,
                gongLv,
                gongLvStr,
                distance,
                totalTime,
                dianchi,
                kuaichong,
                manchong,
                yuanchengkongtiao,
                feng
            )
            // Delivered on the caller's thread, unlike the operate and history listeners, which
            // are posted to the UI thread.
            mMobilePanelListener?.onReceiveMobilePanel(mobilePanelBean)
        }
    }

    //接收到OTA下发任务通知
    fun receiveOTATask(decrypt: String) {
        LogUtils.d("OTA下发任务：$decrypt")
        if (decrypt.length >= 2) {
            // Only the first two characters are forwarded. The companion's OTA_TASK_STATUS_*
            // constants hold two-character codes from "00" to "04".
            val status = decrypt.substring(0, 2)
            if (ActivityUtils.getTopActivity() != null) {
                ActivityUtils.getTopActivity().runOnUiThread {
                    mOTATaskStatusListener?.onOtaTaskStatus(status)
                }
            }
        }
    }

    //接收到OTA刷写通知
    fun receiveOTABrush(decrypt: String) {
        LogUtils.d("OTA刷写任务：$decrypt,mOTABrushCheckCallBack=" + mOTABrushCheckCallBack)
        // Frames under eight characters leave the callback waiting. Otherwise the callback gets
        // true only when the first two characters are "00", and is then cleared.
        if (decrypt.length >= 8) {
            val firmware = decrypt.substring(0, 2)

            val firmwareVersion = firmware == "00"

            val bootFirmwareSoftware = decrypt.substring(2, 4) == "00"

            val bootFirmwareHardware = decrypt.substring(4, 6) == "00"

            val applicationFirmwareHardware = decrypt.substring(6, 8) == "00"

            mOTABrushCheckCallBack?.invoke(firmwareVersion)
            mOTABrushCheckCallBack = null
        }
    }

    //接收到历史上报数据
    fun receiveHistoryReport(decrypt: String) {
        // The raw frame is forwarded on the UI thread. It is dropped when there is no top
        // activity.
        if (ActivityUtils.getTopActivity() != null) {
            ActivityUtils.getTopActivity().runOnUiThread {
                mHistoryReportListener?.onReceiveHistoryReport(decrypt)
            }
        }
    }

    //接收到配置蓝牙物理钥匙结果
    fun receiveConfigurePhysicalKey(decrypt: String) {
        // The callback gets true only for "00" and is cleared on any reply of two or more
        // characters. Codes other than "00" and "01" are reported as failure but not logged.
        if (decrypt.length >= 2) {
            val s = decrypt.substring(0, 2)
            mPhysicalKeyCallBack?.invoke(s == "00")
            mPhysicalKeyCallBack = null
            if (s == "00") {
                LogUtils.d("蓝牙回复：实体钥匙配置成功")
            } else if (s == "01") {
                LogUtils.d("蓝牙回复：实体钥匙配置失败")
            }
        }
    }

    //接收到防护当前配置
    fun receiveDefendInfo(decrypt: String) {
        if (decrypt.length < 12) return
        //防护模式
        var fangHuType = 0
        //衰减类型
        var shuaiJianType = 0
        // Mode "00" maps to fangHuType 0 and "02" to fangHuType 1, both with shuaiJianType 1. Any
        // other mode leaves both at 0.
        val mode = decrypt.substring(0, 2)
        if (mode == "00") {
            fangHuType = 0
            shuaiJianType = 1
        } else if (mode == "02") {
            fangHuType = 1
            shuaiJianType = 1
        }
        val startH = decrypt.substring(2, 4)
        val startM = decrypt.substring(4, 6)
        val endH = decrypt.substring(6, 8)
        val endM = decrypt.substring(8, 10)
        // Only the hour is checked for "FF". Hour and minute text are joined as received, not
        // converted from hex. Example: "02" "16" "30" "07" "00" "1E" gives fangHuType 1, a window
        // from 16:30 to 07:00, and speed 30.
        val start = if (startH.uppercase() == "FF") "22:00" else "$startH:$startM"
        val end = if (endH.uppercase() == "FF") "06:00" else "$endH:$endM"
        val defendSpeed = decrypt.substring(10, 12).toInt(16)
        val bean =
            MotorDefendBean(0, shuaiJianType, fangHuType, start, end, defendSpeed)
        mDefendStatusCallBack?.invoke(bean)
        mDefendStatusCallBack = null
    }

    //接收返回设置APP是否只用蓝牙模式
    fun setOnlyBleDataResult(decrypt: String) {
        // Only "00" is success. A frame under two characters returns early and leaves the callback
        // waiting.
        if (decrypt.length < 2) return
        val s = decrypt.substring(0, 2)
        mOnlyBleDataCallBack?.invoke(s == "00")
        mOnlyBleDataCallBack = null
        if (s == "00") {
            LogUtils.d("蓝牙回复：设置蓝牙数据上报开关成功")
        } else {
            LogUtils.d("蓝牙回复：设置蓝牙数据上报开关失败")
        }
    }

    //接收到数据透传回复
    fun receiveLog(decrypt: String) {
    }

    //接收OTA版本号
    fun receiveOtaVersion(decrypt: String) {
        LogUtils.d("OTA版本号：$decrypt")
        // The whole frame goes to the listener on the caller's thread, unparsed.
        mOtaVersionListener?.onReceiveOtaVersion(decrypt)
    }

    //接收设置氛围灯结果
    fun receiveSetAtmosphereLightsResult(decrypt: String) {
        LogUtils.d("收到设置氛围灯结果：原始数据$decrypt")
        // Layout: a 2-character result, then a 12-character hex timestamp. Frames under 14
        // characters leave the shared set callback waiting.
        if (decrypt.length < 14) return
        val result = decrypt.substring(0, 2)
        val timeStr = decrypt.substring(2, 14).toLong(16)
        mOtherParameterSetCallBack?.invoke(result == "00", timeStr)
        mOtherParameterSetCallBack = null
    }

    //接收查询氛围灯结果
    fun receiveQueryAtmosphereLightsResult(decrypt: String) {
        LogUtils.d("收到查询氛围灯结果：原始数据$decrypt")
        // Layout: result 0–2, timestamp 2–14, welcome/farewell 14–20 read as one six-character hex
        // number, then three one-byte values at 20–26.
        if (decrypt.length < 26) return
        val result = decrypt.substring(0, 2)
        val timeStr = decrypt.substring(2, 14).toLong(16)
        val welcomeAndFarewellLight = decrypt.substring(14, 20).toInt(16)
        val lockingAndUnlockingLight = decrypt.substring(20, 22).toInt(16)
        val idleFlicker = decrypt.substring(22, 24).toInt(16)
        val stopFlicker = decrypt.substring(24, 26).toInt(16)
        val atmosphereLightsRequestBean = AtmosphereLightsRequestBean(
            welcomeAndFarewellLight,
            lockingAndUnlockingLight,
            idleFlicker,
            stopFlicker
        )
        mQueryAtmosphereLightsResultCallBack?.invoke(
            result == "00",
            timeStr,
            atmosphereLightsRequestBean
        )
    }

    //接收设置驻车结果
    fun receiveSetAutoParkResult(decrypt: String) {
        LogUtils.d("收到设置驻车结果：原始数据$decrypt")
        // Same reply layout and same shared callback as the atmosphere-light set reply, so only
        // one of these set requests can wait at a time.
        if (decrypt.length < 14) return
        val result = decrypt.substring(0, 2)
        val timeStr = decrypt.substring(2, 14).toLong(16)
        mOtherParameterSetCallBack?.invoke(result == "00", timeStr)
        mOtherParameterSetCallBack = null
    }

    //接收查询驻车结果
    fun receiveQueryAutoParkResult(decrypt: String) {
        LogUtils.d("收到查询驻车结果：原始数据$decrypt")
        // Mode is one byte at 14–16, and the value is a two-byte number at 16–20. For example,
        // "01" followed by "003C" gives mode 1 and value 60.
        if (decrypt.length < 20) return
        val result = decrypt.substring(0, 2)
        val timeStr = decrypt.substring(2, 14).toLong(16)
        val mode = decrypt.substring(14, 16).toInt(16)
        val time = decrypt.substring(16, 20).toInt(16)
        mQueryOtherParameterSetCallBack?.invoke(result == "00", timeStr, mode, time)
        mQueryOtherParameterSetCallBack = null
    }

    //接收设置档位结果
    fun receiveSetGearResult(decrypt: String) {
        LogUtils.d("收到设置档位速度结果：原始数据$decrypt")
        // Same layout as the other set replies. The result goes to the shared
        // mOtherParameterSetCallBack, which is then cleared.
        if (decrypt.length < 14) return
        val result = decrypt.substring(0, 2)
        val timeStr = decrypt.substring(2, 14).toLong(16)
        mOtherParameterSetCallBack?.invoke(result == "00", timeStr)
        mOtherParameterSetCallBack = null
    }

    //接收查询档位结果
    fun receiveQueryGearResult(decrypt: String) {
        LogUtils.d("收到查询档位速度结果：原始数据$decrypt")
        // Replies under 20 characters are ignored.
        if (decrypt.length < 20) return
        // The layout matches the auto-park query, but the result goes to the gear slot.
        val result = decrypt.substring(0, 2)
        val timeStr = decrypt.substring(2, 14).toLong(16)
        val mode = decrypt.substring(14, 16).toInt(16)
        val time = decrypt.substring(16, 20).toInt(16)
        mQueryGearSetCallBack?.invoke(result == "00", timeStr, mode, time)
        mQueryGearSetCallBack = null
    }

    //接收自定义音效返回
    fun receiveCustomSoundResult(decrypt: String) {
        LogUtils.d("收到自定义音效：原始数据$decrypt")
        // Success here is "01", unlike the "00" used by the control, defend and parameter replies.
        // The method expects at least two characters, because substring throws on shorter input.
        val result = decrypt.substring(0, 2)
        mCustomSoundCallBack?.invoke(result == "01")
        mCustomSoundCallBack = null
    }

    //接收自定义音效状态返回
    fun receiveCustomSoundStatusResult(decrypt: String) {
        LogUtils.d("收到自定义音效状态：原始数据$decrypt")
        val result = decrypt.substring(0, 2)
        // The status listener persists and receives every reply until it is removed.
        mCustomSoundStatusListener?.onReceiveCustomSoundStatusResult(result == "01")
    }

    //接收外设蓝牙连接结果
    fun receiveBindNearbyBlueMacResult(decrypt: String) {
        LogUtils.d("外设蓝牙连接结果：原始数据$decrypt")
        val result = decrypt.substring(0, 2)
        // The MAC is the 12 characters after the result code. A shorter reply passes an empty MAC.
        val mac = if (decrypt.length >= 14) {
            decrypt.substring(2, 14)
        } else {
            ""
        }
        mConnectNearbyBlueListener?.onConnectNearbyBlueResult(result == "01", mac)
    }

    //接收外设蓝牙连接结果
    fun receiveBtConnectResult(decrypt: String) {
        LogUtils.d("Bt蓝牙连接结果：原始数据$decrypt")
        val result = decrypt.substring(0, 2)
        // One-shot: only "01" is success, and the slot is cleared after any reply.
        mRequireBtConnectCallBack?.invoke(result == "01")
        mRequireBtConnectCallBack = null
    }

    //接收自定义音效传输状态结果
    fun receiveSbcResult(decrypt: String) {
        LogUtils.d("收到SBC状态：原始数据$decrypt")
        val result = decrypt.substring(0, 2)
        // The transfer listener persists and receives true only for "01".
        mCustomSoundSbcListener?.onReceiveCustomSoundSbcResult(result == "01")
    }

    //接收外设蓝牙扫描结果
    fun receiveSyncNearbyBlueMacResult(decrypt: String) {
        LogUtils.d("收到外设蓝牙扫描结果：原始数据$decrypt")
        val scanningStatus = decrypt.substring(0, 2)
        val nearbyBlueList = ArrayList<NearbyBlue>()
        if (scanningStatus == "01") {
            //1,mac地址
            val macStr = decrypt.substring(2, 14)

            //2,长度（1个字节）
            val lenHex = decrypt.substring(14, 16)
            val len = lenHex.toInt(16)

            //3,内容
            val contentHex=decrypt.substring(16, 16+len*2)
            val content=StringUtils.hexStr2Str(contentHex)

            // The device's first field is the current time in milliseconds as text, and its status
            // is 0.
            nearbyBlueList.add(
                NearbyBlue(
                    TimeUtils.getNowMills().toString(),
                    "",
                    macStr,
                    content,
                    0
                )
            )
        }
        mSyncNearbyBlueMacListener?.onReceiveSyncNearbyBlueMacResult(
            scanningStatus == "01",
            nearbyBlueList
        )
    }

    //接收外设蓝牙已连接的状态
    fun receiveNearbyBlueConnectStatusResult(decrypt: String) {
        LogUtils.d("收到外设蓝牙连接结果：原始数据$decrypt")
        try {
            // Frames under 10 characters are ignored. A frame of 10 to 15 characters, or one whose
            // name runs past its end, throws inside the try and is only logged.
            if(decrypt.length<10) return
            //1,连接状态
            val connectStatus = decrypt.substring(0, 2)
            //2,mac地址
            val macStr = decrypt.substring(2, 14)
            //3,设备名称
            val lenHex = decrypt.substring(14, 16)
            val len = lenHex.toInt(16)
            //4,内容
            val contentHex=decrypt.substring(16, 16+len*2)
            val content=StringUtils.hexStr2Str(contentHex)
            // Connect code "01" maps to status 2 and anything else to 0, the same mapping the
            // history reply uses.
            val status = if (connectStatus == "01") {
                2
            } else {
                0
            }
            val blue = NearbyBlue(TimeUtils.getNowMills().toString(), "", macStr, content, status)
            mNearbyBlueConnectChangeListener?.onNearbyBlueConnectChanged(blue)
        } catch (e: Exception) {
            LogUtils.e("收到外设蓝牙连接结果解析出错：${e.message}")
        }
    }

    //接收外设蓝牙连接历史结果
    fun receiveNearbyBlueConnectHistoryResult(decrypt: String) {
        LogUtils.d("收到外设蓝牙连接历史结果：原始数据$decrypt")
        val connectStatus = decrypt.substring(0, 2)
        val nearbyBlueList = ArrayList<NearbyBlue>()
        // Status "00" answers at once with an empty list and clears the callback.
        if (connectStatus == "00") {
            mQueryNearbyBlueMacCallBack?.invoke(nearbyBlueList)
            mQueryNearbyBlueMacCallBack = null
            return
        }
        try {
            // Record layout after the count at 2–4: 12 MAC characters, a 2-character connect code,
            // a name-length byte, then twice that many name characters. Example: a record with
            // name length "03" spans 12 + 2 + 2 + 6 = 22 characters, so one record ends at 26.
            var startIndex = 2
            val countHex = decrypt.substring(startIndex, startIndex + 2)
            startIndex += 2
            val count = countHex.toInt(16)
            for (index in 1..count) {
                //1,mac地址
                val macStr = decrypt.substring(startIndex, startIndex + 12)
                startIndex += 12
                //2,连接状态
                val connectStatus = decrypt.substring(startIndex, startIndex + 2)
                startIndex += 2
                //3,设备名称
                val lenHex = decrypt.substring(startIndex, startIndex + 2)
                val len = lenHex.toInt(16) * 2
                startIndex += 2
                //4,内容
                val contentHex = decrypt.substring(startIndex, startIndex + len)
                val content = StringUtils.hexStr2Str(contentHex)
                startIndex += len
                val status =
                    if (connectStatus == "01") 2 else 0
                // Both id fields are the 1-based record index as text.
                nearbyBlueList.add(
                    NearbyBlue(
                        index.toString(),
                        index.toString(),
                        macStr, content, status
                    )
                )
            }
            LogUtils.d("收到外设蓝牙连接历史结果：数量=${nearbyBlueList.size}," + nearbyBlueList)
            mQueryNearbyBlueMacCallBack?.invoke(nearbyBlueList)
            mQueryNearbyBlueMacCallBack = null
        } catch (e: Exception) {
            // On a parse error the callback is neither invoked nor cleared, so it still waits for
            // a later reply.
            LogUtils.e("收到外设蓝牙连接结果解析出错：${e.message}")
        }
    }

    //接收外设蓝牙连接历史删除结果
    fun receiveDeleteNearbyBlueConnectHistoryResult(decrypt: String) {
        LogUtils.d("收到删除外设蓝牙连接历史结果：原始数据$decrypt")
        val result = decrypt.substring(0, 2)
        // One-shot: only "01" counts as success.
        mDeleteNearbyBlueMacCallBack?.invoke(result == "01")
        mDeleteNearbyBlueMacCallBack = null
    }

    //接收自定义音效类型返回
    fun receiveQueryCustomSoundTypeResult(decrypt: String) {
        LogUtils.d("收到查询自定义音效类型结果：原始数据$decrypt")
        val result = decrypt.substring(0, 2)
        // The type byte at 2–4 is delivered only for result "01". For any other result the
        // callback is cleared without being called.
        if (result == "01") {
            mQueryCustomSoundTypeCallBack?.invoke(decrypt.substring(2, 4).toInt(16))
        }
        mQueryCustomSoundTypeCallBack = null
    }

    //接收到删除蓝牙设备结果
    fun receiveDeleteBlueKeyResult(decrypt: String) {
        LogUtils.d("收到删除mac地址结果：原始数据$decrypt")
        // take(2) also accepts frames shorter than two characters. These never equal "01", so they
        // report failure.
        val result = decrypt.take(2)
        mDeleteFamilyBlueKeyCallBack?.invoke(result == "01")
        mDeleteFamilyBlueKeyCallBack = null
    }

    //添加蓝牙连接监听
    fun addBlueOperateListener(key: String, listener: BlueOperateListener) {
        // A repeated key replaces the earlier listener, so each key holds at most one listener.
        if (mOperateListenerMap.containsKey(key)) {
            mOperateListenerMap.remove(key)
        }
        mOperateListenerMap[key] = listener
    }

    //移除蓝牙连接监听
    fun removeBlueOperateListener(key: String) {
        // Removing a key that is not present does nothing.
        mOperateListenerMap.let {
            if (it.containsKey(key)) {
                it.remove(key)
            }
        }
    }

    //添加NFC模拟监听
    fun setNfcListener(listener: BlueNfcListener) {
        mNfcListener = listener
    }

    //移除NFC模拟监听
    fun removeNfcListener() {
        mNfcListener = null
    }

    //设置APP是否只用蓝牙模式
    fun setOnlyBleDataCallBack(callBack: (Boolean) -> Unit) {
        mOnlyBleDataCallBack = callBack
    }

    //设置配置蓝牙物理钥匙CallBack
    fun setPhysicalKeyCallBack(callBack: (Boolean) -> Unit) {
        mPhysicalKeyCallBack = callBack
    }

    //设置防护开关CallBack
    fun setDefendControlCallBack(callBack: (Boolean) -> Unit) {
        mDefendControlCallBack = callBack
    }

    //设置NFC镇车开关CallBack
    fun setNfcControlCallBack(callBack: (Boolean) -> Unit) {
        mNfcControlCallBack = callBack
    }


    /**
     * Clears only the keyed operate listeners. The one-shot callbacks, the parameter map and the
     * single listener slots stay set on the shared instance.
     */
    fun onDestroy() {
        mOperateListenerMap.clear()
    }

    //添加参数同步监听
    fun addParameterSetAllListener(key: String, listener: ParameterSetAllListener) {
        // A repeated key replaces the earlier listener, as in addBlueOperateListener.
        if (mParameterAllListenerMap.containsKey(key)) {
            mParameterAllListenerMap.remove(key)
        }
        mParameterAllListenerMap[key] = listener
    }

    //移除参数同步监听
    fun removeParameterSetListener(key: String) {
        mParameterAllListenerMap.let {
            if (it.containsKey(key)) {
                it.remove(key)
            }
        }
    }

    //设置参数设置CallBack
    fun setParameterSetCallBack(callBack: (Boolean, Long, String, String) -> Unit) {
        // Replaces any callback still waiting, so the next parameter-set reply goes to this one.
        mParameterSetCallBack = callBack
    }

    //设置其他参数设置CallBack
    fun setOtherParameterSetCallBack(callBack: (Boolean, Long) -> Unit) {
        // Shared with the atmosphere-light, auto-park and gear set replies, so calling this before
        // one of those replies arrives takes over its answer.
        mOtherParameterSetCallBack = callBack
    }

    //设置查询档位速度CallBack
    fun setQueryGearSetCallBack(callBack: ((Boolean, Long, Int, Int) -> Unit)) {
        mQueryGearSetCallBack = callBack
    }

    //设置查询其他参数CallBack
    fun setQueryOtherParameterSetCallBack(callBack: ((Boolean, Long, Int, Int) -> Unit)) {
        mQueryOtherParameterSetCallBack = callBack
    }

    //设置查询氛围灯结果CallBack
    fun setQueryAtmosphereLightsResult(callBack: (Boolean, Long, AtmosphereLightsRequestBean) -> Unit) {
        mQueryAtmosphereLightsResultCallBack = callBack
    }

    //设置查询mac地址CallBack
    fun setQueryMacCallBack(callBack: (Boolean, String) -> Unit) {
        mQueryMacCallBack = callBack
    }

    //获取当前NFC卡的状态
    fun getImitateNfcStatus(): String {
        return mImitateNfcStatus
    }

    //设置被控设备防护状态变化监听
    fun setDefendStatusChangeListener(listener: BlueDefendStatusListener) {
        mBlueDefendStatusListener = listener
    }

    //移除被控设备防护状态变化监听
    private fun removeDefendStatusChangeListener() {
        mBlueDefendStatusListener = null
    }

    //设置手机仪表变化监听
    fun setMobilePanelListener(listener: MobilePanelListener) {
        mMobilePanelListener = listener
    }

    //移除手机仪表变化监听
    fun removeMobilePanelListener() {
        mMobilePanelListener = null
    }

    //燃油简易车况回调
    fun setOilSimpleStatusListener(callBack: ((String) -> Unit)) {
        mOilSimpleStatusListener = callBack
    }

    //移除燃油简易车况回调
    private fun removeOilSimpleStatusListener() {
        mOilSimpleStatusListener = null
    }

    //设置电车简易车况回调
    fun setEleSimpleStatusListener(callBack: ((String, Int, Double) -> Unit)) {
        mEleSimpleStatusListener = callBack
    }

    //移除电车简易车况回调
    private fun removeEleSimpleStatusListener() {
        mEleSimpleStatusListener = null
    }

    //设置总计里程回调
    fun setSummaryItineraryListener(callBack: ((String) -> Unit)) {
        mSummaryItineraryListener = callBack
    }

    //移除总计里程回调
    private fun removeSummaryItineraryListener() {
        mSummaryItineraryListener = null
    }

    //设置胎压数据回调
    fun setTirePressureListener(callBack: ((String) -> Unit)) {
        mTirePressureListener = callBack
    }

    //移除胎压数据回调
    private fun removeTirePressureListener() {
        mTirePressureListener = null
    }

    //设置历史数据上报监听
    fun setHistoryReportListener(listener: HistoryReportListener) {
        mHistoryReportListener = listener
    }

    private fun removeHistoryReportListener() {
        mHistoryReportListener = null
    }

    //移除仅蓝牙数据上报回调监听器
    fun removeOnlyBleMotorListener(key: String) {
        // Clears the oil, electric, tire-pressure, mileage, defend-change, history and OTA-version
        // slots, and the parameter-sync listener under key. The mobile panel, NFC and keyed
        // operate listeners stay in place.
        removeOilSimpleStatusListener()
        removeEleSimpleStatusListener()
        removeParameterSetListener(key)
        removeTirePressureListener()
        removeSummaryItineraryListener()
        removeDefendStatusChangeListener()
        removeHistoryReportListener()
        removeOtaVersionListener()
    }

    //设置车辆自检返回
    fun setVehicleInspectionCallback(callBack: (List<VehicleInspection>, String) -> Unit) {
        mVehicleInspectionCallBack = callBack
    }

    //设置防护当前状态返回
    fun setDefendStatusCallBack(callBack: (MotorDefendBean) -> Unit) {
        mDefendStatusCallBack = callBack
    }

    //设置YModem升级数据内容
    fun setYmodemDataListener(listener: YmodemDataListener) {
        mYmodemDataListener = listener
    }

    //设置OTA刷写状态返回
    fun setOTABrushCheckCallBack(callBack: (Boolean) -> Unit) {
        mOTABrushCheckCallBack = callBack
    }

    //移除YModem升级数据内容
    fun removeYmodemDataListener() {
        mYmodemDataListener = null
    }

    //OTA任务状态监听
    fun setOtaTaskStatusListener(listener: OTATaskStatusListener) {
        mOTATaskStatusListener = listener
    }

    //移除OTA任务状态监听
    fun removeTaskStatusListener() {
        mOTATaskStatusListener = null
    }

    //设置NFC列表CallBack
    fun setNfcListCallBack(callBack: (List<NfcCard>) -> Unit) {
        mNfcCardListCallBack = callBack

    }

    //设置NFC删除CallBack
    fun setNfcDeleteCallBack(callBack: (Boolean) -> Unit) {
        mDeleteNfcCallBack = callBack

    }

    //接收YModem升级数据
    fun receiveYmodemData(byteArray: ByteArray) {
        // The bytes are forwarded on the UI thread. They are dropped when there is no top
        // activity.
        if (ActivityUtils.getTopActivity() != null) {
            ActivityUtils.getTopActivity().runOnUiThread {
                mYmodemDataListener?.onReceiveYmodemData(byteArray)
            }
        }
    }

    //OTA版本号监听
    fun setOtaVersionListener(listener: OtaVersionListener) {
        mOtaVersionListener = listener
    }

    //移除OTA版本号监听
    fun removeOtaVersionListener() {
        mOtaVersionListener = null
    }

    //设置自定义音效返回
    fun setCustomSoundCallBack(callBack: (Boolean) -> Unit) {
        mCustomSoundCallBack = callBack
    }

    //设置自定音效状态监听
    fun setCustomSoundStatusListener(listener: CustomSoundStatusListener) {
        mCustomSoundStatusListener = listener
    }

    //移除自定音效状态监听
    fun removeCustomSoundStatusListener() {
        mCustomSoundStatusListener = null
    }

    //设置自定音效传输状态监听
    fun setCustomSoundSbcListener(listener: CustomSoundSbcListener) {
        mCustomSoundSbcListener = listener
    }

    //移除自定音效传输状态监听
    fun removeCustomSoundSbcListener() {
        mCustomSoundSbcListener = null
    }

    //设置蓝牙连接CallBack
    fun setConnectNearbyBlueListener(listener: ConnectNearbyBlueListener) {
        mConnectNearbyBlueListener = listener
    }

    //移除蓝牙连接CallBack
    fun removeConnectNearbyBlueListener() {
        mConnectNearbyBlueListener = null
    }

    //设置蓝牙连接CallBack
    fun setRequireBtConnectCallback(callBack: (Boolean) -> Unit) {
        mRequireBtConnectCallBack = callBack
    }

    //设置蓝牙同步扫描监听
    fun setSyncNearbyBlueMacListener(listener: SyncNearbyBlueMacListener) {
        mSyncNearbyBlueMacListener = listener
    }

    //移除蓝牙同步扫描监听
    fun removeSyncNearbyBlueMacListener() {
        mSyncNearbyBlueMacListener = null
    }

    //蓝牙连接变化监听
    fun setNearbyBlueConnectChangeListener(listener: NearbyBlueConnectChangeListener) {
        mNearbyBlueConnectChangeListener = listener
    }

    //移除蓝牙连接变化监听
    fun removeNearbyBlueConnectChangeListener() {
        mNearbyBlueConnectChangeListener = null
    }

    //蓝牙连接历史回调
    fun setQueryNearbyBlueMacCallBack(callBack: (List<NearbyBlue>) -> Unit) {
        mQueryNearbyBlueMacCallBack = callBack
    }

    //设置：蓝牙连接历史删除回调
    fun setDeleteNearbyBlueMacCallBack(callBack: (Boolean) -> Unit) {
        mDeleteNearbyBlueMacCallBack = callBack
    }

    //设置：查询自定义音效类型回调
    fun setQueryCustomSoundTypeCallBack(callBack: (Int) -> Unit) {
        mQueryCustomSoundTypeCallBack = callBack
    }

    //设置：蓝牙蓝牙信息删除回调
    fun setDeleteFamilyBlueKeyCallBack(callBack: (Boolean) -> Unit) {
        mDeleteFamilyBlueKeyCallBack = callBack
    }

    companion object {
        /**
         * Two-character codes of the same form that receiveOTATask forwards to
         * OTATaskStatusListener.
         */
        const val OTA_TASK_STATUS_FAILURE = "00"
        const val OTA_TASK_STATUS_READY = "01"
        const val OTA_TASK_STATUS_SEND_FINISH = "02"
        const val OTA_TASK_STATUS_BRUSH_FINISH = "03"
        const val OTA_TASK_STATUS_EXIT = "04"

        //镖局卡状态
        const val NFC_Status_Ready = "00"
        const val NFC_Status_Read = "01"
        const val NFC_Status_Success = "02"
        const val NFC_Status_Failure = "03"
        const val NFC_Status_Exists = "04"
        const val NFC_Status_Limit = "05"
        const val NFC_Status_Invalid = "FF"

        /**
         * Kotlin's default lazy is synchronized, so the first access from any thread builds the
         * single instance exactly once.
         */
        val mInstance: BluetoothDataUtils by lazy {
            BluetoothDataUtils()
        }
    }

    /**
     * Cuts the string into consecutive pieces of partSize characters, with a shorter last piece
     * when the length is not a multiple. For example, "abcdefg" with 3 gives "abc", "def" and "g",
     * and an empty string gives an empty list. partSize must be positive, because 0 never advances
     * startIndex.
     */
    fun String.splitIntoParts(partSize: Int): List<String> {
        val parts = mutableListOf<String>()
        var startIndex = 0
        while (startIndex < length) {
            val endIndex = minOf(startIndex + partSize, length)
            val part = substring(startIndex, endIndex)
            parts.add(part)
            startIndex += partSize
        }
        return parts
    }
}
