/*
 * Builds a registration request body in which Gson writes each property under its annotated key,
 * so firstName becomes first_name.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

/**
 * All properties are non-null, so every field, including password and tasks, must be supplied at
 * construction.
 */
data class Register(
    @SerializedName("address")
    val address: String,
    @SerializedName("birthday")
    val birthday: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("zip")
    val zip: String,
    @SerializedName("tasks")
    val tasks: TasksUpdate,
    @SerializedName("gender")
    val gender: String
)
