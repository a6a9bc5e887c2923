/*
 * Holds one global, nullable error handler taking an error and two flags, returning an Int.
 */
package com.pelsano.ranyoumotorcycle.utils

object AppConfig {

    var dealError : ((error: Throwable, isLoading:Boolean,isToast:Boolean)-> Int)? = null
}
