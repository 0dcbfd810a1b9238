// Stand-in for a piece of Tink's protobuf-lite (shaded in Firebase Auth): the message-or-builder marker interface.
package viet.dev.apps.lwpchanger;

public interface ProtoOrBuilder {
}
