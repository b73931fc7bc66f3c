/*
 * Holds three integer compile-time constants, 1 to 3, in a companion object.
 */
package report

class ReportConstants {
    companion object {
        const val MODE_ONE = 1

        const val MODE_TWO = 2

        const val MODE_THREE = 3
    }
}
