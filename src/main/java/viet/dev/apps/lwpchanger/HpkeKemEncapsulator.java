/*
 * Performs the HPKE DH-based key encapsulation for a sender: a fresh ephemeral private key is
 * combined with the recipient's public key, and that DH secret goes through the KDF with both
 * public keys as context. The result pairs the derived shared secret with the ephemeral public
 * key.
 */
package viet.dev.apps.lwpchanger;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class HpkeKemEncapsulator implements KeyEncapsulation {
    public final HkdfFunction kem;

    public HpkeKemEncapsulator(HkdfFunction kem) {
        this.kem = kem;
    }

    @Override
    public final KemResult encapsulate(byte[] recipientPublicKey) throws GeneralSecurityException {
        byte[] ephemeralPrivateKey = DhKeys.generatePrivateKey();
        byte[] dhSecret = DhKeys.computeSharedSecret(ephemeralPrivateKey, recipientPublicKey);
        byte[] ephemeralPublicKey = DhKeys.publicFromPrivate(ephemeralPrivateKey);
        byte[] kemContext = ByteArrays.concat(ephemeralPublicKey, recipientPublicKey);
        return new KemResult(this.kem.extractAndExpand(null, dhSecret, "eae_prk", kemContext, "shared_secret", HpkeIds.kemSuiteId(HpkeIds.KEM_ID), this.kem.macLength()), ephemeralPublicKey);
    }

    @Override
    public final byte[] getKemId() throws GeneralSecurityException {
        // A KEM id is reported only for the one supported KDF id; any other kdfId throws.
        if (Arrays.equals(this.kem.kdfId(), HpkeIds.KDF_ID)) {
            return HpkeIds.KEM_ID;
        }
        throw new GeneralSecurityException("Could not determine HPKE KEM ID");
    }
}
