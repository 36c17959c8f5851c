/*
 * The two ways out of the task screen: saved, or logged out.
 */
package com.obvetix.radiolikemee.ui.tasks

/** The host of the profile's tasks variant. */
interface TasksCallback {
  fun onProfileUpdated()
  fun logoutAndContinue()
}
