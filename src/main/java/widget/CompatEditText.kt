/*
 * receiveContent appends every clip item to the field and always returns null, which ViewContent
 * reports as the whole payload taken.
 */
package widget

import android.content.Context
import android.widget.EditText
import content.ContentPayload

/** An EditText that takes in the clip of the content it receives. */
class CompatEditText(context: Context) : EditText(context) {

    /** Appends each clip item's text, or its URI where it has none; nothing is left. */
    fun receiveContent(payload: ContentPayload): ContentPayload? {
        val clip = payload.clip
        // An empty clip appends nothing yet still counts as taken.
        for (i in 0 until clip.itemCount) {
            val item = clip.getItemAt(i)
            append(item.text ?: item.uri.toString())
        }
        return null
    }
}
