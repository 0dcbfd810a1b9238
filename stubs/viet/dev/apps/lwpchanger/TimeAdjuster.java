// Stand-in for a piece of ExoPlayer: the timestamp adjuster (also named SampleTimeline).
package viet.dev.apps.lwpchanger;

public interface TimeAdjuster {
    long getStartUs();

    long getEndUs();
}
