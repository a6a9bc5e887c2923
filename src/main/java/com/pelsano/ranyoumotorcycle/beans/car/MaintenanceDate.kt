/*
 * Pairs a Date with a mutable flag marking it as chosen.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import java.util.Date

data class MaintenanceDate(
    /**
     * 日期是否选中
     */
    var isChoose: Boolean,
    /**
     * 当前日期
     */
    var date: Date
)
