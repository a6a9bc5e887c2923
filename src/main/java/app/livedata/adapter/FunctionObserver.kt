/*
 * Wraps a Kotlin function as a LiveData Observer that hands each changed value straight to that
 * function.
 */
package app.livedata.adapter

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equal to any Observer that is also a FunctionAdapter with an equal delegate, so two wrappers
     * of one lambda match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        } else false;
    }

    override fun hashCode(): Int = function.hashCode()


    override fun getFunctionDelegate(): Function<*> = function
}
