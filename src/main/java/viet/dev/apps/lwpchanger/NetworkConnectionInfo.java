/*
 * Holds a network type and a mobile subtype as a NetworkInfo2 value that cannot change after
 * construction, with equality and hashing over both fields. ConnectionInfoBuilder collects the two
 * through chained setters, and build creates the instance. Any field left unset stays null.
 */
package viet.dev.apps.lwpchanger;

public final class NetworkConnectionInfo extends NetworkInfo2 {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public MobileSubtype getMobileSubtype() {
        return mobileSubtype;
    }

    @Override
    public NetworkType getNetworkType() {
        return networkType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the other object's getters, so any NetworkInfo2 with equal type and
        // subtype counts as equal. A null field matches only null.
        if (o instanceof NetworkInfo2) {
            NetworkInfo2 that = (NetworkInfo2) o;
            return (networkType == null ? that.getNetworkType() == null : networkType.equals(that.getNetworkType()))
                    && (mobileSubtype == null ? that.getMobileSubtype() == null : mobileSubtype.equals(that.getMobileSubtype()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes both fields with the multiplier 1000003 in wrapping int arithmetic. Two null
        // fields give 1000003 * 1000003 with overflow, XOR 0.
        int h = ((networkType == null ? 0 : networkType.hashCode()) ^ 1000003) * 1000003;
        return h ^ (mobileSubtype == null ? 0 : mobileSubtype.hashCode());
    }

    @Override
    public String toString() {
        return "NetworkConnectionInfo{networkType=" + networkType + ", mobileSubtype=" + mobileSubtype + "}";
    }

    public static final class ConnectionInfoBuilder extends NetworkInfoBuilder {
        public NetworkType networkType;
        public MobileSubtype mobileSubtype;

        @Override
        public NetworkInfo2 build() {
            return new NetworkConnectionInfo(networkType, mobileSubtype);
        }

        @Override
        public NetworkInfoBuilder setMobileSubtype(MobileSubtype subtype) {
            mobileSubtype = subtype;
            return this;
        }

        @Override
        public NetworkInfoBuilder setNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }
    }
}
