/*
 * Groups the profile, schema list, tasks and tokens that Gson reads from one JSON object; each of
 * the four is nullable.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Checkin(@SerializedName("profile") var profile: Profile?,
                   @SerializedName("schema") var schema: List<Schema>?,
                   @SerializedName("tasks") var tasks: Tasks?,
                   @SerializedName("tokens") var tokens: Tokens?)
