/*
 * Builds a LineStyle from a view's SuperLine XML attributes. It reads each attribute set in XML
 * and writes the values into the store that was passed in, then returns that same store. Fields
 * with no matching attribute keep the values they already had.
 */
package app.ui.superline

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import top.androidman.R
import unnamed.LineStyle

object LineStyleParser {
    fun readAttributes(
        context: Context,
        attrs: AttributeSet?,
        defaultStore: LineStyle = LineStyle(),
    ): LineStyle {
        // When there are no attributes, the store is returned unchanged and no TypedArray is
        // obtained.
        attrs ?: return defaultStore
        val array = context.obtainStyledAttributes(attrs, R.styleable.SuperLine)
        with(defaultStore) {
            // indexCount counts only the attributes present in XML, so the fallback values passed
            // to the getters are used only when a present value can't be read.
            for (i in 0 until array.indexCount) {
                val index = array.getIndex(i)
                if (index == R.styleable.SuperLine_orientation) {
                    orientation = array.getInt(
                        index,
                        Int.MAX_VALUE
                    )
                }

                if (index == R.styleable.SuperLine_line_color) {
                    lineColor = array.getColor(index, Color.GRAY)
                }

                if (index == R.styleable.SuperLine_line_startColor) {
                    startColor = array.getColor(
                        index,
                        Int.MAX_VALUE
                    )
                }

                if (index == R.styleable.SuperLine_line_endColor) {
                    endColor = array.getColor(
                        index,
                        Int.MAX_VALUE
                    )
                }

                if (index == R.styleable.SuperLine_line_dashWidth) {
                    // getDimensionPixelSize converts dimensions to whole pixels; for example, 2dp
                    // at density 2.0 gives 4.
                    dashWidth = array.getDimensionPixelSize(
                        index,
                        Int.MAX_VALUE
                    )
                }

                if (index == R.styleable.SuperLine_line_dashGapWidth) {
                    dashGapWidth = array.getDimensionPixelSize(
                        index,
                        Int.MAX_VALUE
                    )
                }

                if (index == R.styleable.SuperLine_line_dashGapColor) {
                    dashGapColor = array.getColor(
                        index,
                        Int.MAX_VALUE
                    )
                }
            }
        }
        // The array is recycled only after the loop, because it must not be read once recycled.
        array.recycle()
        // The caller gets back its own defaultStore instance, now changed, not a copy.
        return defaultStore
    }
}
