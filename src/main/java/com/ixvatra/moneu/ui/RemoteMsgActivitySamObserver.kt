/*
 * Turns a lambda into a lifecycle Observer whose equality and hash follow the wrapped function, so
 * two wrappers around the same lambda count as one observer.
 */
package com.ixvatra.moneu.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class RemoteMsgActivitySamObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Only another Observer that is also a FunctionAdapter can match; anything else is
        // unequal.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return functionDelegate.equals(other.functionDelegate)
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
