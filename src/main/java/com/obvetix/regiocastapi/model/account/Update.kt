/*
 * Carries an op string next to optional profile, schema list and tasks, all mapped from JSON
 * through Gson.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Update(@SerializedName("op") var op: String?,
                  @SerializedName("profile") var profile: Profile?,
                  @SerializedName("schema") var schema: List<Schema>?,
                  @SerializedName("tasks") var tasks: Tasks?)
