/*
 * Declares a callback receiving a string key and an integer page key.
 */
package datareport

interface ParamCallback {

    fun onPageChange(key: String, pageKey: Int)

}
