/*
 * A function object that builds a new PointsRecordAdapter each time it is invoked.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.adapter.PointsRecordAdapter

private object RecordAdapterInitializer : () -> PointsRecordAdapter {
    override fun invoke(): PointsRecordAdapter {
        return PointsRecordAdapter()
    }
}
