/*
 * Receives an image of any type, possibly null.
 */
package results

interface ResultCallback {
    fun setImage(image: Any?)
}
