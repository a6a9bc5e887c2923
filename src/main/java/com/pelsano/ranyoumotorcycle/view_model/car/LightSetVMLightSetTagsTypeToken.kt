/*
 * Gives Gson the full generic type List<MotorSetItem> for parsing JSON lists.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetItem

class LightSetVMLightSetTagsTypeToken internal constructor()
    : TypeToken<List<MotorSetItem>>()
