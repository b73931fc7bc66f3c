/*
 * Turns the save response into the clip screen's result. On a non-null response whose result_code
 * is "success", it copies the asset uuid, start, length and volume from the activity into an
 * intent, sets RESULT_OK and finishes. Any other response, including null, shows a failure toast
 * and leaves the activity open. It reads the activity's fields when the response arrives, so it
 * returns the window current at that moment.
 */
package com.welvetra.recall.android.assembly.detail

import android.app.Activity
import android.content.Intent
import com.welvetra.recall.android.R
import com.welvetra.recall.android.net.base.BaseResponse
import com.welvetra.recall.android.utils.ToastUtil
import io.reactivex.rxjava3.functions.Consumer

class SaveResultConsumer(
    private val activity: ClipTimeActivity
) : Consumer<Any> {

    override fun accept(response: Any) {
        // The nullable cast lets null through to the failure branch; a non-null value that is not
        // a BaseResponse throws.
        handleResponse(response as BaseResponse<*>?)
    }

    private fun handleResponse(response: BaseResponse<*>?) {
        if (response != null) {
            if ("success" == response.result_code) {
                val intent = Intent()
                intent.putExtra("assembly_asset_uuid", activity.assetUuid)
                // startMillis and the computed length are put as Long values.
                intent.putExtra("video_start_time", activity.startMillis)
                intent.putExtra(
                    "video_segment_duration",
                    (activity.endMillis - activity.startMillis)
                )
                if (activity.checkbox.isChecked) {
                    // Volume is returned as a float 1f or 0f, matching the float onCreate reads
                    // back.
                    intent.putExtra("volume", 1f)
                } else {
                    intent.putExtra("volume", 0f)
                }
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                ToastUtil.showLongToastRes(R.string.operation_fail_tip)
            }
        } else {
            ToastUtil.showLongToastRes(R.string.operation_fail_tip)
        }
    }
}
