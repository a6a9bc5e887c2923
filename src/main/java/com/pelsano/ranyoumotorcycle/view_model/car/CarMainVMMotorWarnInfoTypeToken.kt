package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.MotorWarnInfo

/**
 *告警信息返回类型
 */
class CarMainVMMotorWarnInfoTypeToken internal constructor() : TypeToken<List<MotorWarnInfo>>()
