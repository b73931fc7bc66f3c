/*
 * Type-use marker kept in class files but not visible through reflection.
 */
package parcel

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.TYPE)
annotation class ParcelType()
