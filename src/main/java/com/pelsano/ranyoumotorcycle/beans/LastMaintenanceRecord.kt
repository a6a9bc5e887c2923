/*
 * Holds one maintenance record as a mutable data class.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * No parameter has a default, so every field, including the nested dealer object and the program
 * list, must be supplied at construction.
 */
data class LastMaintenanceRecord (
    var createTime: Long,
    var createTimeString: String,
    var dealerCode: String,
    var dealerInfo: DealerInfo,
    var id: Int,
    var isDel: Int,
    var maintenanceDate: Long,
    var maintenanceDateString: String,
    var maintenanceMileage: Int,
    var maintenanceRecordPrograms: List<MaintenanceRecordProgram>,
    var modifyTime: Long,
    var modifyTimeString: String,
    var orderNum: Int,
    var ownerName: String,
    var phoneNumber: String,
    var vin: String

)
