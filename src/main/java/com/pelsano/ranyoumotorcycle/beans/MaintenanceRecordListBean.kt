/*
 * Wraps a list of maintenance records together with the integers pages and total.
 */
package com.pelsano.ranyoumotorcycle.beans

data class MaintenanceRecordListBean(
    var lists: List<MaintenanceRecord>,
    var pages: Int,
    var total: Int
)
