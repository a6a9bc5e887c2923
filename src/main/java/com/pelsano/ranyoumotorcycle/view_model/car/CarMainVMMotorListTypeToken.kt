package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo

/**
 *车辆基本信息返回类型
 */
class CarMainVMMotorListTypeToken internal constructor() : TypeToken<List<SimpleMotorInfo>>()
