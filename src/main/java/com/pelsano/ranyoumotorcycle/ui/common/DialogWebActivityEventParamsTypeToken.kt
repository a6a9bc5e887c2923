package com.pelsano.ranyoumotorcycle.ui.common

import com.google.gson.reflect.TypeToken

/**
 * 泛型的类型参数由实例类的父类来确定，如果我们想要自由指定实例类的泛型参数类型，
 * 就需要用到内部类继承TypeToken类，而非直接使用TypeToken
 */
class DialogWebActivityEventParamsTypeToken internal constructor() : TypeToken<Map<String, String>>()
