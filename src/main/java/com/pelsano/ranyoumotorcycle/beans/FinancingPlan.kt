package com.pelsano.ranyoumotorcycle.beans

/**
 *  金融方案（bbs-center/financialCalculator/financingPlan 的列表项）
 *  首付比例范围 percentMin..percentMax，可选期数 periodsNum 以逗号分隔，如 "12,24,36"。
 */
data class FinancingPlan(
    var productId: String = "",
    //方案名称
    var name: String = "",
    //金融机构
    var institution: String = "",
    var percentMin: String = "0",
    var percentMax: String = "100",
    var periodsNum: String = "",
    //以下为本地数据：是否选中、由 periodsNum 拆出的期数
    var choose: Boolean = false,
    var periodsList: List<FinancingMonth> = arrayListOf()
)
