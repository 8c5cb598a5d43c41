/*
 * Puts committed input-method content behind an interface; the platform implementation forwards
 * every call unchanged to its InputContentInfo, and other sources can delegate to it and override
 * single methods.
 */
package input

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/** The content that an input method commits. */
interface ContentInfoSource {
    fun requestPermission()
    fun getContentInfo(): Any?
    fun getDescription(): ClipDescription
    fun getContentUri(): Uri
    fun getLinkUri(): Uri?
}

/** A [ContentInfoSource] over the platform's InputContentInfo. */
class PlatformContentInfoSource(private val info: InputContentInfo) : ContentInfoSource {
    override fun requestPermission() = info.requestPermission()
    /**
     * Hands back the wrapped object itself, typed as Any.
     */
    override fun getContentInfo(): Any? = info
    override fun getDescription(): ClipDescription = info.description
    override fun getContentUri(): Uri = info.contentUri
    override fun getLinkUri(): Uri? = info.linkUri
}
