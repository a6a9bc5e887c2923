/*
 * Maps each earnest type to an integer code, 0 or 1.
 */
package com.pelsano.ranyoumotorcycle.beans.market

enum class MotorEarnestType(val value :Int){
    BOOK(0),
    EARNEST(1)
}
