package com.pelsano.baselib.bus

/**
 * An event posted on RxBus; type tells the receivers what happened.
 */
data class RxBusEvent(val type: Int)
