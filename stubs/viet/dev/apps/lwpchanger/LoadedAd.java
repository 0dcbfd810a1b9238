// Stand-in for a piece of the Play services ads SDK: a loaded ad: its event emitter, response info and adapter info.
package viet.dev.apps.lwpchanger;

public interface LoadedAd {
    EventEmitter getEventEmitter();

    ResponseInfo getResponseInfo();

    AdapterInfo getAdapterInfo();

    interface EventEmitter {
        void setListener(Object listener);
    }

    final class ResponseInfo {
        public final String responseId;

        public ResponseInfo(String responseId) {
            this.responseId = responseId;
        }
    }

    interface AdapterInfo {
        String toJson();
    }
}
