/*
 * Adapts a `(Any?) -> Unit` function to the LiveData Observer interface, calling it once per
 * delivered value.
 */
package app.livedata.adapter

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Compares delegates rather than wrappers, so wrapping the same lambda twice yields equal
     * observers with matching hash codes.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        } else false;
    }

    override fun hashCode(): Int = function.hashCode()


    override fun getFunctionDelegate(): Function<*> = function
}
