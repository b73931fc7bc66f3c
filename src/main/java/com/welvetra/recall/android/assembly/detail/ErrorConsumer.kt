/*
 * Handles a failed request, such as the clip save call: it logs the throwable and shows a long
 * failure toast. It is a stateless singleton, so one instance serves every subscriber.
 */
package com.welvetra.recall.android.assembly.detail

import com.welvetra.recall.android.R
import com.welvetra.recall.android.utils.LogUtil
import com.welvetra.recall.android.utils.ToastUtil
import io.reactivex.rxjava3.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    private fun handleError(throwable: Throwable) {
        LogUtil.logError(throwable)
        ToastUtil.showLongToastRes(R.string.operation_fail_tip)
    }
}
