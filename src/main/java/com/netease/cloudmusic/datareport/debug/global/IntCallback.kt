/*
 * Single-method callback that passes back one Int result.
 */
package com.netease.cloudmusic.datareport.debug.global

fun interface IntCallback {
    fun onResult(result: Int)
}
