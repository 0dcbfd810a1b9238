/*
 * Registers listener under key on an AdWebView as an async step: the input object is cast to
 * AdWebView and returned through FutureUtils.immediate as the step's result.
 */
package viet.dev.apps.lwpchanger;

public final class AttributeSetter implements AsyncTransform {
    public final String key;
    public final ClickEventListener listener;

    public AttributeSetter(String key, ClickEventListener listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final PendingResult apply(Object obj) {
        AdWebView webView = (AdWebView) obj;
        webView.addEventListener(this.key, this.listener);
        return FutureUtils.immediate(webView);
    }
}
