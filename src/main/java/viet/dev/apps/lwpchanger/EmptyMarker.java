/*
 * Marker interface that declares no methods.
 */
package viet.dev.apps.lwpchanger;

public interface EmptyMarker {
}
