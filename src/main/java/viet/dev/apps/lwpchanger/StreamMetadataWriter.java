/*
 * Writes each consumed buffer as one sample on a single output track, stamped with the timeline's
 * start time. The constructor fixes the track's MIME type, and init binds the timeline and creates
 * the track with that format. consume then keeps the format's duration equal to the timeline's end
 * before writing the data.
 */
package viet.dev.apps.lwpchanger;

/**
 * init must run before consume, since consume reads the timeline and writer that init
 * sets.
 */
public final class StreamMetadataWriter implements SectionConsumer {
    public TrackFormat mediaSource;
    public SampleTrack sampleWriter;
    public TimeAdjuster timeline;

    public StreamMetadataWriter(String mimeType) {
        FormatBuilder formatBuilder = new FormatBuilder();
        formatBuilder.setMimeType(mimeType);
        mediaSource = formatBuilder.build();
    }

    @Override
    public final void init(TimeAdjuster timeline, MediaOutput container, TrackIds track) {
        this.timeline = timeline;
        track.initialize();
        sampleWriter = container.track(track.getTrackId(), 5);
        sampleWriter.setFormat(this.mediaSource);
    }

    @Override
    public final void consume(ParsableBuffer sample) {
        NullChecks.checkNotNull(timeline);
        int trackType = MediaTypes.trackType;
        long startPositionUs = timeline.getStartUs();
        long endPositionUs = timeline.getEndUs();
        // Nothing is written until both timestamps are set
        if (startPositionUs == -9223372036854775807L || endPositionUs == -9223372036854775807L) {
            return;
        }
        // The format is rebuilt and reapplied only when the end time differs from the stored
        // duration, so samples with an unchanged end reuse it.
        if (endPositionUs != mediaSource.durationUs) {
            FormatBuilder formatBuilder = mediaSource.toBuilder();
            formatBuilder.setDurationUs(endPositionUs);
            TrackFormat outputFormat = formatBuilder.build();
            mediaSource = outputFormat;
            sampleWriter.setFormat(outputFormat);
        }
        // The whole remaining buffer becomes one sample, and its size is recorded with the start
        // timestamp.
        int sampleSize = sample.bytesLeft();
        sampleWriter.writeData(sample, sampleSize);
        sampleWriter.writeSampleMetadata(startPositionUs, 1, sampleSize, 0, null);
    }
}
