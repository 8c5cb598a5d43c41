package collect

/** A read-only list of the items it was built from, in order. */
class ArraySequence(private val items: Array<Any?>) : AbstractList<Any?>() {
    override val size: Int get() = items.size
    override fun get(index: Int): Any? = items[index]
}

class SequenceBuilder {
    private val items = ArrayList<Any?>()

    fun add(item: Any?): SequenceBuilder {
        items.add(item)
        return this
    }

    fun build(): ArraySequence = ArraySequence(items.toTypedArray())
}

object ImmutableSequence {
    fun builder(): SequenceBuilder = SequenceBuilder()
}
