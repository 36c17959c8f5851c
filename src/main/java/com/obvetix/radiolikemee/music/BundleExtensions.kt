/*
 * Reads a station id from a Bundle, or null when the key is absent.
 */
package com.obvetix.radiolikemee.music

import android.os.Bundle

val Bundle.stationId: String?
    get() = getString("metadata_key_station_id")
