/*
 * ContentInfoBuilder gathers a clip, source, link URI and extras into an immutable ContentPayload;
 * ViewContent then offers that payload to a CompatEditText and returns what remains untaken.
 */
package content

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import widget.CompatEditText

/** Content offered to a view: its clip, where it came from, a link URI and extras. */
class ContentPayload(val clip: ClipData, val source: Int, val linkUri: Uri?, val extras: Bundle?)

open class ContentInfoBuilder {
    var clip: ClipData? = null
    var source = 0
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    fun setLinkUri(uri: Uri?) {
        linkUri = uri
    }

    fun setExtras(bundle: Bundle?) {
        extras = bundle
    }

    /**
     * Needs clip set first, else the !! throws NullPointerException; source defaults to 0 and the
     * URI and extras to null.
     */
    fun build(): ContentPayload = ContentPayload(clip!!, source, linkUri, extras)
}

/** The builder used below API 31. */
class LegacyContentInfoBuilder : ContentInfoBuilder()

object ViewContent {
    /** Returns what the view leaves of the payload, null when it took all; no view takes nothing. */
    fun performReceiveContent(view: CompatEditText?, payload: ContentPayload): ContentPayload? =
        if (view == null) payload else view.receiveContent(payload)
}
