/*
 * Keeps the full generic type List<EPGEntry> available to Gson at runtime.
 */
package com.obvetix.radiolikemee.music

import com.obvetix.regiocastapi.model.EPGEntry
import com.google.gson.reflect.TypeToken

class EpgListTypeToken : TypeToken<List<EPGEntry>>()
