/*
 * Holds the strings the REST layer shares: the default base URL, the endpoint paths Retrofit
 * resolves against it, a header name and messages.
 */
package com.milavia.sdkproject.restapi

class StringConstants {
    object CONNECTION{
        const val TAG = "API"

        // URLs
        const val URL_BASE = "https://sdk.api-host.example:7001/"
        /**
         * These paths have no leading slash, so they resolve beneath the base URL's path rather
         * than at the host root.
         */
        const val URL_ENVIRONMENT = "sdk_environment/v1"
        const val URL_VALIDATE_RECEIPT = "validate_receipt/v1"
        const val URL_VERSIONS = "sdk_versions/v1"
        const val URL_ERRORS = "register_errors/v1"
        const val URL_CONFIG = "sdk_config/v1"

        const val SDK_INFO_HEADER = "sdk-app-info"

        const val NO_INTERNET = "No hay conexión a internet. Por favor, inténtelo de nuevo más tarde."

        // Errores
        const val ERROR = "Error";
    }
}
