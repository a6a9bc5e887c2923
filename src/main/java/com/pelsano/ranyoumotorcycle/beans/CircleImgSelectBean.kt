/*
 * Pairs an image path with an Int type flag.
 */
package com.pelsano.ranyoumotorcycle.beans

data class CircleImgSelectBean(
    var path: String,
    var type: Int //0 为不显示图标  1 选为首图
) {
    /**
     * Only type 1 returns true; 0 or any other value returns false.
     */
    fun isShowSelectImg(): Boolean {
        return type == 1
    }
}
