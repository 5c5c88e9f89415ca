/*
 * Wraps a lambda as a LiveData Observer that passes each value straight to it, with equality and
 * hash code taken from the wrapped function.
 */
package com.ixvatra.moneu.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class AiFragmentObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Two wrappers around the same function compare equal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
