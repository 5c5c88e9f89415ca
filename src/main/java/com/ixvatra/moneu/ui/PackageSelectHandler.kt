/*
 * Wraps PointsCenterActivity as a (PointsPackage) -> Unit, passing each invoked package to
 * onPackageSelected.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.PointsPackage

private class PackageSelectHandler(private val receiver: PointsCenterActivity) : (PointsPackage) -> Unit {
    override fun invoke(pointsPackage: PointsPackage) {
        receiver.onPackageSelected(pointsPackage)
    }
}
