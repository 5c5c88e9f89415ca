/*
 * Wraps a plain function as a LiveData Observer. equals and hashCode go through the wrapped
 * function, so two wrappers around the same function compare equal.
 */
package com.ixvatra.moneu.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class MemberCenterActivitySamObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return if(other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
