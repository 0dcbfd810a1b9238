/*
 * Declares no members, so implementing it only tags a type.
 */
package viet.dev.apps.lwpchanger;

public interface MarkerInterface {
}
