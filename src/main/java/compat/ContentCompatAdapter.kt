/*
 * The source constructor only stores contentInfo and leaves the inherited clip null; the clip
 * constructor fills clip and source, so build() can be called at once.
 */
package compat

import android.content.ClipData
import content.ContentInfoBuilder
import input.ContentInfoSource

/**
 * Holds the content that an input method commits, and builds its payload on API 31+.
 */
class ContentCompatAdapter : ContentInfoBuilder {
    var contentInfo: ContentInfoSource? = null

    constructor(contentInfo: ContentInfoSource) {
        this.contentInfo = contentInfo
    }

    constructor(clip: ClipData, source: Int) {
        this.clip = clip
        this.source = source
    }
}
