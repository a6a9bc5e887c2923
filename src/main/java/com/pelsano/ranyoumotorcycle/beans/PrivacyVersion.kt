package com.pelsano.ranyoumotorcycle.beans

/**
 * @Description 隐私声明版本
 */
data class PrivacyVersion(
    var version:String
)
