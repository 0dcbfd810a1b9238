/*
 * Glide Key with one shared instance that adds nothing to the disk-cache key digest, so using it
 * leaves cache keys unchanged.
 */
package viet.dev.apps.lwpchanger;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
  public static final EmptySignature INSTANCE = new EmptySignature();

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
