/*
 * Maps each fuel or power type to its integer code.
 */
package com.pelsano.ranyoumotorcycle.beans.car

enum class MotorFuelType(val type: Int) {
    //{'UnKnow':-1,'Null':0, 'Oil':1,'Electric':2,'Bicycle':3}
    UnKnow(-1), Null(0), Oil(1), Electric(2), Bicycle(3),
}
