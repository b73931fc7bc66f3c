/*
 * Source-only type-use marker, discarded after compilation.
 */
package parcel

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class ParcelTypeOnly
