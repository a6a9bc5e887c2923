/*
 * Wraps a lambda as a lifecycle Observer that also exposes the lambda as its function delegate, so
 * equality and hashing follow the wrapped function rather than the wrapper instance.
 */
package com.calrorel.camera.hisi.setting

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ResultObserver(val function: (Any?) -> Unit) : Observer<Any>, FunctionAdapter {
    override fun onChanged(result: Any) {
        function(result)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Two observers are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean {
        // Any observer that is also a FunctionAdapter can match, not only a ResultObserver.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
