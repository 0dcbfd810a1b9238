// Stand-in for a piece of Tink: the HPKE KEM result, the shared secret and the encapsulated key.
package viet.dev.apps.lwpchanger;

public final class KemResult {
    public final byte[] sharedSecret;
    public final byte[] encapsulatedKey;

    public KemResult(byte[] sharedSecret, byte[] encapsulatedKey) {
        this.sharedSecret = sharedSecret;
        this.encapsulatedKey = encapsulatedKey;
    }
}
