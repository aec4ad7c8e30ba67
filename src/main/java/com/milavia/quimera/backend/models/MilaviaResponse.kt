package com.milavia.quimera.backend.models

/** Every answer of the Quimera backend: status "OK" or "ERROR", its data and the tokens to use next. */
data class MilaviaResponse(
    val status: String? = null,
    val data: Data? = null,
    val tokens: Tokens? = null
)

data class Tokens(
    val api_token: String? = null,
    val game_operation: String? = null
)
