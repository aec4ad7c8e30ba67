/*
 * Exposes stored string settings as properties. Every get and set goes straight to
 * SharedPrefsHelper under a fixed key with nothing cached, and a missing key reads as an empty
 * string. SharedPrefsHelper.initialize must run before any property is touched.
 */
package com.milavia.sdkproject.int_data

object ConfigHelper {

    private const val LOGIN_STATUS = "LOGIN_STATUS"
    private const val CREATION_DATE = "CREATION_DATE"
    private const val LAST_USE_DATE = "LAST_USE_DATE"
    private const val LAST_INIT = "LAST_INIT"
    private const val USER_CONFIG = "USER_CONFIG"

    /**
     * Setters call SharedPrefsHelper.set with the value first and the key second, the reverse of
     * get's argument order.
     */
    var loginStatus: String
        get() = SharedPrefsHelper.get(LOGIN_STATUS, "")
        set(value) = SharedPrefsHelper.set(value, LOGIN_STATUS)

    var creationDate: String
        get() = SharedPrefsHelper.get(CREATION_DATE, "")
        set(value) = SharedPrefsHelper.set(value, CREATION_DATE)

    var lastUseDate: String
        get() = SharedPrefsHelper.get(LAST_USE_DATE, "")
        set(value) = SharedPrefsHelper.set(value, LAST_USE_DATE)

    var lastInit: String
        get() = SharedPrefsHelper.get(LAST_INIT, "")
        set(value) = SharedPrefsHelper.set(value, LAST_INIT)

    var userConfig: String
        get() = SharedPrefsHelper.get(USER_CONFIG, "")
        set(value) = SharedPrefsHelper.set(value, USER_CONFIG)
}
