// Stand-in for a piece of ExoPlayer: the MPEG CRC-32 and timestamp scaling helpers.
package viet.dev.apps.lwpchanger;

import java.math.BigInteger;

public final class MediaUtil {
    private MediaUtil() {}

    /** CRC-32 with the MPEG-2 polynomial 0x04C11DB7, most significant bit first, over bytes[start, end). */
    public static int crc32(byte[] bytes, int start, int end, int initialValue) {
        int crc = initialValue;
        for (int i = start; i < end; i++) {
            crc ^= (bytes[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /** timestamp * multiplier / divisor, without overflow in the product. */
    public static long scaleLargeTimestamp(long timestamp, long multiplier, long divisor) {
        return BigInteger.valueOf(timestamp).multiply(BigInteger.valueOf(multiplier))
                .divide(BigInteger.valueOf(divisor)).longValue();
    }
}
