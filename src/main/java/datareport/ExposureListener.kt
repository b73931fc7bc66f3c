/*
 * Declares two view callbacks: one also takes a Rect, the other a page key.
 */
package datareport

import android.graphics.Rect
import android.view.View

interface ExposureListener {

    fun onViewExposed(key: String, pgName: String, view: View?, rect: Rect)

    fun onViewUnexposed(key: String, pgKey: String, view: View?)

}
