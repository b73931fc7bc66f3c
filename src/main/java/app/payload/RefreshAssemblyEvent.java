/*
 * Declares no members, so an instance conveys only its type.
 */
package app.payload;

public class RefreshAssemblyEvent {
}
