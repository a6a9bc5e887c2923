package net.fennora.sytaren.config.http

/**
 * Asks the dispatch server what the SDK key given to EcManager.preInit allows.
 */
data class SdkDispatcherRequest(
    val key: String
)
