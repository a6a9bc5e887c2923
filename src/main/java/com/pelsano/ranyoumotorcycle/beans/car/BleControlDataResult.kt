/*
 * Holds the status strings, two hex characters each except the twelve-character MAC failure value.
 * Values repeat across groups, for example "01" stands for lock on, seat open, defend on and NFC
 * ready, so a value has meaning only for the field it came from.
 */
package com.pelsano.ranyoumotorcycle.beans.car

/**各种状态对应的字符串*/
object BleControlDataResult {
    /**锁的状态是开锁*/
    const val LOCK_STATUS_OFF = "00"

    /**锁的状态是闭锁*/
    const val LOCK_STATUS_ON = "01"

    /**锁的状态是等待*/
    const val LOCK_STATUS_WAIT = "02"

    /**锁的状态是未准备好*/
    const val LOCK_STATUS_NOTREADY = "03"

    /**锁的状态是错误*/
    const val LOCK_STATUS_ERROR = "04"

    /**锁的状态是不支持*/
    const val LOCK_STATUS_NOTSUPPORT = "FF"

    /**座桶的状态是开启*/
    const val SEAT_STATUS_ON = "01"

    /**座桶的状态是关闭*/
    const val SEAT_STATUS_OFF = "02"

    /**防盗状态开启*/
    const val DEFEND_STATUS_ON = "01"

    /**防盗状态关闭*/
    const val DEFEND_STATUS_OFF = "02"

    /**NFC失效*/
    const val NFC_Status_Invalid = "FF"

    /**NFC准备就绪*/
    const val NFC_Status_Ready = "01"

    /**NFC读取成功*/
    const val NFC_Status_Success = "02"

    /**读取NFC失败*/
    const val NFC_Status_Failure = "03"

    /**钥匙已存在*/
    const val NFC_Status_Exists = "04"

    /**钥匙已满*/
    const val NFC_Status_Full = "05"

    /**MAC获取失败*/
    const val Mac_Failure = "FFFFFFFFFFFF"

    /**
     * The custom sound setting results use "00" for failure and "01" for success, while the
     * play-status group below uses "01" for success and "02" for failure.
     */
    const val Custom_Sound_Failure = "00"
    const val Custom_Sound_Success = "01"
    const val Custom_Sound_Max = "02"
    const val Custom_Sound_Type_Err = "03"
    const val Custom_Sound_Index_Err = "04"
    const val Sound_Status_Ready = "00"
    const val Sound_Status_Success = "01"
    const val Sound_Status_Failure = "02"

    const val ACC_STATUS_ON="01"
    const val ACC_STATUS_OFF="02"
}
