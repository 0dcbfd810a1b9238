// Stand-in for a piece of ExoPlayer: the section reader that gets whole sections (also named SampleSink).
package viet.dev.apps.lwpchanger;

public interface SectionConsumer {
    void init(TimeAdjuster adjuster, MediaOutput output, TrackIds idGenerator);

    void consume(ParsableBuffer section);
}
