// Stand-in for a piece of ExoPlayer: a byte array read from a position up to a limit (also named SampleBuffer).
package viet.dev.apps.lwpchanger;

import java.util.Arrays;

public final class ParsableBuffer {
    public byte[] data;
    public int position;
    public int limit;

    public ParsableBuffer(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    public byte[] getData() {
        return data;
    }

    public int capacity() {
        return data.length;
    }

    public void ensureCapacity(int minimumCapacity) {
        if (minimumCapacity > data.length) {
            data = Arrays.copyOf(data, minimumCapacity);
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * No bounds check here; ExoPlayer's ParsableByteArray rejects a position outside 0 to limit
     * with IllegalArgumentException.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void skipBytes(int bytes) {
        position += bytes;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}
