/*
 * Immutable report settings created only through Builder, since the constructor is private; each
 * field stays null unless its setter was called, and setters return the builder for chaining.
 */
package report

class ReportParams private constructor(
    val params: Map<String, Any?>?, val index: Int?,
    val reportPolicy: ReportPolicy?, val enabled: Boolean?
) {

    class Builder() {
        private var params: Map<String, Any?>? = null
        private var index: Int? = null
        private var reportPolicy: ReportPolicy? = null
        private var enabled: Boolean? = null

        /**
         * The builder's current map is passed without copying, so two builds without a new
         * setParams share one map instance.
         */
        fun build(): ReportParams {
            return ReportParams(params, index, reportPolicy, enabled)
        }

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun setParams(params: Map<String, Any?>): Builder {
            // Copies the map, so later changes to the caller's map do not reach the built params.
            this.params = HashMap(params)
            return this
        }

        fun setIndex(index: Int): Builder {
            this.index = index
            return this
        }

        fun setReportPolicy(reportPolicy: ReportPolicy): Builder {
            this.reportPolicy = reportPolicy
            return this
        }
    }
}
