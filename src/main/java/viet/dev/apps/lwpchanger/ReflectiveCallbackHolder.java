/*
 * A CallbackHolder with no state or methods of its own; its constructor accepts a
 * CallbackRegistry.
 */
package viet.dev.apps.lwpchanger;

public final class ReflectiveCallbackHolder implements CallbackHolder {

  public ReflectiveCallbackHolder(CallbackRegistry delegate) {}
}
