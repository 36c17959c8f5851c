/*
 * Keeps the user's data in its own SharedPreferences file, apart from AppPreferences. Profile and
 * schemata are stored as JSON through the shared gson, favourites as a string set, and the rest as
 * plain strings and flags. getInstance hands out one instance per application context. Setters use
 * apply(), so a read right after a write already sees the new value.
 */
package com.obvetix.radiolikemee.commons

import android.content.Context
import app.network.RegiocastApi
import com.google.gson.reflect.TypeToken
import com.obvetix.regiocastapi.model.account.Profile
import com.obvetix.regiocastapi.model.account.Schema

/**
 * What the app knows of its user: location-derived codes, advertising id, privacy consent, the
 * signed-in profile with its schema, and favourite stations.
 */
class UserPreferences private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("app.sunshinelive.de.sunshinelive.user", Context.MODE_PRIVATE)
    /**
     * Always the application context, because only getInstance calls the private constructor and
     * it passes that context.
     */
    private val appContext = context

    private fun string(key: String): String? = prefs.getString(key, null)

    /**
     * A null value removes the key, so the getter returns null again, not an empty string.
     */
    private fun put(key: String, value: String?) =
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()

    fun hasCompletedIntro() = prefs.getBoolean(KEY_INTRO_COMPLETED, false)

    fun setIntroCompleted() = prefs.edit().putBoolean(KEY_INTRO_COMPLETED, true).apply()

    fun clearStoredConfig() = AppPreferences.setMainConfig(appContext, null)

    /** Advertising id. */
    val listenerId: String?
        get() = string(KEY_AD_ID)

    fun setListenerId(adId: String) = put(KEY_AD_ID, adId)

    /** Postal code. */
    fun setPostalCode(zip: String) = put(KEY_ZIP, zip)

    /** Country. */
    fun setCountry(country: String) = put(KEY_COUNTRY, country)

    /** Region. */
    fun setRegion(region: String) = put(KEY_REGION, region)

    /** E-mail address waiting for verification. */
    fun getPendingEmail(): String? = string(KEY_PENDING_EMAIL)

    fun setPendingEmail(email: String?) = put(KEY_PENDING_EMAIL, email)

    /** Data privacy accepted. */
    val isTrackingAllowed: Boolean
        get() = prefs.getBoolean(KEY_PRIVACY, false)

    fun acceptPrivacy() = prefs.edit().putBoolean(KEY_PRIVACY, true).apply()

    fun getPostalCode(): String? = string(KEY_ZIP)

    /** The region id the display ads are asked for. */
    val regionId: String?
        get() = getPostalCode()

    /**
     * Null when no profile is stored; setProfile(null) removes it, which also makes getUserId
     * return null.
     */
    fun getProfile(): Profile? = string(KEY_PROFILE)?.let { RegiocastApi.gson.fromJson(it, Profile::class.java) }

    fun setProfile(profile: Profile?) = put(KEY_PROFILE, profile?.let { RegiocastApi.gson.toJson(it) })

    /**
     * An empty list when nothing was stored or setSchemata(null) removed the entry.
     */
    fun getSchemata(): List<Schema> =
        RegiocastApi.gson.fromJson(prefs.getString(KEY_SCHEMATA, "[]"), object : TypeToken<List<Schema>>() {}.type)

    fun setSchemata(schemata: List<Schema>?) = put(KEY_SCHEMATA, schemata?.let { RegiocastApi.gson.toJson(it) })

    fun getUserId(): String? = getProfile()?.id

    fun getFavourites(): Set<String> = prefs.getStringSet(KEY_FAVOURITES, null).orEmpty()

    /**
     * Writes a new HashSet copy, because the set that getStringSet returns must not be changed in
     * place.
     */
    fun setFavourites(ids: Set<String>) = prefs.edit().putStringSet(KEY_FAVOURITES, HashSet(ids)).apply()

    fun isFavourite(id: String?) = id in getFavourites()

    /**
     * Read, change, write: adding an id already present leaves {"a"} as {"a"}, and removing an
     * absent id changes nothing.
     */
    fun addFavourite(id: String) = setFavourites(getFavourites() + id)

    fun removeFavourite(id: String) = setFavourites(getFavourites() - id)

    companion object {
        private const val KEY_INTRO_COMPLETED = "intro_completed"
        private const val KEY_AD_ID = "advertising_id"
        private const val KEY_ZIP = "zip"
        private const val KEY_COUNTRY = "country"
        private const val KEY_REGION = "region"
        private const val KEY_PENDING_EMAIL = "pending_email"
        private const val KEY_PRIVACY = "privacy_accepted"
        private const val KEY_PROFILE = "profile"
        private const val KEY_SCHEMATA = "schemata"
        private const val KEY_FAVOURITES = "favourites"

        @Volatile
        private var instance: UserPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): UserPreferences {
            val app = context.applicationContext
            // Reuses the instance only if it was built for this same application context;
            // otherwise a new one is created under the lock and replaces it.
            return instance?.takeIf { it.appContext === app }
                ?: synchronized(this) { UserPreferences(app).also { instance = it } }
        }
    }
}
