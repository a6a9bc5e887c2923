package com.pelsano.ranyoumotorcycle.beans

/**
 * 支付宝 PayTask.payV2 返回结果：resultStatus 为 "9000" 时表示支付成功
 */
class AliPayResult(rawResult: Map<String, String>?) {
    /**
     * Null when the map or its resultStatus entry is missing.
     */
    val resultStatus: String? = rawResult?.get("resultStatus")
}
