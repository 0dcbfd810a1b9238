// Stand-in for a piece of Tink: the HPKE identifiers of RFC 9180 for the X25519 KEM with HKDF-SHA256.
package viet.dev.apps.lwpchanger;

import java.nio.charset.StandardCharsets;

public final class HpkeIds {
    /** DHKEM(X25519, HKDF-SHA256). */
    public static final byte[] KEM_ID = {0x00, 0x20};
    /** HKDF-SHA256. */
    public static final byte[] KDF_ID = {0x00, 0x01};

    private HpkeIds() {}

    /** suite_id = "KEM" || kem_id. */
    public static byte[] kemSuiteId(byte[] kemId) {
        return ByteArrays.concat("KEM".getBytes(StandardCharsets.US_ASCII), kemId);
    }
}
