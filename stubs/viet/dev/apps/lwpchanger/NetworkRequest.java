// Stand-in for a piece of ExoPlayer: the data spec of a request (a value type; no members are used).
package viet.dev.apps.lwpchanger;

public final class NetworkRequest {
}
