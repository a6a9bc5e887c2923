/*
 * Runs one BLE session for the BluetoothTest screen by reacting to GATT events in a fixed chain. A
 * successful connection stops scanning and requests an MTU of 64. The MTU reply starts service
 * discovery, which stores the write and notify characteristics on bluetoothTest and writes the
 * notification descriptor; the descriptor reply ends setup. Incoming notifications are then parsed
 * as framed packets, and some packet types are acknowledged through bluetoothTest.write. Every
 * toast and adapter refresh is posted with runOnUiThread, because these callbacks arrive off the
 * main thread.
 */
package com.pelsano.ranyoumotorcycle.ui

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.widget.Toast

import com.pelsano.baselib.utils.LogUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.utils.EncryptionUtils
import com.pelsano.ranyoumotorcycle.utils.StringUtil

import java.util.Locale
import java.util.UUID

class BluetoothGattCallbackImpl(private val bluetoothTest: BluetoothTest) :
    BluetoothGattCallback() {

    @SuppressLint("NotifyDataSetChanged", "MissingPermission")
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)

        // A non-success status is handled the same way whatever newState reports: the client is
        // closed and the device list is redrawn.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    bluetoothTest.runOnUiThread {
                        ToastUtils.show("成功连接蓝牙")
                    }
                    LogUtil.d("ITISTEST", "onConnectionStateChange STATE_CONNECTED")
                    // stopScan identifies the scan by its callback, so scanCallback must be the
                    // instance the scan was started with. Discovery is not started here: the MTU
                    // request below completes in onMtuChanged, which calls discoverServices, so
                    // the two GATT requests run one after the other.
                    bluetoothTest.bluetoothScanner?.stopScan(bluetoothTest.scanCallback)

                    //发现服务
                    bluetoothTest.bluetoothGatt?.requestMtu(64)
                    bluetoothTest.runOnUiThread {
                        Toast.makeText(bluetoothTest, "开启服务发现", Toast.LENGTH_SHORT).show()
                    }
                }

                BluetoothProfile.STATE_CONNECTING -> {
                    LogUtil.d("ITISTEST", "onConnectionStateChange STATE_CONNECTING")
                }

                BluetoothProfile.STATE_DISCONNECTING -> {

                    LogUtil.d("ITISTEST", "onConnectionStateChange STATE_DISCONNECTING")
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    LogUtil.d("ITISTEST", "onConnectionStateChange STATE_DISCONNECTED")
                    // After close this client cannot be reused, so reconnecting needs a fresh
                    // connectGatt, as BluetoothInitClickAction makes.
                    gatt.close()
                }
            }
        } else {
            bluetoothTest.runOnUiThread {
                ToastUtils.show("连接失败:code-$status")
            }
            LogUtil.d("ITISTEST", "onConnectionStateChange statu$status")
            gatt.close()
            bluetoothTest.runOnUiThread {
                bluetoothTest.mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        super.onServicesDiscovered(gatt, status)
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtil.d("ITISTEST", "onServicesDiscovered GATT_SUCCESS")
            // When the device reports no services, nothing more happens: no characteristic is
            // stored and no failure toast is shown.
            if (gatt.services == null || gatt.services.isEmpty()) {
                return
            }
            for (ser in gatt.services) {
                LogUtil.d("ITISTEST", "onServicesDiscovered\nuuid ${ser.uuid}")
                // Only the service equal to Constants.SERVICE_UUID is searched. One characteristic
                // may match both SEND_UUID and RECEIVE_UUID, and a later match overwrites an
                // earlier one.
                if (ser.uuid == Constants.SERVICE_UUID) {
                    bluetoothTest.runOnUiThread {
                        ToastUtils.show("找到指定服务")
                    }
                    for (c in ser.characteristics) {
                        LogUtil.d("ITISTEST", "charac uuid ${c.uuid}")

                        if (c.uuid == Constants.SEND_UUID) {
                            bluetoothTest.characteristic_write = c
                            bluetoothTest.runOnUiThread {
                                ToastUtils.show("找到了写特征")
                            }
                        }
                        if (c.uuid == Constants.RECEIVE_UUID) {
                            bluetoothTest.characteristic_read = c
                            bluetoothTest.runOnUiThread {
                                ToastUtils.show("找到了读特征")
                            }
                        }
                    }
                }
            }

            // 把通道打开
            if (bluetoothTest.characteristic_read != null) {
                // Turning on local notification routing and writing the remote descriptor are both
                // needed before onCharacteristicChanged fires.
                gatt.setCharacteristicNotification(bluetoothTest.characteristic_read, true)
                // The && short-circuits, so setValue is applied only to the 2902 descriptor. If
                // the characteristic has no such descriptor, the loop ends and the failure toast
                // below is shown.
                for (des in bluetoothTest.characteristic_read!!.descriptors) {
                    if (des.uuid == UUID.fromString("00002902-0000-1000-8000-00805f9b34fb") &&
                        des.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    ) {
                        gatt.writeDescriptor(des)
                        // Only the client configuration descriptor is written, because one
                        // GATT write may be outstanding at a time; onDescriptorWrite continues
                        // from there.
                        return
                    }
                }
                bluetoothTest.runOnUiThread {
                    ToastUtils.show("订阅特征失败")
                }
            } else {
                // With no notify characteristic nothing is subscribed, so onDescriptorWrite does
                // not run for this connection.
                bluetoothTest.runOnUiThread {
                    ToastUtils.show("没有找到读特征，请继续去找")
                }
                //有写特征的话，那还是可能能写的
                if (bluetoothTest.characteristic_write == null) {
                    bluetoothTest.runOnUiThread {
                        ToastUtils.show("没有符合条件的特征")
                    }
                }
            }
        } else {
            bluetoothTest.runOnUiThread {
                ToastUtils.show("发现服务失败")
            }
            LogUtil.d("ITISTEST", "onServicesDiscovered GATT_FAIL")
        }
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        // Reads are only logged; incoming data is handled through notifications in
        // onCharacteristicChanged.
        super.onCharacteristicRead(gatt, characteristic, status)
        LogUtil.d("ITISTEST", "onCharacteristicRead status : $status")
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        // The success toast is shown whatever status reports; only the log line carries the
        // status.
        super.onCharacteristicWrite(gatt, characteristic, status)
        bluetoothTest.runOnUiThread {
            ToastUtils.show("写入成功")
        }
        LogUtil.d("ITISTEST", "onCharacteristicWrite status : $status")
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        super.onCharacteristicChanged(gatt, characteristic)
        LogUtil.d("ITISTEST", "onCharacteristicChanged")
        bluetoothTest.runOnUiThread {
            ToastUtils.show("获取到的信息是：${String(characteristic.value)} ")
        }
        // Frames shorter than two bytes are dropped, because the header check reads indices 0 and
        // 1.
        if (characteristic.value.size < 2) {
            return
        }
        val frameHeader =
            StringUtil.byte2HexStr(characteristic.value[0]) + StringUtil.byte2HexStr(characteristic.value[1])
        bluetoothTest.runOnUiThread {
            LogUtil.d("ITISTEST", "frameHeader $frameHeader")
        }
        // 帧头(2) + 命令类型 + 包信息 + 包序号 + 包类型(2) + 异或 + 帧尾(2)
        if (frameHeader == "5555" && characteristic.value.size >= 10) {
            // The minimum of 10 bytes is the sum of the fixed fields in the layout above, so a
            // 10-byte frame carries an empty payload.
            val commandType = StringUtil.byte2HexStr(characteristic.value[2])


            bluetoothTest.runOnUiThread {
                LogUtil.d("ITISTEST", "commandType $commandType")
            }

            //本次长度
            val size = characteristic.value.size
            // Parsing the two-digit hex text back gives the command byte as a number, for example
            // "0A" gives 10.
            val commandTypeLength = Integer.parseInt(commandType, 16)

            val packetInformation = StringUtil.byte2HexStr(characteristic.value[3])
            bluetoothTest.runOnUiThread {
                LogUtil.d("ITISTEST", "packetInformation $packetInformation")
            }

            val packetSequence = StringUtil.byte2HexStr(characteristic.value[4])
            bluetoothTest.runOnUiThread {
                LogUtil.d("ITISTEST", "packetSequence $packetSequence")
            }

            val packetType =
                StringUtil.byte2HexStr(characteristic.value[5]) + StringUtil.byte2HexStr(
                    characteristic.value[6]
                )
            bluetoothTest.runOnUiThread {
                LogUtil.d("ITISTEST", "packetType $packetType")
            }

            var originFont = ""
            // The payload is every byte between the type field and the xor byte, indices 7 through
            // size-4. A 12-byte frame gives bytes 7 and 8; a 10-byte frame gives an empty range.
            for (i: Int in 7 until (characteristic.value.size - 3)) {
                originFont += StringUtil.byte2HexStr(characteristic.value[i])
            }
            var originText = ""
            bluetoothTest.runOnUiThread {
                originText = originFont
                Toast.makeText(bluetoothTest, "$packetInformation $originFont", Toast.LENGTH_SHORT).show()
            }
            val xor = StringUtil.byte2HexStr(
                characteristic.value[characteristic.value.size - 3]
            )
            bluetoothTest.runOnUiThread {
                LogUtil.d("ITISTEST", "xor $xor")
            }

            // The checksum input is the hex text of every field from the header through the
            // payload, without the xor byte and tail. Both checksums are uppercased before
            // comparing, so hex letter case cannot cause a mismatch.
            val textStr = StringBuffer().append(frameHeader).append(commandType).append(packetInformation)
                .append(packetSequence).append(packetType).append(originFont)
            //计算行异或
            val tempXor = xor.uppercase(Locale.US)
            val newXor = EncryptionUtils.getXor(textStr).uppercase(Locale.US)
            val xorBoolean = tempXor == newXor

            val endStr = StringUtil.byte2HexStr(
                characteristic.value[characteristic.value.size - 2]
            ) + StringUtil.byte2HexStr(
                characteristic.value[characteristic.value.size - 1]
            )
            bluetoothTest.runOnUiThread {
                LogUtil.d("ITISTEST", "endStr $endStr")
            }
            // Uppercasing both sides makes the tail test accept either "aaaa" or "AAAA" from
            // byte2HexStr.
            val endStrBoolean = endStr.uppercase(Locale.US) == "aaaa".uppercase(Locale.US)

            bluetoothTest.runOnUiThread {
                LogUtil.d(
                    "ITISTEST",
                    "完整的字符：$frameHeader---$commandType---$packetInformation-$packetSequence-$packetType-$originFont-$originText-$xor-$endStr"
                )
            }
            // Packets of type 0301 are acknowledged by writing back the received sequence byte as
            // hex text.
            if (packetType == "0301") {
                bluetoothTest.write("确认", packetSequence)
            }
            // success is set for every frame that passes the header and length test, whatever
            // xorBoolean and endStrBoolean hold.
            bluetoothTest.success = true
        }
    }

    override fun onDescriptorRead(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        super.onDescriptorRead(gatt, descriptor, status)
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        super.onDescriptorWrite(gatt, descriptor, status)
        bluetoothTest.runOnUiThread {
            ToastUtils.show("订阅特征成功")
        }
        LogUtil.d("ITISTEST", "onDescriptorWrite status : $status")
        // This runs after the descriptor write from onServicesDiscovered, and the success toast
        // above is shown whatever status is. Thread.sleep then blocks this callback thread for 200
        // ms before the follow-up toast.
        if (bluetoothTest.characteristic_write != null) {
            Thread.sleep(200)
            bluetoothTest.runOnUiThread {
                Toast.makeText(bluetoothTest, "做一些连接之后的确认工作", Toast.LENGTH_SHORT).show()
            }
        } else {
            bluetoothTest.runOnUiThread {
                ToastUtils.show("没有找到写特征，只能算连接成功了")
            }
        }
    }

    override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) {
        super.onReliableWriteCompleted(gatt, status)
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
        super.onReadRemoteRssi(gatt, rssi, status)
    }

    @SuppressLint("MissingPermission")
    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        LogUtil.d("ITISTEST", "onMtuChanged mtu=$mtu status=$status")
        // Discovery starts whatever status reports, so a refused MTU request still leads on to
        // onServicesDiscovered.
        bluetoothTest.bluetoothGatt?.discoverServices()
    }
}
