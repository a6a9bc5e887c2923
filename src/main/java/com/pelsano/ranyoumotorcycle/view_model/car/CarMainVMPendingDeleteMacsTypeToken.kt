package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken

/**
 * 待删除mac列表返回类型
 */
class CarMainVMPendingDeleteMacsTypeToken internal constructor() : TypeToken<List<String>>()
