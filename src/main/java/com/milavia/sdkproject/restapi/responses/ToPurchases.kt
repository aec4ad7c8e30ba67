/*
 * Declares a serializable class with no properties, so it holds no data.
 */
package com.milavia.sdkproject.restapi.responses

import kotlinx.serialization.Serializable

@Serializable
class ToPurchases
