/*
 * Source-only marker with no target restriction, discarded after compilation.
 */
package report

@Retention(AnnotationRetention.SOURCE)
annotation class ReportTag
