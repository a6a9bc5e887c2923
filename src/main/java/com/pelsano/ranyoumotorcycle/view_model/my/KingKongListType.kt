/*
 * Gson type token for List<MyKingKong>, which keeps the element type so the list can be
 * deserialized.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.community.MyKingKong

internal class KingKongListType : TypeToken<List<MyKingKong>>() {

}
