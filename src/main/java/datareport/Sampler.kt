package datareport

/**
 * Sampler a ReportConfig carries; the config only hands it out.
 */
interface Sampler
