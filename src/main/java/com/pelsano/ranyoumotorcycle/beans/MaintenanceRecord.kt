/*
 * Holds one maintenance entry as a mutable data class, grouping vehicle, owner, dealer, mileage,
 * dates, items and price.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * Each time is kept as a Long and as a String, and nothing here keeps those in step or ties
 * totalPrice to the item prices.
 */
data class MaintenanceRecord(
    var createTime: Long,
    var createTimeString: String,
    var dealerCode: String,
    var dealerInfo: DealerInfo,
    var id: Int,
    var isDel: Int,
    var licencePlate: String,
    var maintenanceDate: Long,
    var maintenanceDateString: String,
    var maintenanceMileage: Int,
    var maintenancePrograms: List<MaintenanceProgram>,
    var maintenanceRecordPrograms: List<MaintenanceRecordProgram>,
    var orderStatus: Int,
    var ownerName: String,
    var phoneNumber: String,
    var remarks: String,
    var totalPrice: String,
    var vin: String
)
