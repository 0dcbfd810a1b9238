// Stand-in for a piece of the Play services ads SDK: an ad request's configuration, holding the request parcel.
package viet.dev.apps.lwpchanger;

public final class AdRequestConfig {
    public final RequestInfo requestInfo;

    public AdRequestConfig(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public static final class RequestInfo {
        public final Details details;

        public RequestInfo(Details details) {
            this.details = details;
        }
    }

    public static final class Details {
        public final Object requestParcel;

        public Details(Object requestParcel) {
            this.requestParcel = requestParcel;
        }
    }
}
