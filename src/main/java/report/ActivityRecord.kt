/*
 * Holds an Activity through a weak reference together with start and end integers, so the record
 * does not keep the activity alive.
 */
package report

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityRecord(
    activity: Activity,
    val start: Int,
    val end: Int,
) {

    companion object {
        /**
         * Distinct bits: MODE_ON is 1, MODE_OFF is 2.
         */
        const val MODE_ON = 0b1
        const val MODE_OFF = 0b10
    }

    private val activityRef = WeakReference(activity)


    /**
     * Null once the Activity has been garbage collected.
     */
    fun getActivity() = activityRef.get()

}
