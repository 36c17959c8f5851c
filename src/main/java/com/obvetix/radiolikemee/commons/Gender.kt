/*
 * Maps stored gender strings to entries that carry a short code and a title string resource.
 * Lookup by value returns null for null or unmatched input.
 */
package com.obvetix.radiolikemee.commons

import androidx.annotation.StringRes
import app.sunshinelive.de.sunshinelive.R

enum class Gender(val value: String, val code: String, @StringRes val titleResId: Int) {
    MALE("male", "m", R.string.title_mr),
    FEMALE("female", "f", R.string.title_mrs),
    OTHER("other", "o", R.string.title_other);

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Male" yields null.
         */
        fun fromValue(value: String?) : Gender? =
            when(value) {
                OTHER.value -> OTHER
                MALE.value -> MALE
                FEMALE.value -> FEMALE
                else -> null

            }
    }
}
