/*
 * A Gson type token for Int, used to parse an integer response.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken

class DynamicDetailVMLikeResultTypeToken internal constructor() : TypeToken<Int>() {}
