/*
 * A Gson type token that keeps List<TrackGpsPoint>, used to parse a list of track points.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.community.TrackGpsPoint

class DynamicDetailVMTrackPointListTypeToken internal constructor() : TypeToken<List<TrackGpsPoint>>() {}
