/*
 * Describes one track by type, group, index, selection parameters and support; a factory builds a
 * list from per-track supports.
 */
package selection

import com.google.common.collect.ImmutableList
import media.TrackGroup

class SelectionParameters

class TrackInfo(val type: Int, val group: TrackGroup, val index: Int, val parameters: SelectionParameters?, val support: Int)

interface TrackInfoFactory {
    fun buildItems(type: Int, group: TrackGroup, supports: IntArray): ImmutableList<TrackInfo>
}
