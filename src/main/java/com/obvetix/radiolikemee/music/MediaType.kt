package com.obvetix.radiolikemee.music

/** The media types, under the name some callers import. */
typealias MediaType = MediaTypes.MediaType
