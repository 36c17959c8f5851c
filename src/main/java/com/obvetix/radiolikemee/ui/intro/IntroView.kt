/*
 * Callbacks that IntroViewModel's start-up steps make on the screen; IntroActivity implements them
 * and answers each one through the view model.
 */
package com.obvetix.radiolikemee.ui.intro

/**
 * What IntroViewModel's start-up steps ask of the launcher screen.
 */
interface IntroView {
    fun openMainScreen(showNewsletter: Boolean)
    fun showTasks()
    fun showEmailVerification()
    fun showForceUpdate(info: ForceUpdateInfo)
    fun onUrlReceived(url: String?)
    fun showLocationRequest(url: String?)
    fun requestMediaUpdate()
    fun showDataPrivacy(url: String?)
}
