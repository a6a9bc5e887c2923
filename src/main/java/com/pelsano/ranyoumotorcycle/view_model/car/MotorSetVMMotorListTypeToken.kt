/*
 * Captures the generic type of a mutable list of nullable SimpleMotorInfo so Gson can deserialize
 * it.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo

class MotorSetVMMotorListTypeToken internal constructor() : TypeToken<MutableList<SimpleMotorInfo?>?>()
