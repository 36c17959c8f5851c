/*
 * Runs startup housekeeping and, for a logged-in user, fetches pending tasks. Every start prunes
 * old messages and migrates alarms. Notifications are then synced, and the returned tasks go
 * through the newsletter check. Logged-out users finish at once, and a sync error becomes an
 * IntroError.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.content.Context
import app.network.ApiCallback
import com.obvetix.radiolikemee.commons.MessengerStorage
import com.obvetix.radiolikemee.commons.NewsletterChecker
import com.obvetix.radiolikemee.commons.alarm.AlarmRefresher
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.radiolikemee.ui.intro.IntroError
import com.obvetix.regiocastapi.model.account.Checkin
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.Tasks

class TasksChecker(
    private val context: Context,
    private val onTasksAvailable: (Tasks?) -> Unit,
    private val onError: (IntroError) -> Unit,
    private val onFinished: () -> Unit,
    private val tag: String
) {
    /**
     * Stays false when the user is logged out or the sync fails; it is meant to be read once
     * onFinished has run.
     */
    var newsletterOptInOpen = false

    fun start() {
        loadTasks()
    }

    fun finish() {
        notifyFinished()
    }

    private fun loadTasks() {
        MessengerStorage.pruneOldMessages(context)
        AlarmRefresher.migrateAlarmsOnce(context)

        if (AuthRepository.getInstance(context).isLoggedIn()) {
            AuthRepository.getInstance(context).syncNotifications(context, object : ApiCallback<Checkin> {
                override fun onSuccess(data: Checkin?) {
                    val tasks = data?.tasks
                    // The first callback passes tasks through even when null. The second stores
                    // its flag in newsletterOptInOpen and ends the check.
                    NewsletterChecker.checkNewsletter(tasks, {
                        onTasksAvailable(tasks)
                    }, {
                        newsletterOptInOpen = it
                        notifyFinished()
                    })
                }

                override fun onError(error: ResponseError) {
                    // The interface's default handling runs first and then the error is reported;
                    // onFinished is not called on this path.
                    super.onError(error)
                    this@TasksChecker.onError(IntroError(error?.message))
                }
            })
        } else {
            notifyFinished()
        }
    }

    private fun notifyFinished() {
        onFinished()
    }
}
