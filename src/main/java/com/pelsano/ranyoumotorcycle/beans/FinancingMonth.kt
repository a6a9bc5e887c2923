package com.pelsano.ranyoumotorcycle.beans

/**
 *  分期
 */
data class FinancingMonth(var id: Int, var month: String, var choose: Boolean)
