/*
 * Merges record batches by id, keeping every current record and adding only incoming records with
 * unseen ids.
 */
@file:JvmName("PointsRecordAdapterKt")

package com.ixvatra.moneu.adapter

import com.ixvatra.moneu.data.PointsRecord

fun mergeUniquePointsRecords(
    current: List<PointsRecord>,
    incoming: List<PointsRecord>
): List<PointsRecord> {
    val currentIds = current.mapTo(hashSetOf()) { it.id }
    // add returns false for an id already seen, so duplicates inside incoming are dropped too, and
    // the first one is kept.
    return current + incoming.filter { currentIds.add(it.id) }
}
