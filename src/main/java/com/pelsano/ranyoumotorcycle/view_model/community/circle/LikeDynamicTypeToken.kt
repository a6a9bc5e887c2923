/*
 * Captures the type Int at runtime for parsing the like response.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.circle

import com.google.gson.reflect.TypeToken

class LikeDynamicTypeToken : TypeToken<Int>() {
}
