/*
 * Small helpers over account data: the profile's gender as a Gender value, and whether an account
 * schema list marks a registration field as required, for either list type.
 */
@file:JvmName("ProfileExtensionsKt")

package com.obvetix.radiolikemee.commons.extensions

import com.obvetix.radiolikemee.commons.Gender
import com.obvetix.radiolikemee.ui.registration.RegistrationField
import com.obvetix.regiocastapi.model.account.Profile
import com.obvetix.regiocastapi.model.account.Schema
import com.obvetix.regiocastapi.model.account.Schemata

/**
 * Maps the profile's raw gender value through Gender.fromValue.
 */
fun Profile.getGender() = Gender.fromValue(gender)

/**
 * True only if an entry matches this field's value and is marked required; an empty list gives
 * false.
 */
fun List<Schemata>.isRequiredSchemata(profileField: RegistrationField) =
    this.any { it.field == profileField.value && it.required }

/**
 * Same rule as isRequiredSchemata, applied to Schema entries.
 */
fun List<Schema>.isRequired(profileField: RegistrationField) =
    this.any { it.field == profileField.value && it.required }
