/*
 * Holds one vehicle model record as mutable properties that all have defaults, so it can be built
 * with no arguments, and lets callers copy it through clone.
 */
package com.pelsano.ranyoumotorcycle.beans

//车型
data class VehicleModel(
    var brandCode: String? = "",
    var modifyBy: Int = 0,
    var modifyTimeString: String? = null,
    var vehicleMeter: Int = 0,
    var createTimeString: String? = null,
    var code: String? = null,
    var vehicleLock: Int = 0,
    var fuel: Int = 0,
    var userManual: String? = null,
    var basicFuelConsumption: Double = 0.0,
    var fuelConsumption: List<FuelConsumption>? = null,
    var picPath: String? = null,
    var searchCar: Int = 0,
    var ipStr: String? = null,
    var createBy: Int = 0,
    var modifyTime: Long = 0,
    var headLight: Int = 0,
    var abs: Int = 0,
    var createTime: Long = 0,
    var name: String? = null,
    var id: Int = 0,
    var isDel: Int = 0
) : Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): VehicleModel {
        // Object.clone copies only the object itself, so the fuelConsumption list is shared
        // between the original and the copy.
        return super.clone() as VehicleModel
    }
}
