/*
 * Holds a dial scale and the fuel used; clone returns a field-by-field copy.
 */
package com.pelsano.ranyoumotorcycle.beans

data class FuelConsumption(
    var dialScale : Int = 0,
    //耗油量
    var oilConsumption : Double = 0.00
): Cloneable {
    @Throws(java.lang.CloneNotSupportedException::class)
    public override fun clone(): FuelConsumption = super.clone() as FuelConsumption
}
