package com.milavia.quimera.tools

/** The tokens the backend hands out; saved as JSON by SDKConfig.updateToken. */
class Token {
    var apiToken: String? = null
    var gameOperation: String? = null

    fun clear() {
        apiToken = null
        gameOperation = null
    }

    fun getTokensForLog(version: String): String =
        "sdk_version: $version, api_token: $apiToken, game_operation: $gameOperation"
}
