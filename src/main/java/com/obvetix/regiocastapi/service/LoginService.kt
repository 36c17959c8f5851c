/*
 * Declares the account API: schema lookup, check-in and login, registration with confirmation and
 * code resend, password reset and refresh, e-mail update and confirmation, reading, updating and
 * deleting the profile, token refresh and task info. Every path starts with a slash, so it
 * resolves from the host root and drops any path in the base URL. No method declares a header.
 * Most methods answer with ResponseOk.
 */
package com.obvetix.regiocastapi.service

import com.obvetix.regiocastapi.model.account.Checkin
import com.obvetix.regiocastapi.model.account.Email
import com.obvetix.regiocastapi.model.account.EmailCode
import com.obvetix.regiocastapi.model.account.EmailPassword
import com.obvetix.regiocastapi.model.account.EmailPasswordCode
import com.obvetix.regiocastapi.model.account.Refresh
import com.obvetix.regiocastapi.model.account.Register
import com.obvetix.regiocastapi.model.account.ResponseOk
import com.obvetix.regiocastapi.model.account.Retrieve
import com.obvetix.regiocastapi.model.account.Schemata
import com.obvetix.regiocastapi.model.account.TasksInfo
import com.obvetix.regiocastapi.model.account.TokenRefresh
import com.obvetix.regiocastapi.model.account.Update
import com.obvetix.regiocastapi.model.account.UpdateRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginService {

    @GET("/api/info/schemata")
    fun getSchemata(): Call<List<Schemata>>

    /**
     * checkIn and login both yield a Checkin. The valueless profile and schema flags are sent
     * exactly as written, as ?profile&schema.
     */
    @POST("/api/auth/checkin?profile&schema")
    fun checkIn(): Call<Checkin>

    @POST("/api/auth/login?profile&schema")
    fun login(@Body body: EmailPassword): Call<Checkin>

    @POST("/api/register/resend")
    fun resendRegistrationCode(@Body email: Email): Call<ResponseOk>

    @POST("/api/register")
    fun registerFull(@Body body: Register): Call<ResponseOk>

    @POST("/api/register/confirm")
    fun confirmRegistration(@Body emailCode: EmailCode): Call<ResponseOk>

    @POST("/api/auth/password/reset")
    fun resetPassword(@Body email: Email): Call<ResponseOk>

    @POST("/api/auth/password/refresh")
    fun refreshPassword(@Body passwordAndCode: EmailPasswordCode): Call<ResponseOk>

    @POST("/api/auth/email/update")
    fun updateEmail(@Body email: Email): Call<ResponseOk>

    @POST("/api/auth/email/confirm")
    fun verifyEmail(@Body emailAndCode: EmailCode): Call<ResponseOk>

    @GET("/api/profile?schema")
    fun retrieveProfile(): Call<Retrieve>

    @DELETE("/api/profile")
    fun deleteProfile(): Call<ResponseOk>

    /**
     * Uses POST with the same schema flag as retrieveProfile, and returns Update rather than
     * Retrieve.
     */
    @POST("/api/profile?schema")
    fun updateProfile(@Body body: UpdateRequest): Call<Update>

    /**
     * Sends a Refresh body and reads the new tokens wrapped in TokenRefresh, whose tokens field
     * may be null.
     */
    @POST("/api/auth/refresh")
    fun refreshToken(@Body body: Refresh): Call<TokenRefresh>

    @GET("/api/info/tasks")
    fun retrieveTasksInfo(): Call<TasksInfo>

}
