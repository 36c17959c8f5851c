package com.obvetix.radiolikemee.ui.intro

/**
 * What IntroViewModel's start-up steps ask of the launcher screen.
 */
interface IntroView {
    fun setLoading(isLoading: Boolean)
    fun showTasks()
    fun showEmailVerification()
    fun showForceUpdate(info: ForceUpdateInfo)
    fun onUrlReceived(url: String?)
    fun showMediaUpdate(url: String?)
    fun onLocationChecked()
    fun showDataPrivacy(url: String?)
}
