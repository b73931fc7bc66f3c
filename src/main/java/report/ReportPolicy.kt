package report

/**
 * Which events a config or a node reports; REPORT_POLICY_ALL is the ReportConfig default.
 */
enum class ReportPolicy {
    /**
     * The sole constant, so any non-null policy means every event is reported.
     */
    REPORT_POLICY_ALL
}
