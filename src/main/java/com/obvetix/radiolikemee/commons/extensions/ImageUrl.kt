/*
 * Picks the image URL to show for an Element, a SleepAid or an Episode; the chosen image object
 * selects the size for the screen density.
 */
package com.obvetix.radiolikemee.commons.extensions

import android.content.Context
import com.obvetix.radiolikemee.music.flavor.Flavors
import com.obvetix.regiocastapi.model.Element
import com.obvetix.regiocastapi.model.Episode
import com.obvetix.regiocastapi.model.SleepAid

fun Element.getImageUrl(context: Context?): String? =
    when {
        // A null context always yields null.
        context == null -> null
        // Clean design, or no text variant, uses the plain image; otherwise the image with text
        // wins.
        Flavors.isCleanDesign() || elementImageText == null -> elementImage?.selectForDensity(context)
        else -> elementImageText?.selectForDensity(context)
    }

/**
 * Takes the density directly, so no Context is needed; the same image choice applies as for
 * Element.
 */
fun SleepAid.getImageUrl(displayDensity: Float): String? =
    when {
        // A null chosen image gives a null URL, as does a missing rcElementImage under the clean
        // design.
        Flavors.isCleanDesign() || rcElementImageText == null -> rcElementImage
        else -> rcElementImageText
    }?.getUrlForDensity(displayDensity)

/**
 * Episodes have a single image, so no design or text variant is weighed.
 */
fun Episode.getImageUrl(context: Context?): String? =
    when {
        context == null -> null
        else -> image?.selectForDensity(context)
    }
