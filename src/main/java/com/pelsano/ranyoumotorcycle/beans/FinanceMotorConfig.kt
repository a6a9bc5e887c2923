package com.pelsano.ranyoumotorcycle.beans

//配置
data class FinanceMotorConfig(
    var brandId: Int,
    var code: String,
    var description: String,
    var id: Int,
    var list: List<FinanceMotorColor>,
    var motorTypeId: Int,
    var name: String,
    var userSideName: String?,
    var choose:Boolean
)
