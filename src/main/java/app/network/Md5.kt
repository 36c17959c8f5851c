/*
 * Hashes a string's UTF-8 bytes with MD5, giving 32 lowercase hex digits with leading zeros
 * restored by padding.
 */
package app.network

import java.math.BigInteger
import java.security.MessageDigest

internal fun String.md5(): String {
    return BigInteger(
        1, MessageDigest.getInstance("MD5").apply {
            update(toByteArray())
        }.digest()
    )
        .toString(16)
        .padStart(32, '0')
}
