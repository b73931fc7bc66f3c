/*
 * Declares a callback receiving a nullable key, nullable page name and a boolean.
 */
package datareport

interface ReportCallback {

    fun onExposure(key: String?, pgName: String?, isMine: Boolean)

}
