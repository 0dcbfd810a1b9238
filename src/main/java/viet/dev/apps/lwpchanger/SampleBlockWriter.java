/*
 * Copies fixed-size audio frames from an input to a track in chunks of about a tenth of a second.
 * The constructor checks the frame size and builds the track format, init installs a seek map and
 * that format, and reset sets the start time. Each sampleData call reads until bufferSize bytes
 * are buffered or the request runs out, then emits every whole buffered frame as one sample.
 */
package viet.dev.apps.lwpchanger;

import java.io.IOException;

public final class SampleBlockWriter implements BlockOutputWriter {
    public final int bufferSize;
    public int bufferedBytes;
    public final SampleTrack trackOutput;
    public final MediaOutput output;
    public final TrackFormat encoder;
    public final WaveHeader format;
    public long position;
    public long elapsedSamples;

    public SampleBlockWriter(MediaOutput output, SampleTrack trackOutput, WaveHeader format, String mimeType, int encoding) throws MediaParseException {
        this.output = output;
        this.trackOutput = trackOutput;
        this.format = format;
        // blockSize must equal channelCount × bitsPerSample / 8, e.g. 4 for 2 channels of 16 bits,
        // or the input is rejected as malformed.
        int bitsPerFrame = format.channelCount * format.bitsPerSample;
        int blockSize = format.blockSize;
        int bytesPerFrame = bitsPerFrame / 8;
        if (blockSize != bytesPerFrame) {
            throw MediaParseException.malformed("Expected block size: " + bytesPerFrame + "; got: " + blockSize, null);
        }
        int bytesPerSecond = format.sampleRate * bytesPerFrame;
        int bitrate = bytesPerSecond * 8;
        // At least one frame, else 0.1 s of data: 44100 Hz with 4-byte frames gives max(4, 176400
        // / 10) = 17640 bytes.
        int targetSize = Math.max(bytesPerFrame, bytesPerSecond / 10);
        this.bufferSize = targetSize;
        FormatBuilder builder = new FormatBuilder();
        builder.setMimeType(mimeType);
        builder.setAverageBitrate(bitrate);
        builder.setPeakBitrate(bitrate);
        builder.setMaxInputSize(targetSize);
        builder.setChannelCount(this.format.channelCount);
        builder.setSampleRate(this.format.sampleRate);
        builder.setEncoding(encoding);
        this.encoder = builder.build();
    }

    @Override
    public final void reset(long timeUs) {
        this.position = timeUs;
        this.bufferedBytes = 0;
        this.elapsedSamples = 0L;
    }

    @Override
    public final void init(int type, long value) {
        this.output.setSeekMap(new BlockSeekMap(this.format, 1, type, value));
        this.trackOutput.setFormat(this.encoder);
    }

    @Override
    public final boolean sampleData(MediaInput input, long remainingBytes) throws IOException {
        while (remainingBytes > 0) {
            int buffered = this.bufferedBytes;
            int size = this.bufferSize;
            if (buffered < size) {
                int toRead = (int) Math.min(size - buffered, remainingBytes);
                int readResult = SampleTracks.writeSampleData(this.trackOutput, input, toRead, true);
                // -1 marks end of input; zeroing remainingBytes ends the loop and makes the call
                // return true.
                if (readResult == -1) {
                    remainingBytes = 0;
                } else {
                    this.bufferedBytes += readResult;
                    remainingBytes -= readResult;
                }
            } else {
                break;
            }
        }
        int blockSize = this.format.blockSize;
        // A frame count despite the name; leftover partial-frame bytes stay in bufferedBytes for
        // the next call.
        int bytesToOutput = this.bufferedBytes / blockSize;
        if (bytesToOutput > 0) {
            // Start time plus emitted frames × 1,000,000 / sampleRate, e.g. 4410 frames at 44100
            // Hz add 100000 µs.
            long positionUs = this.position + MediaUtil.scaleLargeTimestamp(this.elapsedSamples, 1000000L, this.format.sampleRate);
            int bytesToWrite = bytesToOutput * blockSize;
            int bytesRemaining = this.bufferedBytes - bytesToWrite;
            this.trackOutput.writeSampleMetadata(positionUs, 1, bytesToWrite, bytesRemaining, null);
            this.elapsedSamples += bytesToOutput;
            this.bufferedBytes = bytesRemaining;
        }
        return remainingBytes <= 0;
    }
}
