/*
 * Reads the device's advertising ID from Google Play services, doing the blocking client start and
 * info lookup on the IO dispatcher so callers can suspend.
 */
package com.milavia.sdkproject.device

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceIdentifiers(val context: Context) {
    private val advertisingIdClient: AdvertisingIdClient = AdvertisingIdClient(context.applicationContext)

    suspend fun getAdvertisingId(): String {
        return withContext(Dispatchers.IO) {
            advertisingIdClient.start()
            advertisingIdClient.info.id
        }
    }
}
