/*
 * Declares a processor with an integer priority that resolves a params map to a string and boolean
 * pair.
 */
package datareport

interface ParamsProcessor {

    fun getPriority(): Int

    // 返回值为pair
    fun resolve(params: Map<String, Any?>?): Pair<String, Boolean>

}
