/*
 * Gson type token for MotorInternetExpire, which EasyHttp's typed execute uses when it fetches the
 * service expiry info.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.MotorInternetExpire

internal class MotorExpireType : TypeToken<MotorInternetExpire>()
