/*
 * Builds one framed hex command for the vehicle, writes it over GATT, and for some commands arms a
 * resend. The payload starts with the current time, has per-command bytes added, and is then
 * encrypted. The frame is header, length, mode, sequence id, command, data, XOR check and trailer,
 * converted to bytes. The bytes go to the write characteristic, or to the heartbeat characteristic
 * for HeartBeat. isRunning and mType are set on the shared BluetoothUtils before writing. Lock,
 * unlock, find-car and permission commands clear isSuccess, and after three seconds they call
 * write again with count minus one unless isSuccess was set.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.os.Handler

import com.pelsano.baselib.utils.LogUtil
import com.pelsano.baselib.utils.SecurityUtil
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.utils.BluetoothUtils.ControlType

/**
 * 写入操作
 */
class BluetoothUtilsWriteRunnable(
    private val utils: BluetoothUtils,
    private val aid: String,
    private val type: ControlType,
    private val timeMillis: Long,
    private val count: Int
) : Runnable {
    override fun run() {
        if (utils.characteristic_write != null) {
            //选择aid
            val stringId = if (aid != "") aid else Integer.toHexString(utils.mAid)
            //补齐为两位
            val stringId2 = if (stringId.length == 2) stringId else "0$stringId"

            // Starts at 10 and grows by the byte count of the encrypted payload.
            var messageLength = 10     // 报文长度
            var cmd = StringBuffer() //controlType.cmd
            var data = StringBuffer() //指令data
            // HeartBeat frames still build this time prefix but never send it.
            data.append(TimeUtil.timeFormat(System.currentTimeMillis(), TimeUtil.yyMMddHHmmss).getTimeString())
            if (type == ControlType.Checked) {
                cmd.append("03")
                cmd.append("FE")
                data.append("00")
            } else if (type == ControlType.CheckPermission) {    //权限校验
                // The permission payload is the hex text of the MD5 string of mcuKey.
                val md5 = str2HexStr(SecurityUtil.md5(utils.mcuKey))
                cmd.append("01")
                cmd.append("FE")
                data.append(md5)
            } else if (type == ControlType.LockOFF) {
                cmd.append("02")
                cmd.append("FE")
                data.append("01")
            } else if (type == ControlType.LockON) {
                cmd.append("02")
                cmd.append("FE")
                data.append("02")
            } else if (type == ControlType.FindCar) {
                cmd.append("02")
                cmd.append("FE")
                data.append("03")
            } else if (type == ControlType.HeartBeat) {
                cmd.append("04")
                cmd.append("FE")
            } else if (type == ControlType.SetSensON) {
                cmd.append("05")
                cmd.append("FE")
                data.append("00")
                data.append(timeMillis.getTimeMillisString())
            } else if (type == ControlType.SetSensOFF) {
                cmd.append("05")
                cmd.append("FE")
                data.append("01")
                data.append(timeMillis.getTimeMillisString())
            }

            lateinit var data2: String
            // These literals are constant, so only the encrypt branch runs and data2 is always
            // assigned.
            if ("02" == "00") {
                data2 = data.toString()
            } else if ("02" == "01") {
            } else if ("02" == "02") {
                data2 = EncryptionUtils.encrypt(data.toString(), "YOUR_AES_KEY_16B")
            }

            if (type != ControlType.HeartBeat) {
                // For example, 16 encrypted bytes make the length 26, written as "1a".
                messageLength += hexStr2Bytes(data2).size
            }

            var infoStr2 = StringBuffer()
            infoStr2.append("5555")  //报文封头 5555
            //报文长度
            val lengthStr = Integer.toHexString(messageLength)
            // A single hex digit is padded, so a length of 9 becomes "09".
            if (lengthStr.length != 2) {
                val lengthStr2 = "0$lengthStr"
                infoStr2.append(lengthStr2)
            } else {
                infoStr2.append(lengthStr)
            }
            // Mode byte 02 matches the encrypt branch chosen above.
            infoStr2.append("02")                //数据加密方式
            infoStr2.append(stringId2) //报文序列号
            infoStr2.append(cmd)
            if (type != ControlType.HeartBeat) {
                infoStr2.append(data2)
            }

            // The XOR check covers everything from the header through the data and comes before
            // the aaaa trailer.
            val k = EncryptionUtils.getXor(infoStr2)
            infoStr2.append(k)
            infoStr2.append("aaaa")
            LogUtil.d("ItIsBluetooth", "写入数据\n$infoStr2")

            // If the frame is not valid hex, nothing is written, but the resend below is still
            // armed.
            if (checkHexStr(infoStr2.toString())) {
                val realHexStr = hexStr2Bytes(infoStr2.toString())
                if (type != ControlType.HeartBeat) {
                    utils.characteristic_write!!.value = realHexStr
                    utils.isRunning = true
                    utils.mType = type
                    val boo: Boolean? = utils.bluetoothGatt?.writeCharacteristic(utils.characteristic_write)
                    if (type != ControlType.HeartBeat) utils.skipNextHB = true
                    if (boo == true) {
                        LogUtil.d("ItIsBluetooth", "写入成功，等待回调")
                    } else LogUtil.d("ItIsBluetooth", "写入失败")
                } else {
                    // Heartbeats use their own characteristic, and the method returns here if it
                    // was never found.
                    if (utils.characteristic_heart == null) {
                        LogUtil.d("ItIsBluetooth", "未获取到心跳通道")
                        return
                    }
                    utils.characteristic_heart!!.value = realHexStr

                    utils.isRunning = true
                    utils.mType = type
                    var boo: Boolean? = utils.bluetoothGatt?.writeCharacteristic(utils.characteristic_heart)

                    if (boo == true) {
                        LogUtil.d("ItIsBluetooth", "写入成功，等待回调")
                    } else LogUtil.d("ItIsBluetooth", "写入失败")

                }

            } else LogUtil.d("ItIsBluetooth", "数据不是HexStr")

            //3秒内未收到回复则重发
            if (!(type == ControlType.Checked || type == ControlType.HeartBeat || type == ControlType.SetSensOFF || type == ControlType.SetSensON)) {
                utils.isSuccess = false
                // The delayed task runs on the calling thread's Looper, and each round passes a
                // count one lower.
                Handler().postDelayed(
                    {
                        if (!utils.isSuccess) {
                            utils.write(type, count - 1)
                        }

                    }, 3000
                )
            }

        } else {
            LogUtil.d("ItIsBluetooth", "未获取到APP发送通道")
        }
    }

}
