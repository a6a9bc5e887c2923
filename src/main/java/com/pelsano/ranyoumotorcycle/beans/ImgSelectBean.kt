/*
 * Holds one image entry by path, with flags for network origin and selection.
 */
package com.pelsano.ranyoumotorcycle.beans

data class ImgSelectBean(var path: String, var type: Int, var isNetPic: Boolean = false,var isChoose:Boolean = false) {
    /**
     * 是否为占位图片
     */
    val isHoldImg: Boolean get() {
        // Only type 1 counts as a placeholder; every other type value yields false.
        return type == 1
    }
}
