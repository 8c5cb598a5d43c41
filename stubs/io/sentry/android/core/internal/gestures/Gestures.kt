// Stand-in for the error-monitoring SDK's io.sentry.android.core.internal.gestures package, which no registry serves.
package io.sentry.android.core.internal.gestures

import io.sentry.ITransaction

/** The gesture listener, with the transaction that it started. */
class g_2(var activeTransaction: ITransaction? = null)
