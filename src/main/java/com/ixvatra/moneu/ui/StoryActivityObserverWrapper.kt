/*
 * Adapts a function to a lifecycle Observer that passes each value to it. Equality and hash code
 * use the wrapped function, so two wrappers of the same function match.
 */
package com.ixvatra.moneu.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class StoryActivityObserverWrapper(private val function: Function1<Any?, Unit>):
    Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        if ((other is Observer<*>) && (other is FunctionAdapter)) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
