/*
 * A single Gson instance with default settings, shared across this package, for example for
 * podcast taxonomy JSON.
 */
package com.obvetix.radiolikemee.music

import com.google.gson.Gson

val gson: Gson = Gson()
