// Stand-in for a piece of Glide: Util.createQueue, forwarding to the real com.bumptech.glide.util.Util.
package viet.dev.apps.lwpchanger;

import com.bumptech.glide.util.Util;

import java.util.Queue;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static <T> Queue<T> createQueue(int size) {
        return Util.createQueue(size);
    }
}
