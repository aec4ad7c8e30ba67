/*
 * Stores and reads typed values in one private Android preferences file named by PREFS_NAME.
 * initialize must be called before set, get or remove, because sharedPrefs is lateinit and throws
 * on any earlier access. set picks the typed put method from the value's runtime type, and get
 * picks the typed read from the type of its default.
 */
package com.milavia.sdkproject.int_data

import android.content.Context
import android.content.SharedPreferences

object SharedPrefsHelper {

    private const val PREFS_NAME = "internal_data"
    internal lateinit var sharedPrefs: SharedPreferences

    fun initialize(context: Context) {
        sharedPrefs = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
    }

    fun <T> set(value: T, forKey: String) {
        val editor = sharedPrefs.edit()

        // Any type not matched, String included, falls through to toString(), so a null value is
        // stored as the text null.
        when (value) {
            is Int -> editor.putInt(forKey, value)
            is Boolean -> editor.putBoolean(forKey, value)
            is Long -> editor.putLong(forKey, value)
            is Float -> editor.putFloat(forKey, value)
            is Set<*> -> editor.putStringSet(forKey, value as Set<String>)
            else -> editor.putString(forKey, value.toString())
        }

        editor.apply()
    }

    fun <T> get(key: String, default: T): T {
        // The type of the default value selects which typed getter is used
        val valueForKey: (String) -> Any? = {
            when (default) {
                is Int -> sharedPrefs.getInt(it, default)
                is Boolean -> sharedPrefs.getBoolean(it, default)
                is Long -> sharedPrefs.getLong(it, default)
                is Float -> sharedPrefs.getFloat(it, default)
                is Set<*> -> sharedPrefs.getStringSet(it, default as Set<String>)
                else -> sharedPrefs.getString(it, default.toString())
            }
        }

        // An absent key returns default without calling a getter. For example, get(LOGIN_STATUS,
        // "") gives "" when there is no entry and the stored string when there is one.
        return if (sharedPrefs.contains(key)) valueForKey(key) as T else default
    }

    fun remove(key: String) {
        sharedPrefs.edit().remove(key).apply()
    }
}
