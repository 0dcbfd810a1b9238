// Stand-in for a piece of Tink: X25519 (RFC 7748) on raw 32-byte keys, done by the Java platform's XDH.
package viet.dev.apps.lwpchanger;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;

import javax.crypto.KeyAgreement;

public final class DhKeys {
    private DhKeys() {}

    /** 32 random bytes; X25519 clamps the scalar when it is used. */
    public static byte[] generatePrivateKey() {
        byte[] privateKey = new byte[32];
        new SecureRandom().nextBytes(privateKey);
        return privateKey;
    }

    /**
     * Tink's X25519 checks that the keys are 32 bytes long and throws InvalidKeyException if not;
     * this code does no length check of its own, so any rejection comes from the platform's XDH.
     */
    public static byte[] computeSharedSecret(byte[] privateKey, byte[] peerPublicKey) throws GeneralSecurityException {
        KeyFactory keyFactory = KeyFactory.getInstance("XDH");
        PrivateKey ownKey = keyFactory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, privateKey));
        // The u-coordinate is little-endian; its top bit is ignored.
        byte[] bigEndian = new byte[peerPublicKey.length];
        for (int i = 0; i < peerPublicKey.length; i++) {
            bigEndian[i] = peerPublicKey[peerPublicKey.length - 1 - i];
        }
        bigEndian[0] &= 0x7F;
        PublicKey peerKey = keyFactory.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, new BigInteger(1, bigEndian)));
        KeyAgreement agreement = KeyAgreement.getInstance("XDH");
        agreement.init(ownKey);
        agreement.doPhase(peerKey, true);
        return agreement.generateSecret();
    }

    /** The public key is the shared secret with the base point u = 9. */
    public static byte[] publicFromPrivate(byte[] privateKey) throws GeneralSecurityException {
        byte[] basePoint = new byte[32];
        basePoint[0] = 9;
        return computeSharedSecret(privateKey, basePoint);
    }
}
