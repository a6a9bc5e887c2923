/*
 * Gson TypeToken subclass that captures a plain String type for deserialising.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken

class ConfirmOrderVMPayInfoTypeToken internal constructor() : TypeToken<String>()
