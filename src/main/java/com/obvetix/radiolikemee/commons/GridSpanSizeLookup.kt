package com.obvetix.radiolikemee.commons

import androidx.recyclerview.widget.GridLayoutManager

/**
 * SpanSizeLookup that gives the first item of every row the special span and all other items
 * the default span. Without [hasHeader] the row alignment is shifted by 2 items.
 *
 * @param spanCount item span count
 * @param defaultSpan item span for the items that should be small
 * @param specialSpan item span for the items that should be big
 * @param hasHeader whether the rows start at position 0 instead of position 2
 */
class GridSpanSizeLookup(private var spanCount: Int,
                         private var defaultSpan: Int,
                         private var specialSpan: Int,
                         private val hasHeader: Boolean) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int) = when {
        hasHeader.not() -> {
            // Kotlin's % keeps the sign, so positions 0 and 1 get defaultSpan. With spanCount 3,
            // positions 2, 5 and 8 are special.
            when ((position - 2) % spanCount == 0) {
                true -> specialSpan
                false -> defaultSpan
            }
        }
        else -> {
            // Positions 0, spanCount, 2 * spanCount and so on are special. A spanCount of 0 throws
            // ArithmeticException.
            when (position % spanCount == 0) {
                true -> specialSpan
                false -> defaultSpan
            }
        }
    }
}
