package com.pelsano.ranyoumotorcycle.beans

//颜色
data class FinanceMotorColor(
    var attachmentIds: String,
    var brandId: Int,
    var canStage: Int,
    var code: String,
    var description: String,
    var id: String,
    var motorTypeId: Int,
    var name: String,
    var price: String,
    var url: String,
    var choose:Boolean
)
