package datareport

/**
 * Data hook a ReportConfig carries; the config only hands it out.
 */
interface DataHandler
