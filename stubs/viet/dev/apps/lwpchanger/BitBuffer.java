// Stand-in for a piece of ExoPlayer: a byte array read and written bit by bit, most significant bit first.
package viet.dev.apps.lwpchanger;

public final class BitBuffer {
    public byte[] data;
    public int byteLimit;
    public int byteOffset;
    public int bitOffset;

    public BitBuffer(byte[] data, int limit) {
        reset(data, limit);
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.byteLimit = limit;
        this.byteOffset = 0;
        this.bitOffset = 0;
    }

    public int bitsLeft() {
        return (byteLimit - byteOffset) * 8 - bitOffset;
    }

    /**
     * ExoPlayer's ParsableBitArray asserts that the new position stays within byteLimit; this code
     * moves past the limit without checking, so a read there fails only at the end of the array.
     */
    public void skipBits(int numBits) {
        int bits = bitOffset + numBits;
        byteOffset += bits / 8;
        bitOffset = bits % 8;
    }

    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            value = (value << 1) | ((data[byteOffset] >> (7 - bitOffset)) & 1);
            skipBits(1);
        }
        return value;
    }

    public void putInt(int value, int numBits) {
        for (int i = numBits - 1; i >= 0; i--) {
            int mask = 1 << (7 - bitOffset);
            if (((value >>> i) & 1) != 0) {
                data[byteOffset] = (byte) (data[byteOffset] | mask);
            } else {
                data[byteOffset] = (byte) (data[byteOffset] & ~mask);
            }
            skipBits(1);
        }
    }
}
