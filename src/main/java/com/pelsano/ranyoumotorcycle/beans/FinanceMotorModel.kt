package com.pelsano.ranyoumotorcycle.beans

//车型
data class FinanceMotorModel(
    var attachmentIds: String,
    var brandId: Int,
    var carSeries: String,
    var code: String,
    var description: String,
    var displacement: String,
    var financialCalculatorCode: String,
    var id: Int,
    var list: List<FinanceMotorConfig>,
    var name: String,
    var type: Int,
    var choose:Boolean
)
