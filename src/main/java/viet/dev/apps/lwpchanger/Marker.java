/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package viet.dev.apps.lwpchanger;

public interface Marker {
}
