/*
 * Reassembles blocks that may span several packets and passes each whole block to sink. Each block
 * opens with 3 header bytes giving a checksum flag and a 12-bit length; bytes collect in window
 * until blockSize is reached, and a flagged block is verified and handed over without its 4
 * trailing checksum bytes. needsResync, set by init, seek, a 255 first byte or a bad checksum,
 * drops input until a packet with flag bit 1 points at a block start.
 */
package viet.dev.apps.lwpchanger;

public final class ChunkedReader implements PayloadReader {
    public int blockSize;
    public final SectionConsumer sink;
    /**
     * Bytes of the current block held in window: below 3 while reading the header, then up to
     * blockSize; 0 starts a new block.
     */
    public int state;
    public boolean needsResync;
    public boolean hasChecksum;
    public final ParsableBuffer window = new ParsableBuffer(32);

    public ChunkedReader(SectionConsumer sink) {
        this.sink = sink;
    }

    @Override
    public final void init(TimeAdjuster adjuster, MediaOutput output, TrackIds idGenerator) {
        this.sink.init(adjuster, output, idGenerator);
        this.needsResync = true;
    }

    @Override
    public final void seek() {
        this.needsResync = true;
    }

    @Override
    public final void consume(ParsableBuffer data, int packetFlags) {
        int limit;
        // With flag bit 1 the packet starts with a pointer byte, and limit is that many bytes past
        // it, e.g. pointer 5 read at offset 0 gives limit 6; outside resync the pointer byte is
        // just skipped.
        if ((packetFlags & 1) != 0) {
            int pointer = data.readUnsignedByte();
            limit = data.getPosition() + pointer;
        } else {
            limit = -1;
        }
        if (this.needsResync) {
            if ((packetFlags & 1) == 0) {
                return;
            }
            this.needsResync = false;
            data.setPosition(limit);
            this.state = 0;
        }
        while (data.bytesLeft() > 0) {
            int currentState = this.state;
            ParsableBuffer buffer = this.window;
            if (currentState < 3) {
                if (currentState == 0) {
                    // peek at the first byte; 255 marks stuffing
                    int tableId = data.readUnsignedByte();
                    data.setPosition(data.getPosition() - 1);
                    if (tableId == 255) {
                        this.needsResync = true;
                        return;
                    }
                }
                int min = Math.min(data.bytesLeft(), 3 - this.state);
                data.readBytes(buffer.getData(), this.state, min);
                int newState = this.state + min;
                this.state = newState;
                if (newState == 3) {
                    buffer.setPosition(0);
                    buffer.setLimit(3);
                    buffer.skipBytes(1);
                    int first = buffer.readUnsignedByte();
                    int second = buffer.readUnsignedByte();
                    this.hasChecksum = (first & 128) != 0;
                    // Example: second byte 129 and third byte 2 give hasChecksum true and
                    // blockSize ((1 << 8) | 2) + 3 = 261.
                    this.blockSize = (((first & 15) << 8) | second) + 3;
                    // Capacity grows to at least double, capped at 4098, which is the largest
                    // possible blockSize ((15 << 8 | 255) + 3).
                    if (buffer.capacity() < this.blockSize) {
                        int capacity = buffer.capacity();
                        int max = Math.max(this.blockSize, capacity + capacity);
                        buffer.ensureCapacity(Math.min(4098, max));
                    }
                } else {
                    continue;
                }
            } else {
                int min = Math.min(data.bytesLeft(), this.blockSize - currentState);
                data.readBytes(buffer.getData(), this.state, min);
                int newState = this.state + min;
                this.state = newState;
                int size = this.blockSize;
                if (newState == size) {
                    if (this.hasChecksum) {
                        // CRC32 started from -1 over the whole block, checksum included, must come
                        // out 0; otherwise resync starts and the rest of the packet is dropped.
                        if (MediaUtil.crc32(buffer.getData(), 0, size, -1) != 0) {
                            this.needsResync = true;
                            return;
                        }
                        buffer.setLimit(this.blockSize - 4);
                    } else {
                        buffer.setLimit(size);
                    }
                    buffer.setPosition(0);
                    this.sink.consume(buffer);
                    this.state = 0;
                }
            }
        }
    }
}
