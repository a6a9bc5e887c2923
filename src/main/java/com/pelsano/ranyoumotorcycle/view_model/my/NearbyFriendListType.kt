/*
 * Gson type token for List<NearbyFriend>, which keeps the element type when nearby-account results
 * are deserialized.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.community.NearbyFriend

internal class NearbyFriendListType :
    TypeToken<List<NearbyFriend>>()
