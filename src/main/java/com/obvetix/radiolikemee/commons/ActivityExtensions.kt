/*
 * Starts an activity, first copying this activity's intent extras into it.
 */
package com.obvetix.radiolikemee.commons

import android.app.Activity
import android.content.Intent

fun Activity.startForwardActivity(intent: Intent) {
    this.intent?.let {intent.putExtras(it)}
    startActivity(intent)
}
