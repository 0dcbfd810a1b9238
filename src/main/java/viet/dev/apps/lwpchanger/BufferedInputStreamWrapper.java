/*
 * Forwards each stream call to the wrapped stream and records the IOException thrown by any read
 * or skip, which getException returns until release. Instances come from a shared static pool:
 * obtain reuses a pooled instance or creates a new one and points it at the given stream, and
 * release clears both fields and returns the instance to the pool. After release, wrapped is null,
 * so the object must not be used again until obtain reinitialises it.
 */
package viet.dev.apps.lwpchanger;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * An {@link InputStream} wrapper that remembers the last {@link IOException} thrown by the wrapped
 * stream. Instances are pooled and reused.
 */
public final class BufferedInputStreamWrapper extends InputStream {
  /**
   * Shared by every instance; each poll and offer locks on the queue itself because it is static
   * and mutable.
   */
  public static final Queue<BufferedInputStreamWrapper> pool = Util.createQueue(0);
  public InputStream wrapped;
  /**
   * Holds only the most recent failure: a later failing read or skip overwrites it, and a
   * successful call leaves it unchanged.
   */
  public IOException lastException;

  public static BufferedInputStreamWrapper obtain(InputStream toWrap) {
    BufferedInputStreamWrapper result;
    synchronized (pool) {
      // Only the poll needs the lock; once removed from the queue, the instance is no longer
      // shared and can be initialised outside it.
      result = pool.poll();
    }
    if (result == null) {
      result = new BufferedInputStreamWrapper();
    }
    result.init(toWrap);
    return result;
  }

  public void init(InputStream toWrap) {
    wrapped = toWrap;
  }

  @Override
  public int available() throws IOException {
    return wrapped.available();
  }

  public IOException getException() {
    return lastException;
  }

  @Override
  public void close() throws IOException {
    wrapped.close();
  }

  /**
   * Resets all internal state and releases the underlying stream to be garbage collected.
   *
   * <p>Also returns this object to the pool to be reused.
   */
  public void release() {
    // Clearing both fields before pooling means a reused instance never reports an exception from
    // a previous stream.
    lastException = null;
    wrapped = null;
    synchronized (pool) {
      pool.offer(this);
    }
  }

  @Override
  public void mark(int readLimit) {
    wrapped.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return wrapped.markSupported();
  }

  @Override
  public int read() throws IOException {
    try {
      return wrapped.read();
    } catch (IOException e) {
      // The exception is stored and then rethrown unchanged, so the caller still sees the failure
      // as before.
      lastException = e;
      throw e;
    }
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    try {
      return wrapped.read(buffer);
    } catch (IOException e) {
      lastException = e;
      throw e;
    }
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    try {
      return wrapped.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      lastException = e;
      throw e;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    wrapped.reset();
  }

  @Override
  public long skip(long byteCount) throws IOException {
    try {
      return wrapped.skip(byteCount);
    } catch (IOException e) {
      lastException = e;
      throw e;
    }
  }
}
