package com.pelsano.ranyoumotorcycle.beans.market

/**
 * 展示类型
 */
enum class SkuShowType(val value: Int) {
    /**
     * The server sends the integer value, so these numbers must not be renumbered.
     */
    Text(1),//文本
    Image(2) //图片
}
