/*
 * Declares the abstract contract a video player implements: opening sources from URIs or a buffer,
 * playback control, surface and volume setup, and state such as position, duration and buffered
 * position. Two static counters are shared by every subclass instance. Their accessors return
 * either the current value or the AtomicInteger itself, so other code can change it atomically.
 */
package viet.dev.apps.lwpchanger;

import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class VideoPlayerBase
{
  public abstract boolean isPlaying();
  public abstract int getCurrentIndex();
  public abstract int getState();
  public abstract long getPosition();
  public abstract long getBufferedPosition();
  public abstract long getDuration();
  public abstract long getTimestamp();
  public abstract long getSize();
  public abstract long getLastPosition();
  public abstract long getStartTime();
  /**
   * Static, so each count is process-wide rather than per player; nothing in this class changes
   * either counter.
   */
  public static final AtomicInteger startedCount = new AtomicInteger(0);
  public static final AtomicInteger bufferingCount = new AtomicInteger(0);
  
  public abstract void setRepeatMode(int mode);
  public abstract void openSource(Uri[] uris, String type);
  public abstract void openSourceWithBuffer(Uri[] uris, String type, ByteBuffer buffer, boolean loop);
  public abstract void setPlaybackListener(PlaybackListener listener);
  public abstract void setAudioSession(int id);
  public abstract void stop();
  public abstract void setSpeed(int val);
  public abstract void setLooping(boolean loop);
  public abstract void seekTo(long millis);
  public abstract void play();
  public abstract void setMuted(boolean mute);
  public abstract void setScaleMode(int color);
  /**
   * setSurface and setVolume may throw IOException, which callers must handle.
   */
  public abstract void setSurface(Surface surface, boolean autoPlay) throws IOException;
  public abstract void setVolume(float vol, boolean active) throws IOException;
  public abstract void setFrameRate(int frameRate);
  
  public static int getStartedCount()
  {
    return startedCount.get();
  }
  
  public static int getBufferingCount()
  {
    return bufferingCount.get();
  }
  
  public static AtomicInteger getStartedCounter()
  {
    return startedCount;
  }
  
  public static AtomicInteger getBufferingCounter()
  {
    return bufferingCount;
  }
}
