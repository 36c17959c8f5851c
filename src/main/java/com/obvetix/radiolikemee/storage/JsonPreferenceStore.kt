/*
 * put serializes the value with Gson and hands the string to write; get reads the string back and
 * parses it into the requested type. Subclasses replace read, write and clear.
 */
package com.obvetix.radiolikemee.storage

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * Values kept as JSON under a key, in a store named by [name]. This one lives as long as the
 * process; ContextPreferenceStore keeps the same in SharedPreferences.
 */
open class JsonPreferenceStore(private val name: String, private val gson: Gson) {

    protected open fun read(key: String): String? = memory[name]?.get(key)

    protected open fun write(key: String, json: String?) {
        val values = memory.getOrPut(name) { ConcurrentHashMap() }
        if (json == null) values.remove(key) else values[key] = json
    }

    open fun clear() {
        memory.remove(name)
    }

    /**
     * An absent key returns null without calling Gson.
     */
    fun <T> get(key: String, type: Class<T>): T? = read(key)?.let { gson.fromJson(it, type) }

    fun put(key: String, value: Any?) {
        write(key, value?.let { gson.toJson(it) })
    }

    private companion object {
        /**
         * Shared by every instance, so two stores with the same name see the same values.
         */
        val memory = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()
    }
}
