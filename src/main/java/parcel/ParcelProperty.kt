/*
 * Source-only marker for properties, discarded after compilation.
 */
package parcel

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY)
annotation class ParcelProperty
