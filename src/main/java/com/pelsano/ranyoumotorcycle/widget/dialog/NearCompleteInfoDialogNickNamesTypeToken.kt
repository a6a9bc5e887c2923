/*
 * A Gson type token that keeps List<String>'s element type for deserialization.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import com.google.gson.reflect.TypeToken

class NearCompleteInfoDialogNickNamesTypeToken internal constructor() : TypeToken<List<String>>()
