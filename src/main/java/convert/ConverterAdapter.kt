package convert

/**
 * Converter whose behaviour is selected by [kind] and which acts on [target].
 */
class ConverterAdapter(val kind: Int, val target: Any?)
