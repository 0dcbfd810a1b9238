// Stand-in for a piece of Tink: the HPKE key derivation function interface.
package viet.dev.apps.lwpchanger;

import java.security.GeneralSecurityException;

public interface HkdfFunction {
    byte[] extractAndExpand(byte[] salt, byte[] inputKeyMaterial, String extractLabel, byte[] info, String expandLabel, byte[] suiteId, int length) throws GeneralSecurityException;

    int macLength() throws GeneralSecurityException;

    byte[] kdfId() throws GeneralSecurityException;
}
