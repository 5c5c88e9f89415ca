/*
 * Factory object that builds a MyAIListAdapter over a new empty list each time it is invoked.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.adapter.MyAIListAdapter

import java.util.ArrayList

private typealias AdapterFactory = () -> MyAIListAdapter

internal object Adapter1Initializer : AdapterFactory {
    override fun invoke(): MyAIListAdapter =
        MyAIListAdapter(ArrayList())
}
