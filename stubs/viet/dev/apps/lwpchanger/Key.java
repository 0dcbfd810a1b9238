// Stand-in for a piece of Glide: the cache key interface, adapted to the real com.bumptech.glide.load.Key.
package viet.dev.apps.lwpchanger;

import java.security.MessageDigest;

public interface Key extends com.bumptech.glide.load.Key {
    void updateDigest(MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }
}
