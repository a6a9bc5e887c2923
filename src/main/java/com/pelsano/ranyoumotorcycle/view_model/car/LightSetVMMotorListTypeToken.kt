/*
 * Gives Gson the full generic type List<SimpleMotorInfo> so parsed vehicle lists keep their
 * element type.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo

class LightSetVMMotorListTypeToken internal constructor() :
    TypeToken<List<SimpleMotorInfo>>()
