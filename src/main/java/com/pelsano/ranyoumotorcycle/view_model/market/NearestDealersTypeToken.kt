/*
 * Captures MutableList<DealerInfo> as a runtime Type that survives erasure, for Gson parsing.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo

class NearestDealersTypeToken : TypeToken<MutableList<DealerInfo>>() {
}
