// Stand-in for the Adapty SDK's error (not served here).
package com.adapty.errors

class AdaptyError(override val message: String, cause: Throwable? = null) : Exception(message, cause)
