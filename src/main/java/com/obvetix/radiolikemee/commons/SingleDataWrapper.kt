/*
 * Pairs a value with a validity flag, with equality and hashing based on both.
 */
package com.obvetix.radiolikemee.commons

class SingleDataWrapper<T>(private val valid: Boolean, val data: T?) {
    fun isInvalid(): Boolean = !valid

    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is SingleDataWrapper<*> -> valid == other.valid && data == other.data
                else -> false
            }

    override fun hashCode(): Int {
        // The hash combines the flag (1 or 0) with the data hash, so a valid wrapper with null
        // data gives 31 * 1 + 0 = 31.
        var result = if (valid) 1 else 0
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "SingleDataWrapper(valid=$valid, data=$data)"
}
