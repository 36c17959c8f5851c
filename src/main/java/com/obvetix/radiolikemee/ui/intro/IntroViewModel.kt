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

    private val appContext: Context = context
    private var activityRef: WeakReference<IntroView>? = null

    private val adsLiveData = MutableLiveData<DisplayAdsEntry>()
    val ads: LiveData<DisplayAdsEntry> = adsLiveData
    private val stateEvents = ResultLiveData<IntroError>()
    val states: LiveData<SingleDataWrapper<IntroError>> = stateEvents

    class Factory(private val context: Context) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return IntroViewModel(context) as T
        }
    }

    /**
     * Stops the SplashAds step. SplashFragment calls this when an ad with a target is tapped.
     */
    fun loadAds() {
        adsHelper.stop()
    }

    fun startWelcome() {
        welcomeHelper.finish()
    }

    fun startNotifications() {
        notificationHelper.notifyFinished()
    }

    fun stopAdsLoading() {
        adsHelper.finishIfStopped()
    }

    fun stopLocation() {
        locationHelper.finish()
    }

    fun requestPermissions() {
        permissionHelper.notifyFinished()
    }

    /**
     * Loading follows TasksChecker when StartPageLoader starts. Once the view is gone, this does
     * nothing.
     */
    private fun notifyActivityStatus() {
        activityRef?.get()?.setLoading(locationHelper.checking)
    }

    /**
     * postValue lets SplashAds publish from any thread. Bound references like this are taken at
     * initialization, so adsLiveData must stay declared above; the lambda may still name
     * privacyHelper, which is declared later.
     */
    private val adsHelper = SplashAds(appContext, adsLiveData::postValue, { privacyHelper.start() }, TAG)

    private val locationHelper = TasksChecker(appContext, {
        activityRef?.get()?.showTasks()
    }, ::dispatchState, {
        adsHelper.start()
    }, TAG)

    /**
     * locationHelper::start is bound when this property initializes, so TasksChecker must stay
     * declared above, or the reference would be taken before the helper exists.
     */
    private val welcomeHelper = EmailVerificationCheck(appContext, {
        activityRef?.get()?.showEmailVerification()
    }, locationHelper::start, TAG)

    private val notificationHelper = ForceUpdateCheck(appContext, {
        activityRef?.get()?.showForceUpdate(it)
    }, ::dispatchState, { permissionHelper.load() }, TAG)

    private val permissionHelper = ConfigLoader(
        appContext,
        onUrlReceived = { activityRef?.get()?.onUrlReceived(it) },
        onError = ::dispatchState,
        onFinished = { agreementHelper.start() }
    )

    private val agreementHelper = LocationCheck(
        appContext,
        onRequestLocationPermission = { activityRef?.get()?.showMediaUpdate(it) },
        onMediaUpdateRequest = { activityRef?.get()?.onLocationChecked() },
        onCheckFinished = { contactHelper.check() },
        onError = ::dispatchState,
        tag = TAG
    )

    private val contactHelper = DataPrivacyCheck(appContext, {
        activityRef?.get()?.showDataPrivacy(it)
    }, {
        welcomeHelper.start()
    }, ::dispatchState)

    private val privacyHelper = StartPageLoader(
        appContext,
        onFinished = ::notifyActivityStatus,
        onError = ::dispatchState,
        TAG = TAG
    )

    fun setContactEnabled(isEnabled: Boolean) {
        contactHelper.acceptPrivacy(isEnabled)
    }

    fun setAgreementEnabled(isEnabled: Boolean) {
        agreementHelper.locate(isEnabled)
    }

    /**
     * Only a weak reference is kept, so the view model does not hold the view alive. Every call
     * restarts the chain: ForceUpdateCheck, ConfigLoader, LocationCheck, DataPrivacyCheck,
     * EmailVerificationCheck, TasksChecker, SplashAds, then StartPageLoader.
     */
    fun attachActivity(activityCallback: IntroView) {
        activityRef = WeakReference(activityCallback)
        notificationHelper.start()
    }

    /**
     * Every step reports errors through this one event stream, and SplashFragment uses it to hide
     * its progress bar.
     */
    private fun dispatchState(error: IntroError) {
        stateEvents.emit(error)
    }

    private companion object {
        private const val TAG = "IntroViewModel"
    }
}
