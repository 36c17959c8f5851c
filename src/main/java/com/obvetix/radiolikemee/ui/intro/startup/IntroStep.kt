/*
 * Lists four onboarding steps, from welcome through data privacy.
 */
package com.obvetix.radiolikemee.ui.intro.startup

enum class IntroStep {
    WELCOME,
    NOTIFICATION,
    LOCATION,
    DATA_PRIVACY
}
