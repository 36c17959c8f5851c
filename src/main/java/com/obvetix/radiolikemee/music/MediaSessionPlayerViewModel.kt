package com.obvetix.radiolikemee.music

/** The shared player view model, under the name its subclasses extend. */
typealias MediaSessionPlayerViewModel = PlayerViewModel
