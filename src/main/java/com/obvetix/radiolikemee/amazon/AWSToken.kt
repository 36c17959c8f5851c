/*
 * Pairs an access token with an optional refresh token from the sign-in migration.
 */
package com.obvetix.radiolikemee.amazon

data class AWSToken(val accessToken: String, val refreshToken: String?)
