// Stand-in for the error-monitoring SDK's io.sentry.protocol package, which no registry serves.
package io.sentry.protocol

/**
 * Holds no UUID, unlike the SDK's, so instances compare by identity.
 */
class SentryId {
    companion object {
        val EMPTY_ID = SentryId()
    }
}
