/*
 * Player value types, a track group whose length counts its tracks, and a listener for attribute
 * and parameter changes.
 */
package media

class PlayerAttributes

class PlayerParameters

class TrackGroup(vararg val tracks: Any?) {
    val length: Int get() = tracks.size
}

interface PlayerListener {
    fun onAttributesChanged(attributes: PlayerAttributes?)
    fun onParametersChanged(parameters: PlayerParameters?)
}
