/*
 * Runs the app's startup sequence as a chain of helper objects, where each helper gets lambdas
 * that show a screen through the view or start another helper. As wired here, ForceUpdateCheck can
 * trigger ConfigLoader.load. ConfigLoader finishes into LocationCheck, then DataPrivacyCheck,
 * EmailVerificationCheck and TasksChecker in turn. TasksChecker can start SplashAds, which can
 * start StartPageLoader, and that one finishing opens the main screen. attachActivity stores the
 * view weakly and starts the chain, and the public methods let the view hand user decisions back
 * to the waiting helper. Helper errors are emitted through states, and ad entries through ads.
 */
package com.obvetix.radiolikemee.ui.intro

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obvetix.radiolikemee.commons.ResultLiveData
import com.obvetix.radiolikemee.commons.SingleDataWrapper
import com.obvetix.radiolikemee.ui.intro.startup.ConfigLoader
import com.obvetix.radiolikemee.ui.intro.startup.DataPrivacyCheck
import com.obvetix.radiolikemee.ui.intro.startup.EmailVerificationCheck
import com.obvetix.radiolikemee.ui.intro.startup.ForceUpdateCheck
import com.obvetix.radiolikemee.ui.intro.startup.LocationCheck
import com.obvetix.radiolikemee.ui.intro.startup.SplashAds
import com.obvetix.radiolikemee.ui.intro.startup.StartPageLoader
import com.obvetix.radiolikemee.ui.intro.startup.TasksChecker
import com.obvetix.regiocastapi.model.DisplayAdsEntry
import java.lang.ref.WeakReference

class IntroViewModel(context: Context) : ViewModel() {

    /**
     * Held for the ViewModel's lifetime and passed to every helper.
     */
    private val appContext: Context = context
    /**
     * Weak, so the ViewModel never keeps the view alive; each view callback goes through get() and
     * does nothing before attachActivity or after the view is collected.
     */
    private var activityRef: WeakReference<IntroView>? = null

    private val adsLiveData = MutableLiveData<DisplayAdsEntry>()
    val ads: LiveData<DisplayAdsEntry> = adsLiveData
    private val stateEvents = ResultLiveData<IntroError>()
    val states: LiveData<SingleDataWrapper<IntroError>> = stateEvents

    /**
     * Ignores modelClass and always builds an IntroViewModel, so it must only be asked for this
     * class.
     */
    class Factory(private val context: Context) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return IntroViewModel(context) as T
        }
    }

    /**
     * These forwarders are called by the view once a screen it showed for a helper is done, so the
     * matching helper can continue.
     */
    fun stopSplashAds() {
        splashAds.stop()
    }

    fun finishEmailVerification() {
        emailVerificationCheck.finish()
    }

    fun finishForceUpdate() {
        forceUpdateCheck.notifyFinished()
    }

    fun finishSplashAdsIfStopped() {
        splashAds.finishIfStopped()
    }

    fun finishTasks() {
        tasksChecker.finish()
    }

    fun finishWelcome() {
        configLoader.notifyFinished()
    }

    /**
     * The main screen opens with TasksChecker's newsletter flag once StartPageLoader is done. Once
     * the view is gone, this does nothing.
     */
    private fun openMainScreen() {
        activityRef?.get()?.openMainScreen(tasksChecker.newsletterOptInOpen)
    }

    /**
     * postValue lets SplashAds publish from any thread. Bound references like this are taken at
     * initialization, so adsLiveData must stay declared above; the lambda may still name
     * startPageLoader, which is declared later.
     */
    private val splashAds = SplashAds(appContext, adsLiveData::postValue, { startPageLoader.start() }, TAG)

    /**
     * The third lambda starts splash ads; splashAds is declared above, so it already exists by the
     * time this lambda can run.
     */
    private val tasksChecker = TasksChecker(appContext, {
        activityRef?.get()?.showTasks()
    }, ::dispatchState, {
        splashAds.start()
    }, TAG)

    /**
     * tasksChecker::start is bound when this property initializes, so TasksChecker must stay
     * declared above, or the reference would be taken before the helper exists.
     */
    private val emailVerificationCheck = EmailVerificationCheck(appContext, {
        activityRef?.get()?.showEmailVerification()
    }, tasksChecker::start, TAG)

    /**
     * The lambda names configLoader, which is declared below; this works only because the lambda
     * runs after construction, not while properties are being initialized.
     */
    private val forceUpdateCheck = ForceUpdateCheck(appContext, {
        activityRef?.get()?.showForceUpdate(it)
    }, ::dispatchState, { configLoader.load() }, TAG)

    /**
     * finishWelcome forwards to this helper's notifyFinished, and onFinished moves on to the
     * location check.
     */
    private val configLoader = ConfigLoader(
        appContext,
        onUrlReceived = { activityRef?.get()?.onUrlReceived(it) },
        onError = ::dispatchState,
        onFinished = { locationCheck.start() }
    )

    private val locationCheck = LocationCheck(
        appContext,
        onRequestLocationPermission = { activityRef?.get()?.showLocationRequest(it) },
        onMediaUpdateRequest = { activityRef?.get()?.requestMediaUpdate() },
        onCheckFinished = { dataPrivacyCheck.check() },
        onError = ::dispatchState,
        tag = TAG
    )

    private val dataPrivacyCheck = DataPrivacyCheck(appContext, {
        activityRef?.get()?.showDataPrivacy(it)
    }, {
        emailVerificationCheck.start()
    }, ::dispatchState)

    private val startPageLoader = StartPageLoader(
        appContext,
        onFinished = ::openMainScreen,
        onError = ::dispatchState,
        TAG = TAG
    )

    fun acceptPrivacy(seen: Boolean) {
        dataPrivacyCheck.acceptPrivacy(seen)
    }

    fun locate(hasPermission: Boolean) {
        locationCheck.locate(hasPermission)
    }

    fun attachActivity(activityCallback: IntroView) {
        // Replaces any earlier view, and each call starts ForceUpdateCheck again, so attaching
        // twice starts the chain twice.
        activityRef = WeakReference(activityCallback)
        forceUpdateCheck.start()
    }

    /**
     * Every helper's onError goes through here into stateEvents, which is the only source of the
     * states stream.
     */
    private fun dispatchState(error: IntroError) {
        stateEvents.emit(error)
    }

    private companion object {
        private const val TAG = "IntroViewModel"
    }
}
