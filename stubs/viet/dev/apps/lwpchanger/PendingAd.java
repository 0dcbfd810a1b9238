// Stand-in for a piece of the Play services ads SDK: an ad whose load is still pending, with its own error mapper and failure listener.
package viet.dev.apps.lwpchanger;

public interface PendingAd {
    ErrorMapper getErrorMapper();

    AdLoadEventListener getFailureListener();
}
