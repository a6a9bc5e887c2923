/*
 * Captures the generic type ComPageResultBean<DynamicSimple> at runtime, so Gson-based parsing can
 * target it.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.circle

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple

class GetCircleDynamicTypeToken : TypeToken<ComPageResultBean<DynamicSimple>>() {
}
