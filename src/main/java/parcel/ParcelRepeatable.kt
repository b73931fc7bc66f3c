/*
 * Repeatable source-only marker for classes and properties, discarded after compilation.
 */
package parcel

@Repeatable
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
annotation class ParcelRepeatable
