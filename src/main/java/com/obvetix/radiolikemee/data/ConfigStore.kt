/*
 * Keeps one lazily created, process-wide holder for the config list stored through
 * ConfigPreferences, built from the application context. The companion functions either read the
 * first saved Config or replace the whole list.
 */
package com.obvetix.radiolikemee.data

import android.content.Context
import com.obvetix.radiolikemee.storage.ConfigPreferences
import com.obvetix.regiocastapi.model.Config

class ConfigStore private constructor(context: Context) {

    private var prefs: ConfigPreferences = ConfigPreferences(context)

    companion object {

        @Volatile
        private var instance: ConfigStore? = null

        fun getInstance(context: Context): ConfigStore {
            return instance ?: synchronized(this) {
                // The second null check inside the lock, together with the volatile field, means
                // that two threads racing on the first call still build only one instance.
                instance ?: ConfigStore(context.applicationContext).also { instance = it }
            }
        }

        @JvmStatic
        fun getConfig(context: Context): Config? {
            // An empty stored list yields null instead of a Config.
            return getInstance(context).prefs.configs
                .takeIf { it.isNotEmpty() }
                ?.firstOrNull()
        }

        fun saveConfigs(context: Context, configList: List<Config>) {
            getInstance(context).prefs.configs = configList
        }
    }
}
