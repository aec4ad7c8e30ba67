package com.milavia.quimera.backend.models

/** The data of an answer: the events list and json_version of config, user_id of login, the error fields. */
data class Data(
    val events_list: MutableList<EventsResponse>? = null,
    val json_version: String? = null,
    val user_id: String? = null,
    val error_value: String? = null,
    val code: String? = null,
    val msg: String? = null
)

/** One event the SDK may call: where it is served and which params it takes. */
data class EventsResponse(
    val endpoint: String = "",
    val protocol: String = "https",
    val base: String = "",
    val port: String = "",
    val params: MutableList<String> = mutableListOf()
)
