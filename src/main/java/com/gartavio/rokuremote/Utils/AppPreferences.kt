package com.gartavio.rokuremote.Utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences store: one SharedPreferences file shared by every caller.
 */
class AppPreferences private constructor(private val appContext: Context) {

    private val prefs: SharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // Kept as the platform type so callers may pass a non-null default and use the result as such.
    fun getString(key: String, defaultValue: String?) = prefs.getString(key, defaultValue)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun saveData(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun saveData(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun saveData(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    companion object {
        const val PREFS_NAME = "rokuremote_prefs"

        @Volatile
        private var instance: AppPreferences? = null

        /** One instance per application; a null context reuses the current one. */
        @JvmStatic
        fun getInstance(context: Context?): AppPreferences {
            synchronized(this) {
                val current = instance
                val app = context?.applicationContext ?: context
                if (current != null && (app == null || current.appContext === app)) return current
                return AppPreferences(requireNotNull(app) { "AppPreferences needs a context" }).also { instance = it }
            }
        }
    }
}
