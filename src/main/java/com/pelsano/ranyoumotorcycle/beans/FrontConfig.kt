package com.pelsano.ranyoumotorcycle.beans

/**
 * 前端配置项（admin-center/internal/front/config/getByKey）：value 为配置值，valueDesc 为其说明（JSON 文本）
 */
data class FrontConfig(
    var value: String? = null,
    var valueDesc: String? = null
)
