/*
 * A Gson type token that keeps List<PersonalTag>'s element type, so Gson can rebuild the typed
 * list.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag

class NearCompleteInfoDialogPersonalTagsTypeToken internal constructor() : TypeToken<List<PersonalTag>>()
