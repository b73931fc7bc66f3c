/*
 * Mutable data holder for scroll reporting: an enable flag, scroll state, current offsets,
 * destination coordinates and a mode string that defaults to distance.
 */
package com.netease.cloudmusic.datareport.scroller

data class ScrollInfo(
    var scrollEventEnable: Boolean = false,
    var scrollState: Int = 0,
    var offsetX: Int = 0,
    var offsetY: Int = 0,

    var destinationX: Int = 0,
    var destinationY: Int = 0,

    var mode: String = DISTANCE_MODE
) {
    companion object {
        const val DISTANCE_MODE = "distance"
        const val CELL_MODE = "cell"
    }
}
