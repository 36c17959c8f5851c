/*
 * Gson type token for List<EPGEntry>, so lists deserialize with their element type.
 */
package com.obvetix.radiolikemee.music

import com.obvetix.regiocastapi.model.EPGEntry
import com.google.gson.reflect.TypeToken

class EpgEntryListType : TypeToken<List<EPGEntry>>()
