// Stand-in for a piece of Tink: the HPKE KEM interface.
package viet.dev.apps.lwpchanger;

import java.security.GeneralSecurityException;

public interface KeyEncapsulation {
    KemResult encapsulate(byte[] recipientPublicKey) throws GeneralSecurityException;

    byte[] getKemId() throws GeneralSecurityException;
}
