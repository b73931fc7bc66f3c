package datareport

/**
 * Report processor a ReportConfig carries; the config only hands it out.
 */
interface Processor
