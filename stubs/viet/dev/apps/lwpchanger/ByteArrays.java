// Stand-in for a piece of Tink: byte array concatenation.
package viet.dev.apps.lwpchanger;

public final class ByteArrays {
    private ByteArrays() {}

    public static byte[] concat(byte[]... chunks) {
        // Tink's Bytes.concat throws GeneralSecurityException when the total length passes
        // Integer.MAX_VALUE; this sum has no such check.
        int length = 0;
        for (byte[] chunk : chunks) {
            length += chunk.length;
        }
        byte[] result = new byte[length];
        int position = 0;
        for (byte[] chunk : chunks) {
            System.arraycopy(chunk, 0, result, position, chunk.length);
            position += chunk.length;
        }
        return result;
    }
}
