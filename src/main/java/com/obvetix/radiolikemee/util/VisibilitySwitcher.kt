/*
 * Makes the target view in the list visible and sets every other view to GONE. A null target hides
 * them all.
 */
package com.obvetix.radiolikemee.util

import android.view.View

class VisibilitySwitcher(private val elements: List<View>) {
    fun showOnly(targetView: View?) {
        for (v in elements) {
            v.apply { visibility = if (this == targetView) View.VISIBLE else View.GONE }
        }
    }
}
