package com.pelsano.baselib.bus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * An app-wide event bus. A registered object receives each posted event in its public methods
 * that take one parameter of the event's type (or a supertype of it), on the main thread.
 * BaseActivity and BaseFragment register themselves when isUseRxBus() is true.
 */
class RxBus private constructor() {

    companion object {
        private val bus by lazy { RxBus() }

        @JvmStatic
        fun getDefault(): RxBus = bus
    }

    private val subscribers = LinkedHashSet<Any>()
    private val main = Handler(Looper.getMainLooper())

    @Synchronized
    fun register(subscriber: Any) {
        subscribers.add(subscriber)
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun post(event: Any) {
        val targets = synchronized(this) { subscribers.toList() }
        val deliver = Runnable {
            for (target in targets) {
                // one that unregistered before delivery is skipped
                if (synchronized(this) { target !in subscribers }) continue
                receivers(target.javaClass, event.javaClass).forEach { it.invoke(target, event) }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run() else main.post(deliver)
    }

    private fun receivers(type: Class<*>, eventType: Class<*>): List<Method> =
        type.methods.filter {
            !Modifier.isStatic(it.modifiers) && it.parameterTypes.size == 1 &&
                it.parameterTypes[0] != Any::class.java && it.parameterTypes[0].isAssignableFrom(eventType)
        }
}
