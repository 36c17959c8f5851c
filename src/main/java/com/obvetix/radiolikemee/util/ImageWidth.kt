package com.obvetix.radiolikemee.util

/**
 * The value of an image URL's w= parameter for a width in pixels.
 */
fun formatWidth(width: Int): String = width.toString()
