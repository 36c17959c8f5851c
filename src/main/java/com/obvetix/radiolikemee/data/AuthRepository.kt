/*
 * Builds one ApiClient per base-URL setting and routes every account call through it. Each
 * caller's callback is wrapped so that successful check-ins, profile loads and updates write the
 * profile, schemata and favourites into UserPreferences before the caller hears back. The client
 * is handed logout as a callback, and logout clears the stored profile and schemata. getInstance
 * builds a new repository, and with it a new client, whenever the stored base URL or the
 * application context changes.
 */
package com.obvetix.radiolikemee.data

import android.content.Context
import app.network.ApiCallback
import app.network.ApiClient
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.storage.BaseUrlStore
import com.obvetix.regiocastapi.model.account.Checkin
import com.obvetix.regiocastapi.model.account.Email
import com.obvetix.regiocastapi.model.account.EmailPassword
import com.obvetix.regiocastapi.model.account.Profile
import com.obvetix.regiocastapi.model.account.Register
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.ResponseOk
import com.obvetix.regiocastapi.model.account.Retrieve
import com.obvetix.regiocastapi.model.account.Schema
import com.obvetix.regiocastapi.model.account.Schemata
import com.obvetix.regiocastapi.model.account.TasksInfo
import com.obvetix.regiocastapi.model.account.Update
import com.obvetix.regiocastapi.model.account.UpdateRequest
import java.io.IOException

/**
 * The user's account: one ApiClient on the account API of the base-URL setting, its session in
 * SessionStore, and the signed-in profile kept in UserPreferences.
 */
class AuthRepository private constructor(context: Context, private val baseUrl: String?) {

    private val appContext = context.applicationContext
    private val prefs = UserPreferences.getInstance(appContext)

    /**
     * A stored setting serves as both the API base and the web-view base; the two defaults differ
     * only when it is null. The listener id is read from preferences each time the lambda runs,
     * not captured once.
     */
    val client = ApiClient(
        appContext.cacheDir,
        baseUrl ?: DEFAULT_BASE_URL,
        SessionStore(appContext),
        { prefs.listenerId },
        { logout(appContext) },
        baseUrl ?: DEFAULT_WEB_VIEW_URL
    )

    /**
     * Nested alias of the top-level AuthCallback, so either type fits the methods here.
     */
    interface AuthCallback<T> : com.obvetix.radiolikemee.data.AuthCallback<T>

    /**
     * onData runs only for non-null data and before the caller is told, so the caller reads
     * preferences that are already updated; null data still reaches the caller as a success with
     * no error.
     */
    private fun <T> forward(callback: com.obvetix.radiolikemee.data.AuthCallback<T>, onData: (T) -> Unit = {}) =
        object : ApiCallback<T> {
            override fun onSuccess(data: T?) {
                data?.let(onData)
                callback.onResult(data, null)
            }

            override fun onError(error: ResponseError) = callback.onResult(null, error)
        }

    /**
     * The profile is written even when null; schemata and favourites keep their old values when
     * their source is null.
     */
    private fun keep(profile: Profile?, schema: List<Schema>?) {
        prefs.setProfile(profile)
        schema?.let(prefs::setSchemata)
        profile?.streamFavorites?.let { prefs.setFavourites(it.keys) }
    }

    /**
     * Both logins and syncNotifications share this, so a check-in is stored the same way wherever
     * it comes from.
     */
    private val keepCheckin: (Checkin) -> Unit = { keep(it.profile, it.schema) }

    fun isLoggedIn() = client.isLoggedIn()

    fun login(context: Context, email: String, password: String, callback: com.obvetix.radiolikemee.data.AuthCallback<Checkin>) =
        client.login(EmailPassword(email, password), forward(callback, keepCheckin))

    fun loginWithFacebook(context: Context, token: String, callback: com.obvetix.radiolikemee.data.AuthCallback<Checkin>) =
        client.loginWithFacebook(token, forward(callback, keepCheckin))

    /** Checks in the signed-in user and refreshes the stored profile and tasks. */
    fun syncNotifications(context: Context, callback: ApiCallback<Checkin>) =
        client.checkIn(object : ApiCallback<Checkin> by callback {
            // Delegation forwards onError unchanged; only onSuccess stores a non-null check-in
            // before calling the caller's own onSuccess.
            override fun onSuccess(data: Checkin?) {
                data?.let(keepCheckin)
                callback.onSuccess(data)
            }
        })

    fun register(register: Register, callback: com.obvetix.radiolikemee.data.AuthCallback<ResponseOk>) =
        client.register(register, forward(callback))

    fun loadSchemata(callback: com.obvetix.radiolikemee.data.AuthCallback<List<Schemata>>) =
        client.getSchemata(forward(callback))

    fun loadProfile(context: Context, callback: com.obvetix.radiolikemee.data.AuthCallback<Retrieve>) =
        client.getProfile(forward(callback) { keep(it.profile, it.schema) })

    fun loadTasksInfo(callback: com.obvetix.radiolikemee.data.AuthCallback<TasksInfo>) = client.fetchTasksInfo(forward(callback))

    fun getAccountSettings(callback: com.obvetix.radiolikemee.data.AuthCallback<TasksInfo>) = loadTasksInfo(callback)

    fun updateProfile(context: Context, request: UpdateRequest, callback: com.obvetix.radiolikemee.data.AuthCallback<Update>) =
        client.updateProfile(request, forward(callback) { keep(it.profile, it.schema) })

    fun updateAccount(context: Context, request: UpdateRequest, callback: com.obvetix.radiolikemee.data.AuthCallback<Update>) =
        updateProfile(context, request, callback)

    /** Sends the favourite stations, with [stationId] added or removed, as the profile's. */
    fun updateFavourite(context: Context, favourite: Boolean, stationId: String, callback: com.obvetix.radiolikemee.data.AuthCallback<Update>) {
        // Built from the locally stored favourites: stored a and b with favourite true and
        // stationId c sends a, b, c; with favourite false and stationId b it sends a.
        val ids = prefs.getFavourites().let { if (favourite) it + stationId else it - stationId }
        // Every id maps to "stream"; on success updateProfile stores the returned profile, and its
        // streamFavorites keys, if present, replace the stored favourites.
        updateProfile(context, UpdateRequest(streamFavorites = ids.associateWith { "stream" }), callback)
    }

    fun updateEmail(email: Email, callback: com.obvetix.radiolikemee.data.AuthCallback<ResponseOk>) =
        client.updateEmail(email, forward(callback))

    fun deleteAccount(callback: com.obvetix.radiolikemee.data.AuthCallback<ResponseOk>) = client.deleteProfile(forward(callback))

    /**
     * Declares IOException, which Java callers must catch.
     */
    @Throws(IOException::class)
    fun refreshSession() = client.refreshToken()

    companion object {
        private const val DEFAULT_BASE_URL = "https://api.station.example/v13/"
        private const val DEFAULT_WEB_VIEW_URL = "https://sessionstore.api.example/"

        @Volatile
        private var instance: AuthRepository? = null

        /** A new base-URL setting gives a new repository on it. */
        @JvmStatic
        fun getInstance(context: Context): AuthRepository = synchronized(this) {
            val url = BaseUrlStore(context).getBaseUrl()
            // Both the stored URL and the application context must match; otherwise a new
            // repository with its own ApiClient and SessionStore replaces the old one.
            instance?.takeIf { it.baseUrl == url && it.appContext === context.applicationContext }
                ?: AuthRepository(context, url).also { instance = it }
        }

        /** Ends the session and forgets the signed-in user. */
        @JvmStatic
        fun logout(context: Context) {
            // Goes through getInstance, so it logs out the client for the current base URL, which
            // may be a newly built one rather than the client that called logout.
            getInstance(context).client.logout()
            UserPreferences.getInstance(context).run {
                setProfile(null)
                setSchemata(null)
            }
        }
    }
}
