/*
 * Wraps a Kotlin lambda as a LiveData Observer whose equality and hash come from the wrapped
 * function.
 */
package com.calrorel.camera.hisi.preview

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer 包装类，将函数包装为 LiveData 的 Observer
 *
 * @param callback 回调函数
 */
class LiveDataFunctionObserver<T>(private val callback: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = callback

    override fun onChanged(data: T) = callback.invoke(data)

    /**
     * Matches any Observer that is also a FunctionAdapter with an equal delegate, so separate
     * wrappers around one lambda are equal.
     */
    override fun equals(other: Any?) = other is Observer<*> &&
            other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
