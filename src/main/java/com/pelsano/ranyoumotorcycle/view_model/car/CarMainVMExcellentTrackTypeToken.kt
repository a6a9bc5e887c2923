package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.ExcellentTrack

/**
 * 汽车精彩轨迹返回类型
 */
class CarMainVMExcellentTrackTypeToken internal constructor() : TypeToken<ExcellentTrack>()
