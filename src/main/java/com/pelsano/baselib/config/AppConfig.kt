/*
 * Holds one global error callback, which stays null until some code assigns it.
 */
package com.pelsano.baselib.config

object AppConfig {
    var dealError: ((Throwable, Boolean, Boolean) -> Int)? = null
}
