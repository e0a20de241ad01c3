/*
 * Empty final class with no fields or methods.
 */
package account.login;

public final class Marker {
}
