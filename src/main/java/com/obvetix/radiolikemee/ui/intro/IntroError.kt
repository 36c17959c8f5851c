package com.obvetix.radiolikemee.ui.intro

/**
 * An error of one start-up step, as IntroViewModel.states hands it on.
 */
class IntroError(val message: String?)
