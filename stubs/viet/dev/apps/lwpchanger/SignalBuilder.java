// Stand-in for a piece of the Play services ads SDK: the builder the signal tasks write into.
package viet.dev.apps.lwpchanger;

public interface SignalBuilder {
    void setState(int state);

    void setCurrentTime(long time);

    void setElapsedTime(long time);

    void setStartTime(long time);
}
