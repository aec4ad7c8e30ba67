/*
 * Wraps one private SharedPreferences file for storing and reading ints, strings and two
 * single-string payloads, and each call opens the file through the Activity it is given. Int and
 * string writes use apply, which writes asynchronously, while the two payload writes use commit,
 * which writes synchronously. Each payload is kept as a one-element string set under a fixed key.
 * Its loader returns that element, or an empty string when nothing is stored.
 */
package com.milavia.sdkproject.utils

import android.app.Activity
import android.content.Context

object SharedPreferences {

    private const val FILE_NAME = "mediation_stored_info"

    fun storeInt(param: String, value: Int, activity: Activity) {
        val preferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt(param, value)
        editor.apply()
    }

    fun storeString(param: String, value: String, activity: Activity) {
        val preferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(param, value)
        editor.apply()
    }

    fun getIntValue(param: String, activity: Activity): Int {
        val preferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // A stored 9999999 cannot be told apart from a missing key, because that value is also the
        // default.
        return preferences.getInt(param, 9999999)
    }

    fun getStringValue(param: String, activity: Activity): String {
        val preferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // The !! cannot fail here because a non-null default is passed, so a missing key yields an
        // empty string.
        return preferences.getString(param, "")!!
    }

    fun storeInfo(jsonObject: String, activity: Activity) {
        val preferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val stored = hashSetOf<String>()
        stored.add(jsonObject)
        // The new one-element set replaces any earlier set, so only the latest payload is kept.
        editor.putStringSet("info_cache", stored)
        editor.commit()
    }

    fun loadStoredInfo(activity: Activity): String {
        val preferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val stored = preferences.getStringSet("info_cache", null)
        // The loop returns the first element it meets, which is the only one the store methods
        // ever write.
        stored?.forEach {
            return it
        }
        return ""
    }

    fun storeInfoDevice(jsonObject: String, activity: Activity) {
        val preferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val stored = hashSetOf<String>()
        stored.add(jsonObject)
        editor.putStringSet("info_device", stored)
        editor.commit()
    }

    fun loadFromStorageInfoDevice(activity: Activity): String {
        val preferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val stored = preferences.getStringSet("info_device", null)
        stored?.forEach {
            return it
        }
        return ""
    }
}
