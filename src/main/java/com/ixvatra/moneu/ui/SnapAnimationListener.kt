/*
 * When a snap animation ends, puts the icon exactly on the target and, for the fragment's right
 * draggable icon only, stores the target as the new start position.
 */
package com.ixvatra.moneu.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageButton

class SnapAnimationListener(
    private val icon: ImageButton,
    private val targetX: Float,
    private val targetY: Float,
    private val fragment: ControlModeFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        icon.x = targetX
        icon.y = targetY
        // 更新起始位置
        if (icon == fragment.draggableIconRight) {
            fragment.startX = targetX
            fragment.startY = targetY
        }
    }
}
