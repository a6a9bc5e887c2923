/*
 * Request body that Gson serializes under the keys speedGear and speed, pairing a gear code with a
 * speed.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class SetGearRequestBean (
    /**
     * 档位 1：驻车档 2：N档 3：行驶档
     */
    @SerializedName("speedGear")
    var speedGear: Int,
    //此字段用于当手柄不在赛道模式下时，更新速度使用，在手柄的赛道模式中下不需要填写
    @SerializedName("speed")
    var speed: Int
)
