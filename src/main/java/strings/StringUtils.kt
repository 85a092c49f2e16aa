package strings

object StringUtils {
    @JvmStatic
    fun matches(value: String?, other: String?): Boolean = value == other

    @JvmStatic
    fun isBlank(value: String?): Boolean = value == null || value.isBlank()
}
