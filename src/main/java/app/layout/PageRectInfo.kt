/*
 * Outline rect and badge rect, both mutated in place by the resolver.
 */
package app.layout

import android.graphics.Rect

data class PageRectInfo(
    val rectInfo: Rect = Rect(),
    val iconRect: Rect = Rect()
)
