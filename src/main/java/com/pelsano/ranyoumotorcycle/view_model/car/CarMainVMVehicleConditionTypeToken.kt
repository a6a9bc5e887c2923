package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.beans.car.ControlType

//获取机车控制指令响应
class CarMainVMVehicleConditionTypeToken internal constructor() : TypeToken<List<ControlType>>()
