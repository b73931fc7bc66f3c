package datareport

/**
 * Event listener a ReportConfig carries; the config only hands it out.
 */
interface EventListener
