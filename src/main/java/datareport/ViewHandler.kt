/*
 * Functional interface receiving a string key and a possibly null View.
 */
package datareport

import android.view.View

fun interface ViewHandler {

    fun onViewVisible(key: String, view: View?)

}
