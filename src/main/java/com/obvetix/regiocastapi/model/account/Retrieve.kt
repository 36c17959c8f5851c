/*
 * Groups the profile, schema entries and tasks of a retrieved account, and each is left null when
 * absent from the JSON.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Retrieve(
    @SerializedName("profile")
    var profile: Profile?,
    @SerializedName("schema")
    var schema: List<Schema>?,
    @SerializedName("tasks")
    var tasks: Tasks?
)
